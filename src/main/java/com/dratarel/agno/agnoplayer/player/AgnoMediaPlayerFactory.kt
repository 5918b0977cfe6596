package com.dratarel.agno.agnoplayer.player

import android.content.Context
import android.graphics.Point
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.dratarel.agno.agnoplayer.player.exoplayer.AgnoExoMediaPlayer
import com.dratarel.agno.agnoplayer.player.mediasource.DefaultMediaSourceResolver
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView

/**
 * Always returns an AgnoExoMediaPlayer, with a new DefaultMediaSourceResolver on each call. Every
 * call creates a separate player, and nothing is cached or reused between calls.
 */
class AgnoMediaPlayerFactory {

    companion object {
        /**
         * Create a player instance.
         *
         * @param context Context of the application.
         * @param viewModelStoreOwner Owner of the player's view models.
         * @param sessionKey Optional session key.
         * @param lifecycleOwner The lifecycleowner the player is bound to. Use a long lived scope.
         * @param agnoPlayerView Agno player view used for playback.
         * @param miniPlayerView Agno miniplayerView. This is for placing a mini playerview in your application.
         * @param logLevel Logging level for internal Agno log messages.
         * @param getScreenSize Optional callback to get the screen size.
         */
        fun getMediaPlayer(
            context: Context,
            viewModelStoreOwner: ViewModelStoreOwner,
            sessionKey: String? = null,
            lifecycleOwner: LifecycleOwner,
            agnoPlayerView: AgnoPlayerView,
            miniPlayerView: AgnoPlayerMiniPlayerView? = null,
            logLevel: LogLevel? = null,
            getScreenSize: (() -> Point)? = null,
        ): AgnoMediaPlayer =
            AgnoExoMediaPlayer(
                context,
                viewModelStoreOwner,
                sessionKey,
                lifecycleOwner,
                DefaultMediaSourceResolver(),
                agnoPlayerView,
                miniPlayerView,
                logLevel,
                getScreenSize,
            )
    }
}
