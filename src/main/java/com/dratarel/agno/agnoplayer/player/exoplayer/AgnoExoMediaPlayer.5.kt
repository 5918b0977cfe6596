package com.dratarel.agno.agnoplayer.player.exoplayer

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.analytics.ad.AdEventListener
import com.dratarel.agno.agnoplayer.data.model.AssetType
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.PodcastFeature
import com.dratarel.agno.agnoplayer.data.model.cim.CimTracker
import com.dratarel.agno.agnoplayer.data.network.DataResource
import com.dratarel.agno.agnoplayer.player.AgnoErrorListener
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgnoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.ExoPlayerManager
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.debug
import com.dratarel.agno.agnoplayer.util.exception
import com.gemius.sdk.stream.Player.EventType
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArraySet

class AgnoExoMediaPlayer(
    internal val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    val agnoPlayerView: AgnoPlayerView,
    private val miniPlayerView: AgnoPlayerMiniPlayerView?,
    internal val logLevel: LogLevel?
) : AgnoMediaPlayer,
    DefaultLifecycleObserver,
    AgoPlayerKoinComponent {

    private companion object {
        private val TAG = AgnoExoMediaPlayer::class.java.simpleName
    }

    private var exoPlayer: ExoPlayer? = null
    private var castPlayer: CastPlayer? = null
    private var currentPlayer: Player? = null
    private var adsLoader: AgnoImaAdsLoader? = null

    private var playerTimer: Timer? = null

    private lateinit var connection: AgnoServiceConnection
    private lateinit var audioAttributes: AudioAttributes
    private lateinit var trackSelector: DefaultTrackSelector
    private lateinit var cimTracker: CimTracker

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var analyticsListener: AnalyticsListener
    private lateinit var analyticEventListeners: CopyOnWriteArraySet<AnalyticsEventListener>
    private lateinit var playerStateListeners: CopyOnWriteArraySet<AgnoPlayerStateListener>
    private lateinit var playerErrorListener: CopyOnWriteArraySet<AgnoErrorListener>
    private lateinit var defaultAnalyticsEventListener: AnalyticsEventListener
    private lateinit var imaAdEventListener: AdEventListener

    /**
     * The function updates the player view and media session based on the fetched media asset and
     * player configuration.
     *
     * @param mediaAssetResource The mediaAssetResource parameter is a DataResource object that
     * represents the result of fetching a media asset. It can have three possible states: Success,
     * Error, or Loading.
     * @param shouldStopPlayer A boolean flag indicating whether the media player should be stopped or
     * not.
     */
    private fun playerItemFetched(
        mediaAssetResource: DataResource<PlayerItem>,
        shouldStopPlayer: Boolean
    ) {
        // Observers from the previous item are dropped first, so that a non-live item leaves none
        // active and a live item registers exactly one of each below.
        exoPlayerViewModel.liveMediaAssetLiveData.removeObservers(lifecycleOwner)
        exoPlayerViewModel.liveMediaDataTimer.removeObservers(lifecycleOwner)

        when (mediaAssetResource) {
            is DataResource.Success -> {
                val mediaPlayerItem = mediaAssetResource.data
                debug(logLevel, TAG, "PlayerItem fetched:  ${mediaPlayerItem.brandName} - ${mediaPlayerItem.mediaId}")

                // This runs before the new config is applied, so the old item stops both on the
                // local player and in the service session before anything is set up for the new
                // one.
                if (shouldStopPlayer) {
                    currentPlayer?.stop()
                    currentPlayer?.clearMediaItems()
                    connection.transportControls?.stop()
                    connection.clearPlaybackState()
                }

                newPlayerConfigIsLoaded(mediaPlayerItem)
                if (mediaPlayerItem.containsPlayableData()) {
                    if (mediaPlayerItem.assetType == AssetType.LIVE) {
                        // use this timer for timed events on live
                        exoPlayerViewModel.liveMediaDataTimer.observe(
                            lifecycleOwner,
                            LiveMediaValueObserver(mediaPlayerItem, exoPlayerViewModel)
                        )
                        exoPlayerViewModel.liveMediaAssetLiveData.observe(lifecycleOwner) {
                            // This throws if the live data ever emits null.
                            updateLiveMediaPlayerState(it!!)
                        }
                    }

                    // Only an explicit false shows the offline message; a live item with isLive
                    // null goes on to load and play.
                    if (mediaPlayerItem.assetType == AssetType.LIVE && mediaPlayerItem.isLive == false) {
                        agnoPlayerView.showLiveOfflineMessage(
                            mediaPlayerItem,
                            lifecycleOwner
                        )
                    } else {
                        // The view holds back autoplay only when the player was stopped and the
                        // item does not ask for autoplay. For example, shouldStopPlayer true and
                        // autoplay null gives preventAutoPlay true and autoPlay false. When
                        // shouldStopPlayer is false, playback always starts.
                        val preventAutoPlay =
                            shouldStopPlayer && mediaPlayerItem.autoplay != true
                        agnoPlayerView.onMediaLoaded(
                            mediaPlayerItem,
                            lifecycleOwner,
                            preventAutoPlay
                        )
                        preparePlayerItem(
                            mediaPlayerItem,
                            autoPlay = if (shouldStopPlayer) mediaPlayerItem.autoplay ?: false else true,
                            uniquePlay = true
                        )
                    }
                } else {
                    val error = IllegalStateException(
                        "PlayerItem has both invalid source and invalid url"
                    )
                    error.fillInStackTrace()
                    exception(logLevel, TAG, error)
                }
                // The loader is hidden on every Success, including the case where the item has
                // nothing playable.
                hideLoaderAnimation()
            }
            is DataResource.Error -> {
                exception(logLevel, TAG, mediaAssetResource.error)
                agnoPlayerView.onPlaybackError(mediaAssetResource.message)

                val errorEvent = Event.Error(
                    errorMessage = mediaAssetResource.error.message
                )
                // The default analytics listener receives the error event before the registered
                // error listeners are called.
                defaultAnalyticsEventListener.onEvent(errorEvent, this)

                playerErrorListener.forEach {
                    it.onError(mediaAssetResource.error)
                }
            }
            is DataResource.Loading -> {
                showLoaderAnimation()
                agnoPlayerView.mediaLoading()
            }
        }
    }

    /**
     * The function receives a new config in a PlayerItem, and parses and sets the values on the
     * Player, including other libraries that optionally depend.
     */
    private fun newPlayerConfigIsLoaded(playerItem: PlayerItem) {
        debug(logLevel, TAG, "New player config is loaded:  ${playerItem.brandName} - ${playerItem.mediaId}")
        agnoPlayerView.applyConfigForPlayerItem(playerItem)

        // initialize third party libraries
        configureMux(playerItem)
        configureAgnoplayDataPlugin(playerItem)

        // reset current player for a new asset loaded
        castPlayer = initializeCastPlayer()
        updateChromeCastSupport()

        configureCim()

        miniPlayerView?.setPlayerItem(playerItem)
        // Content is hidden only when the podcast feature is ADVANCED and audioOnly is true
        // together; any other combination shows it.
        agnoPlayerView.showOrHideContent(playerItem.podcastFeature != PodcastFeature.ADVANCED || playerItem.audioOnly != true)
    }

    override fun addAnalyticsListener(analyticsEventListener: AnalyticsEventListener) {
        analyticEventListeners.add(analyticsEventListener)
        connection.addAnalyticsEventListener(analyticsEventListener)
    }

    override fun removeAnalyticsListener(analyticsEventListener: AnalyticsEventListener) {
        analyticEventListeners.remove(analyticsEventListener)
    }

    override fun addErrorListener(errorListener: AgnoErrorListener) {
        playerErrorListener.add(errorListener)
    }

    override fun removeErrorListener(errorListener: AgnoErrorListener) {
        playerErrorListener.remove(errorListener)
    }

    override fun addPlayerStateListener(playerStateListener: AgnoPlayerStateListener) {
        playerStateListeners.add(playerStateListener)
        connection.addStateListener(playerStateListener)
    }

    override fun removePlayerStateListener(playerStateListener: AgnoPlayerStateListener) {
        playerStateListeners.remove(playerStateListener)
        connection.removeStateListener(playerStateListener)
    }

    /**
     * The function `requireExoPlayer()` returns an instance of `ExoPlayer` and sets up various listeners
     * and configurations.
     *
     * @return an instance of the ExoPlayer class, or null if none could be obtained.
     */
    private fun requireExoPlayer(): ExoPlayer? {
        // The player is created once and cached. Listeners, the timer and view bindings below are
        // attached only on that first creation.
        return exoPlayer ?: run {
            // Audio-only items take their instance from ExoPlayerManager and skip this class's
            // track selector; other items get a new player that uses it.
            exoPlayer = if (exoPlayerViewModel.currentPlayerItem?.audioOnly == true) {
                ExoPlayerManager.getPlayerInstance(context, mediaSourceFactory)
            } else {
                ExoPlayer.Builder(context)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(this.trackSelector)
                    .build()
            }
            exoPlayer?.also { player ->
                exoPlayerViewModel.agnoMediaPlayerSettings.volume = player.volume
                player.addListener(object : Player.Listener {
                    override fun onVolumeChanged(volume: Float) {
                        super.onVolumeChanged(volume)
                        agnoPlayerView.volumeChanged(volume)
                        // Mute and UnMute compare the new volume with the stored previous one. The
                        // stored value must not be updated until after this check.
                        if (volume == 0F && exoPlayerViewModel.agnoMediaPlayerSettings.volume > 0F) {
                            defaultAnalyticsEventListener.onEvent(
                                event = Event.Mute(),
                                mediaPlayer = this@AgnoExoMediaPlayer
                            )
                        } else if (exoPlayerViewModel.agnoMediaPlayerSettings.volume == 0F) {
                            defaultAnalyticsEventListener.onEvent(
                                event = Event.UnMute(),
                                mediaPlayer = this@AgnoExoMediaPlayer
                            )
                        }
                        exoPlayerViewModel.agnoMediaPlayerSettings.volume = volume

                        // Send CHANGE_VOL event to CIM
                        cimTracker.onNewProgramEvent(
                            cimPlayer = exoPlayerViewModel.cimPlayer,
                            currentPlayerItemData = exoPlayerViewModel.currentPlayerItem,
                            castPlayer = castPlayer,
                            eventType = EventType.CHANGE_VOL,
                            progress = (volume * 100).toInt() // Convert volume [0f, 1f] to progress [0, 100]
                        )
                    }

                    override fun onTracksChanged(tracks: Tracks) {
                        super.onTracksChanged(tracks)
                        agnoPlayerView.onTracksChanged(
                            tracks = tracks,
                            isAudioOnly = exoPlayerViewModel.currentPlayerItem?.audioOnly
                        )
                    }
                })
                agnoPlayerView.volumeChanged(player.volume)
                player.addAnalyticsListener(analyticsListener)
                // When audio becomes noisy, such as headphones being unplugged, ExoPlayer pauses
                // playback.
                player.setHandleAudioBecomingNoisy(true)
                // false means ExoPlayer does not manage audio focus itself for these attributes.
                player.setAudioAttributes(audioAttributes, false)
                resetTimer()
                agnoPlayerView.setPlayer(player)
                miniPlayerView?.setPlayerItem(exoPlayerViewModel.currentPlayerItem)
                miniPlayerView?.setPlayer(player)
                adsLoader?.setPlayer(player)
                mediaSessionConnector.setPlayer(player)
                mediaSession.isActive = true
                imaAdEventListener.setExoPlayer(player)
            }
            exoPlayer
        }
    }

    /**
     * The function `resetTimer` is responsible for resetting the player timer and scheduling two
     * tasks to be executed at fixed intervals.
     */
    private fun resetTimer() {
        // Timer tasks run on a background thread, so both runnables are posted to the main
        // handler. Both tasks first run immediately; after that the UI tick repeats every 500 ms
        // and the live event tick every 10 s. Fixed-rate scheduling can fire in quick bursts to
        // catch up after a delay.
        playerTimer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    mainHandler.post(timerRunnable)
                }
            }, 0, 500)

            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    mainHandler.post(livestreamEventRunnable)
                }
            }, 0, 10000)
        }
    }

    /**
     * When there is no current player, audio files fall back to the service's media duration and
     * everything else returns -1. contentDuration excludes ads.
     */
    override fun getDuration(): Long {
        return currentPlayer?.contentDuration
            ?: if (isPlayingAudioFile) {
                connection.currentMediaDuration
            } else {
                -1
            }
    }

    override fun getCurrentPosition(): Long {
        // The fallback is the same as in getDuration: the service playback state for audio files,
        // otherwise -1.
        return currentPlayer?.currentPosition
            ?: if (isPlayingAudioFile) {
                connection.currentPositionFromPlaybackState
            } else {
                -1
            }
    }

    override fun getBufferedPosition(): Long {
        return currentPlayer?.contentBufferedPosition
            ?: if (isPlayingAudioFile) {
                connection.bufferedPositionFromPlaybackState
            } else {
                -1
            }
    }

    override fun play() {
        // Playback resumes from the current position only when the item has no startOffset and the
        // position is past 0. Otherwise it restarts at startOffset, or at 0 when there is none.
        // Audio files go through the service connection instead of the local player.
        if (getPlayerItem()?.startOffset == null && getCurrentPosition() > 0) {
            if (isPlayingAudioFile) {
                connection.playMediaId(getPlayerItem()?.mediaId, getCurrentPosition())
            } else {
                currentPlayer?.play()
            }
        } else {
            if (isPlayingAudioFile) {
                connection.resumePlay(getPlayerItem()?.mediaId, getPlayerItem()?.startOffset ?: 0)
            } else {
                currentPlayer?.seekTo(getPlayerItem()?.startOffset ?: 0)
            }
        }
        // The stored flag is set after the seek, and then applied to the player. In the seek
        // branch, this is what actually starts playback.
        exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = true
        currentPlayer?.playWhenReady = exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady
    }

}
