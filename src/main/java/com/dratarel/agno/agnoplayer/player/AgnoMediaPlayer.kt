/*
 * Declares the player contract: resolving a PlayerItem from a brand and a video id or URL, loading
 * it, controlling playback, and attaching listeners, callbacks and display surfaces. The companion
 * offers item lookup without a player instance, and each of its calls builds its own ContentLoader
 * for the given environment.
 */
package com.dratarel.agno.agnoplayer.player

import android.view.SurfaceView
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.content.ContentLoader
import com.dratarel.agno.agnoplayer.data.model.PlayerItem

interface AgnoMediaPlayer : PlayerItemHolder {
    companion object {
        suspend fun getPlayerItem(
            brandId: String,
            type: AssetSourceType?,
            videoId: String,
            preferredProtocol: String? = null,
            playAd: Boolean,
            advertTag: String? = null,
            environment: Environment? = Environment.PROD
        ): PlayerItem? {
            // A null environment falls back to PROD just like the default, and the loader's
            // result, possibly null, is returned as is.
            return ContentLoader(
                environment ?: Environment.PROD
            ).getPlayerItem(
                brandId,
                type,
                videoId,
                preferredProtocol,
                playAd,
                advertTag
            )
        }

        /**
         * Works like getPlayerItem but resolves the item from a full video URL instead of an id.
         */
        suspend fun getPlayerItemFromUrl(
            brandId: String,
            type: AssetSourceType?,
            videoUrl: String,
            preferredProtocol: String? = null,
            playAd: Boolean,
            advertTag: String? = null,
            environment: Environment? = Environment.PROD
        ): PlayerItem? {
            return ContentLoader(
                environment ?: Environment.PROD
            ).getPlayerItemFromUrl(
                brandId,
                type,
                videoUrl,
                preferredProtocol,
                playAd,
                advertTag
            )
        }
    }

    fun addAnalyticsListener(analyticsEventListener: AnalyticsEventListener)

    fun removeAnalyticsListener(analyticsEventListener: AnalyticsEventListener)

    fun addPlayerStateListener(playerStateListener: AgnoPlayerStateListener)

    fun removePlayerStateListener(playerStateListener: AgnoPlayerStateListener)

    fun addErrorListener(errorListener: AgnoErrorListener)
    fun removeErrorListener(errorListener: AgnoErrorListener)

    fun setRate(rate: Float)

    val playbackState: Int

    val isPlaying: Boolean

    /**
     * Unlike the companion version, this takes no environment argument, and setEnvironment is the
     * interface's only other way to supply one.
     */
    suspend fun getPlayerItem(
        brandId: String,
        type: AssetSourceType?,
        videoId: String,
        preferredProtocol: String? = null,
        playAd: Boolean,
        advertTag: String? = null,
    ): PlayerItem?

    suspend fun getPlayerItemFromUrl(
        brandId: String,
        type: AssetSourceType?,
        videoUrl: String,
        preferredProtocol: String? = null,
        playAd: Boolean,
        advertTag: String? = null,
    ): PlayerItem?

    fun load(playerItem: PlayerItem?)
    /**
     * The overload without shouldStopPlayer leaves that choice to the implementation.
     */
    fun load(playerItem: PlayerItem?, shouldStopPlayer: Boolean)
    fun reload(playerItem: PlayerItem?)

    fun stop()
    fun reset()
    fun play()

    fun pause()

    val duration: Long
    val currentPosition: Long
    val bufferedPosition: Long
    /**
     * isMuted is nullable, so callers must handle an unknown mute state apart from false.
     */
    val isMuted: Boolean?
    fun setMuted(muted: Boolean)

    fun release()

    /**
     * The argument is in milliseconds, as its name states.
     */
    fun seekTo(positionMilliseconds: Long)

    fun setAudioPlayerStartsFullscreen(expanded: Boolean)

    fun openExpandedPlayerView()

    fun onFullScreenChanged(isFullScreen: Boolean)

    fun setSurfaceView(surfaceView: SurfaceView)
    fun clearVideoSurface()

    /**
     * Reports whether picture-in-picture may be entered, and onPictureInPictureModeChanged passes
     * the resulting mode change back to the player.
     */
    fun canEnterPictureInPicture(): Boolean

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean)

    fun clearServiceConnection()

    fun setEnvironment(environment: Environment)
    /**
     * The fullscreen callback receives a Boolean request flag and the share callback receives the
     * PlayerItem to share.
     */
    fun setFullScreenRequestedCallback(fullScreeRequestedCallback: (isFullScreeRequested: Boolean) -> Unit)
    fun setShareCallback(shareCallback: (playerItem: PlayerItem) -> Unit)
    fun showError(errorMessage: String? = null)
}
