package com.dratarel.agno.agnoplayer.player.exoplayer

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.view.SurfaceView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.PodcastFeature
import com.dratarel.agno.agnoplayer.data.network.DataResource
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerExpandedView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.debug
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState

class AgnoExoMediaPlayer : AgnoMediaPlayer, DefaultLifecycleObserver, AgoPlayerKoinComponent {

    companion object {
        private val TAG = AgnoExoMediaPlayer::class.java.simpleName
    }

    lateinit var context: Context
    override var logLevel: LogLevel? = null

    private lateinit var connection: AgnoServiceConnection

    private lateinit var progressPrefs: SharedPreferences

    private lateinit var mainHandler: Handler
    private lateinit var agnoPlayerView: AgnoPlayerView
    private var miniPlayerView : AgnoPlayerMiniPlayerView? = null

    private var agnoPlayerExpandedView: AgnoPlayerExpandedView? = null


    private var ignoreUniquePlayEvent: Boolean = false

    // Exoplayer
    private var exoPlayer: ExoPlayer? = null

    // Cast Player
    private var castPlayer: CastPlayer? = null
    private var castContext: CastContext? = null

    // Current Player
    private var currentPlayer: Player? = null

    private val currentMediaType: MutableLiveData<CurrentMediaType> = MutableLiveData()

    internal var onFullScreenRequestedCallback: ((Boolean) -> Unit)? = null

    private var pausedWhenEnteringBackground: Boolean  = false

    private var adsLoader: AgnoImaAdsLoader? = null
    override fun load(playerItem: PlayerItem?, shouldStopPlayer: Boolean) {
        showLoaderAnimation()
        if (playerItem == null) {
            debug(logLevel, TAG, "Show Error")
            agnoPlayerView.onPlaybackError()
        } else {
            debug(
                logLevel,
                TAG,
                "Load PlayerItem:  ${playerItem.brandName} - ${playerItem.mediaId}"
            )
            // Cleared for every newly loaded item.
            ignoreUniquePlayEvent = false
            getExoPlayerViewModel().setCurrentPlayerItem(playerItem)
            // The given item is wrapped as a successful fetch, so it follows the same path as
            // fetched media.
            playerItemFetched(
                DataResource.Success(
                    playerItem,
                    "Media Asset Fetched successfully"
                ),
                shouldStopPlayer
            )
        }
    }

    override fun openExpandedPlayerView() {
        // The expanded view exists only for advanced podcast items that are audio-only.
        if (getPlayerItem()?.podcastFeature == PodcastFeature.ADVANCED &&
            getPlayerItem()?.audioOnly == true
        ) {
            showExpandedPlayerView()
        }
    }

    override fun showError(errorMessage: String?) {
        if (isPlaying()) {
            stop()
        }
        agnoPlayerView.onPlaybackError(errorMessage)
    }

    override fun reset() {
        stop()
        getExoPlayerViewModel().setCurrentPlayerItem(null)
        agnoPlayerView.reset()
        miniPlayerView?.reset()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        debug(logLevel, TAG, "LifecycleOwner onResume")
        val player = this

        if (currentPlayer == null) {
            // No player set up yet: restore the state from the service connection after a short delay
            mainHandler.postDelayed({
                if (player.connection.getPlayerItem() != null && player.connection.mediaStartedPlayingOrPaused()) {
                    val playerItem = player.connection.getPlayerItem()
                    val isAudioPlayer = playerItem?.podcastFeature == PodcastFeature.ADVANCED && playerItem?.audioOnly == true
                    // The connection's item is adopted only when the view model has no item with a
                    // brand name, so an item already shown here is kept.
                    if (player.getExoPlayerViewModel()
                            .getCurrentPlayerItem()?.brandName == null
                    ) {
                        player.getExoPlayerViewModel().setCurrentPlayerItem(playerItem)
                        player.miniPlayerView?.let { miniPlayer ->
                            miniPlayer.setPlayerItem(playerItem)
                            miniPlayer.showOrHide(isAudioPlayer)
                        }
                    }

                    player.setCurrentPlayer(player.requireExoPlayer())
                    // Advanced audio-only items are not reloaded here. Other items restart from
                    // their saved progress, where -1 means no saved value.
                    if (!isAudioPlayer && !player.pausedWhenEnteringBackground) {
                        playerItem?.startOffset =
                            player.progressPrefs.getLong(playerItem.identifier, -1)

                        // We already started playing.
                        if (player.connection.mediaPlayingOrBuffering()) {
                            player.load(playerItem, false)
                            player.play()
                        } else {
                            player.load(playerItem, false)
                            player.pause()
                        }
                    }

                }
                player.agnoPlayerView.onResume()
                // On return from a background pause, playback resumes and the saved progress is
                // dropped. The startOffset is cleared so later loads do not jump back to that
                // position.
                if (player.pausedWhenEnteringBackground) {
                    player.play()
                    player.pausedWhenEnteringBackground = false
                    player.progressPrefs.edit()
                        .remove(player.getPlayerItem()?.identifier)
                        .apply()
                    player.getExoPlayerViewModel().setCurrentPlayerItem(
                        player.getPlayerItem()?.copy(
                            startOffset = null
                        )
                    )
                }
            }, 500)
        } else {
            player.agnoPlayerView.onResume()

            if (player.pausedWhenEnteringBackground) {
                // The saved position goes onto the item before play(), then is cleared again once
                // playback resumes; -1 means nothing was saved.
                player.getExoPlayerViewModel().setCurrentPlayerItem(player.getPlayerItem()?.copy(
                    startOffset = player.progressPrefs
                        .getLong(player.getPlayerItem()?.identifier, -1)
                ))
                player.play()
                player.pausedWhenEnteringBackground = false
                player.progressPrefs.edit()
                    .remove(player.getPlayerItem()?.identifier)
                    .apply()
                player.getExoPlayerViewModel().setCurrentPlayerItem(
                    player.getPlayerItem()?.copy(
                        startOffset = null
                    )
                )
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        debug(logLevel, TAG, "LifecycleOwner onStart")
        // From API 24 an activity can be visible in multi-window without being resumed, so the
        // player is attached here rather than in onResume.
        if (Util.SDK_INT >= 24) {
            if (getExoPlayerViewModel().getCurrentPlayerItem() != null) {
                resetTimer()
                // The cast player is used only when a cast session is available and the item
                // allows Chromecast; otherwise the local ExoPlayer is used.
                val player: Player = if (castPlayer != null && castPlayer?.isCastSessionAvailable == true && getExoPlayerViewModel().getCurrentPlayerItem()?.chromecastEnabled == true) {
                    castPlayer!!
                } else {
                    requireExoPlayer()
                }
                setCurrentPlayer(player, false, false)
                agnoPlayerView.onResume()
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        debug(logLevel, TAG, "LifecycleOwner onPause")

        // Do not pause for PiP mode
        val activity = context
        // Returning early keeps playback running while the activity shrinks into
        // picture-in-picture.
        if (activity is Activity && supportsPipFeature(activity)) {
            return
        }

        if (castPlayer?.isPlaying == false
            && (!isPlayingAudioFileAndAudioPlayerEnabled())
        ) {
            if (isPlaying()) {
                pausedWhenEnteringBackground =  isPlaying() || exoPlayer?.isPlayingAd == true
                pause()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        debug(logLevel, TAG, "LifecycleOwner onStop")
        agnoPlayerView.onPause()
        // Stopping while in picture-in-picture means the small window was closed, so playback
        // ends.
        if (getExoPlayerViewModel().getAgnoMediaPlayerSettings().inPictureInPictureMode) {
            stop()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        debug(logLevel, TAG, "LifecycleOwner onDestroy")
        agnoPlayerExpandedView?.dismiss()
        release()
        // The listener is detached before release so no session callbacks reach a released player.
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer?.release()
        currentPlayer?.release()
        releaseAdsLoader()
    }

    private fun releaseAdsLoader() {
        adsLoader?.release()
        adsLoader = null
        // Ad overlay views and the ads tag are cleared so a later item does not reuse the previous
        // ad setup.
        agnoPlayerView.playerView.overlayFrameLayout?.removeAllViews()
        getExoPlayerViewModel().setCurrentAdsTag(null)
    }

    override fun setFullScreenRequestedCallback(fullScreeRequestedCallback: ((Boolean) -> Unit)) {
        onFullScreenRequestedCallback = fullScreeRequestedCallback
        agnoPlayerView.setFullscreenAvailable(true)
    }

    override fun clearVideoSurface() {
        currentPlayer?.clearVideoSurface()
    }

    override fun setSurfaceView(surfaceView: SurfaceView) {
        currentPlayer?.setVideoSurfaceView(surfaceView)
    }

    /**
     * True whenever the state is READY, which also holds for a loaded player that is paused.
     */
    override fun isPlaying(): Boolean = playbackState == Player.STATE_READY

    override fun isMuted(): Boolean? {
        // Returns null when the current player is not an ExoPlayer, such as the cast player.
        return (currentPlayer as? ExoPlayer)?.let { player ->
            player.volume == 0f
        }
    }

    /**
     * Only local video that is actually playing may enter picture-in-picture.
     */
    override fun canEnterPictureInPicture(): Boolean = currentPlayer == exoPlayer &&
        exoPlayer?.isPlaying == true &&
        !isPlayingAudioFileAndAudioPlayerEnabled()

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        getExoPlayerViewModel().getAgnoMediaPlayerSettings().inPictureInPictureMode =
            isInPictureInPictureMode
        agnoPlayerView.onPictureInPictureModeChanged(
            isInPictureInPictureMode,
            currentMediaType.value ?: CurrentMediaType.VOD,
            castContext != null && !(castContext?.castState == CastState.NO_DEVICES_AVAILABLE),
            getExoPlayerViewModel().getCurrentPlayerItem()
        )
    }

    override fun setEnvironment(environment: Environment) {
        // Playback is stopped before switching so it does not continue against the previous
        // environment.
        if (isPlaying()) {
            stop()
        }
        getExoPlayerViewModel().setEnvironment(environment)
        connection.setEnvironment(environment)
    }

    override fun onFullScreenChanged(isFullScreen: Boolean) {
        getExoPlayerViewModel().getAgnoMediaPlayerSettings().fullScreen = isFullScreen
        agnoPlayerView.onFullScreenChanged(isFullScreen)
    }

    private fun initializeCurrentPlayer() {
        val player: Player = if (castPlayer != null && castPlayer?.isCastSessionAvailable == true && getExoPlayerViewModel().getCurrentPlayerItem()?.chromecastEnabled == true) {
            initializeCastPlayer()
        } else {
            requireExoPlayer()
        }
        // The player is attached without starting the current item.
        setCurrentPlayer(player, playCurrentPlayerItem = false)
    }

}
