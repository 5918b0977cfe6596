/*
 * Shows a static preview of a player item before playback: a default or custom play button,
 * optionally tinted, an asynchronously loaded poster thumbnail, an optional brand logo in one of
 * four corners, and an error overlay when the item is null. The view is its own LifecycleOwner. It
 * moves to CREATED on construction, to RESUMED on attach and back to CREATED on detach, so the
 * poster LiveData observed in bind follows whether the view is attached. bind may be called
 * repeatedly, and a request counter discards poster results from earlier calls.
 */
package com.dratarel.agno.agnoplayer.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.extensions.customPlayButtonDrawable
import com.dratarel.agno.agnoplayer.util.exception
import com.dratarel.agno.agnoplayer.util.imageutil.DefaultImageLoader
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.dratarel.agno.agnoplayer.util.observeOnce

class AgnoPlayerPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {
    /**
     * Driven by init and the attach/detach overrides; observers registered in bind follow these
     * states.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val imageLoader: ImageLoader = DefaultImageLoader(context)
    /**
     * Incremented on every bind, and a poster callback applies its image only if its captured
     * number still equals this value. E.g. bind(A) takes 1 and bind(B) takes 2, so A's late image
     * is dropped because 1 != 2.
     */
    private var posterRequest = 0
    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    init {
        inflate(context, R.layout.agno_player_preview, this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    fun bind(playerItem: PlayerItem?) {
        val bigPlayButton = findViewById<ImageView>(R.id.bigPlayButton)
        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        val brandLogo = findViewById<ImageView>(R.id.brand_logo)
        val errorOverlay = findViewById<FrameLayout>(R.id.errorOverlay)
        val request = ++posterRequest
        if (playerItem != null) {
            errorOverlay.visibility = GONE
            bigPlayButton.visibility = VISIBLE

            if (playerItem.customPlayButton != null) {
                bigPlayButton.setImageDrawable(playerItem.customPlayButtonDrawable(context))
            } else {
                bigPlayButton.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.big_play_icon)
                )
            }
            val playerSkinTintColor = parseBigPlayButtonColor(playerItem)
            // A null audioOnly is not false, so the tint is skipped just as for audio-only items.
            if (playerItem.audioOnly == false) {
                applyPlayerSkinColor(bigPlayButton, playerSkinTintColor)
            }
        } else {
            bigPlayButton.visibility = GONE
            errorOverlay.visibility = VISIBLE
        }
        // A null item or a missing poster URL shows the placeholder at once. Otherwise the image
        // arrives later, and a null result also falls back to the placeholder.
        if (playerItem?.posterURL === null) {
            thumbnail.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left)
            )
        } else {

            val liveData = imageLoader.loadImage(playerItem.posterURL!!, true)
            liveData.observeOnce(this) { image ->
                if (request == posterRequest) {
                    thumbnail.setImageDrawable(
                        image ?: ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left)
                    )
                }
            }

        }

        val url = playerItem?.brandImage
        // A null item or null position is not "off", so in those cases only brandImage decides.
        // The decoded drawable is set directly, not through LiveData.
        if (url != null && playerItem?.brandLogoPosition != "off") {
            brandLogo.setImageDrawable(imageLoader.loadSvgImageFromBase64(url))
            brandLogo.visibility = VISIBLE
        } else {
            brandLogo.visibility = GONE
        }

        // Runs even when the logo is hidden, so the wrapper gets fresh layout params on every
        // bind.
        applyBrandLogoAttributes(playerItem?.brandLogoPosition)
    }

    /**
     * Returns null when a custom play button is set, when the color string is null or blank, or
     * when Color.parseColor rejects it; that exception is logged, not rethrown.
     */
    private fun parseBigPlayButtonColor(playerItem: PlayerItem?): Int? {
        var bigPlayButtonColor: Int? = null
        if (playerItem?.customPlayButton == null) playerItem?.playButtonBackgroundColor?.let {
            if (it.isNotBlank()){
                try {
                    bigPlayButtonColor = Color.parseColor(it)
                }catch (ex:Exception){
                    exception(this::class.java.simpleName,ex)
                }
            }
        }
        return bigPlayButtonColor
    }
    private fun applyPlayerSkinColor(
        playButton: ImageView,
        @ColorInt bigPlayButtonColor: Int?,
    ) {
        // A null color leaves the button's current background unchanged.
        if (bigPlayButtonColor != null){
            try {
                // If the vector cannot be created the result is null and the button is left as it
                // is.
                val icon = VectorDrawableCompat.create(context.resources, R.drawable.bg_big_play_icon_colored, null)?.apply {
                    setTint(bigPlayButtonColor)
                }
                icon?.let {
                    playButton.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    playButton.background = it
                }
            }catch (ex:Exception){
                exception(this::class.java.simpleName,ex)
            }

        }
    }

    private fun applyBrandLogoAttributes(
        brandLogoPosition: String?,
    ) {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // A null or unrecognised position, including "off", falls back to top-left.
        params.gravity = when (brandLogoPosition) {
            "top-left" -> Gravity.START or Gravity.TOP
            "top-right" -> Gravity.END or Gravity.TOP
            "bottom-left" -> Gravity.START or Gravity.BOTTOM
            "bottom-right" -> Gravity.END or Gravity.BOTTOM
            else -> Gravity.START or Gravity.TOP
        }
        findViewById<FrameLayout>(R.id.brand_logo_wrapper).layoutParams = params
    }
}
