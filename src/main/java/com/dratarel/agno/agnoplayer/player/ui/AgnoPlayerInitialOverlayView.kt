package com.dratarel.agno.agnoplayer.player.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Container of the overlay shown before playback (thumbnail, brand logo, big play button); its
 * children come from the layout and AgnoPlayerView finds them by id.
 */
class AgnoPlayerInitialOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
