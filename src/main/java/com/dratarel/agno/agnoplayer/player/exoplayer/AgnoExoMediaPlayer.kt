package com.dratarel.agno.agnoplayer.player.exoplayer

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.SurfaceView
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.analytics.ad.AdErrorListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdEventListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdRequestEventListener
import com.dratarel.agno.agnoplayer.analytics.plugin.AgnoplayDataPluginAnalyticsListener
import com.dratarel.agno.agnoplayer.analytics.stats.StatsTracker
import com.dratarel.agno.agnoplayer.data.model.AssetType
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.PodcastFeature
import com.dratarel.agno.agnoplayer.data.model.PodcastResumeStrategy
import com.dratarel.agno.agnoplayer.data.model.cim.CimTracker
import com.dratarel.agno.agnoplayer.data.model.media.MediaSource
import com.dratarel.agno.agnoplayer.data.network.DataResource
import com.dratarel.agno.agnoplayer.extensions.enrichedVastUrl
import com.dratarel.agno.agnoplayer.extensions.isSameLiveMediaAsset
import com.dratarel.agno.agnoplayer.player.AgnoErrorListener
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgnoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.AssetSourceType
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.player.ExoPlayerManager
import com.dratarel.agno.agnoplayer.player.ExoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.exoplayer.cast.CastMediaItemConverter
import com.dratarel.agno.agnoplayer.player.mediasource.MediaSourceResolver
import com.dratarel.agno.agnoplayer.player.stats.MuxStatsTracker
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerExpandedView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.player.ui.ViewAction
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.debug
import com.dratarel.agno.agnoplayer.util.distinctByNameUntilChanged
import com.dratarel.agno.agnoplayer.util.exception
import com.dratarel.agno.agnoplayer.util.imageutil.DefaultImageLoader
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.dratarel.agno.agnoplayer.util.mimeType
import com.dratarel.agno.agnoplayer.util.observeOnce
import com.gemius.sdk.stream.Player as CimPlayer
import com.gemius.sdk.stream.Player.EventType
import com.gemius.sdk.stream.PlayerData
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import java.io.IOException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.component.get

/**
 * sessionKey picks which view model instance holds the playback state, so two players sharing one
 * ViewModelStoreOwner but using different keys keep separate settings and items. getScreenSize
 * only feeds the stats tracker; without it a 0x0 point is passed.
 */
class AgnoExoMediaPlayer @JvmOverloads constructor(
    internal val context: Context,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val sessionKey: String? = null,
    private val lifecycleOwner: LifecycleOwner,
    private val mediaSourceResolver: MediaSourceResolver,
    val agnoPlayerView: AgnoPlayerView,
    private val miniPlayerView: AgnoPlayerMiniPlayerView? = null,
    internal val logLevel: LogLevel? = null,
    private val getScreenSize: (() -> Point)? = null
) : AgnoMediaPlayer,
    DefaultLifecycleObserver,
    AgoPlayerKoinComponent {

    companion object {
        private val TAG = AgnoExoMediaPlayer::class.java.simpleName
        const val LIVE_STREAM_DEFAULT_DELAY_IN_SECONDS = 10
        const val PLAYER_NAME = "agnoplayer-android"
        /**
         * Milliseconds skipped by the double-tap gestures; 10000 ms is the same 10 seconds that
         * the gesture handlers report to onQuickSeek.
         */
        const val DEFAULT_SEEK_VALUE = 10000
        private const val DEFAULT_LIVESTREAM_EVENT_HANDLER_CODE: Int = 1001
        private const val CONTENT_EVENT_PER_SECOND :String = "CONTENT_EVENT_PER_SECOND"
        private const val BEGIN_TRACK_EVENT :String = "BEGIN_TRACK_EVENT"
    }

    /**
     * Built lazily by requireExoPlayer and set back to null by release and by handlePlayerItem
     * before it builds a new one.
     */
    private var exoPlayer: ExoPlayer? = null
    // Set when the player is ExoPlayerManager's shared one, which is never released here.
    private var exoPlayerFromManager = false
    private var castPlayer: CastPlayer? = null
    /**
     * Points at exoPlayer or castPlayer, whichever is active, and is null on the service audio
     * route; most control methods branch on this value.
     */
    private var currentPlayer: Player? = null
    private val connection: AgnoServiceConnection = get()
    /**
     * Set by reload and cleared by load, so reloading an item does not send a second UniquePlay
     * analytics event.
     */
    private var ignoreUniquePlayEvent = false
    private var onFullScreenRequestedCallback: ((Boolean) -> Unit)? = null
    /**
     * Once-per-item latches: isContentPlayEventSent is cleared on every handlePlayerItem call and
     * when local playback ends, while the unique-play and CIM latches are cleared only for a
     * unique play.
     */
    private var isContentPlayEventSent = false
    private var isUniquePlayEventSent = false
    private var trackedCimdataForCurrentItem = false
    /**
     * getSharedInstance throws when Google Play services cannot provide casting; the exception is
     * caught, a toast is shown and the context stays null, and every cast path checks for null so
     * playback falls back to local.
     */
    private var castContext: CastContext? = try {
        CastContext.getSharedInstance(context)
    } catch (e: Exception) {
        Toast.makeText(
            context,
            "Failed to initialize chrome cast, please update google play services",
            Toast.LENGTH_SHORT
        ).show()
        null
    }
    /**
     * Reused each time the volume changes; the second argument of setAudioAttributes decides
     * whether ExoPlayer handles audio focus, and the code passes true only when the player is
     * audible.
     */
    private var audioAttributes: AudioAttributes =
        AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE)
            .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL).build()
    /**
     * Maps PlayerItem.identifier to the last position in milliseconds; timerRunnable writes it
     * every half second, and pause, onResume and the podcast resume logic read it back with -1
     * meaning nothing is stored.
     */
    private val progressPrefs: SharedPreferences =
        context.getSharedPreferences("progress_prefs", Context.MODE_PRIVATE)
    private val trackInfoResolver = TrackInfoResolver(context)
    /**
     * Attached only to the CastPlayer in initializeCastPlayer and does for the Cast route what
     * analyticsListener does for the local player, reading positions from castPlayer and using
     * C.TIME_UNSET once it is gone.
     */
    private val castPlayerEventListener = object : Player.Listener {
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // Only seek discontinuities count; unlike the local listener, the Cast route sends
            // Seeked without a preceding Seeking event.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Seeked(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET),
                    this@AgnoExoMediaPlayer
                )
                1.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            EventType.SEEK
                        )
                    }
                }
            }
        }

        // Receives every Cast state change with the current playWhenReady, and the branches below
        // are independent, so one change can emit several events.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_BUFFERING) {
                playbackState.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            EventType.BUFFER
                        )
                    }
                }
            }
            // Refreshes the view for every non-idle state while play is requested, so the controls
            // follow the media type reported by getCurrentItemType.
            if (playbackState != Player.STATE_IDLE && playWhenReady) {
                agnoPlayerView.mediaChanged(
                    exoPlayerViewModel.currentPlayerItem,
                    getCurrentItemType(),
                    exoPlayerViewModel.agnoMediaPlayerSettings.inPictureInPictureMode
                )
            }
            if (playbackState == Player.STATE_ENDED) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Ended(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET),
                    this@AgnoExoMediaPlayer
                )
                EventType.COMPLETE.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            it
                        )
                    }
                }
                // When the receiver reaches the end, the stored position goes back to 0 and the
                // item is prepared again without autoplay or a unique play, leaving it ready to
                // replay from the start.
                if (this@AgnoExoMediaPlayer.currentPlayer == castPlayer) {
                    exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition = 0
                    exoPlayerViewModel.currentPlayerItem?.let {
                        preparePlayerItem(it, false, false)
                    }
                }
            }
            // Idle, ended and buffering all report Waiting with the current Cast position.
            if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || playbackState == Player.STATE_BUFFERING) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Waiting(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET),
                    this@AgnoExoMediaPlayer
                )
            }
            // On the first READY of an item, a live stream is moved to its default position,
            // UniquePlay is sent unless the item came from reload, and the latch is set so later
            // READY states skip this block.
            if (playbackState == Player.STATE_READY) {
                if (!isUniquePlayEventSent) {
                    currentPlayer?.let {
                        if (it.isCurrentMediaItemLive) {
                            it.seekToDefaultPosition()
                        }
                    }
                    if (!ignoreUniquePlayEvent) {
                        defaultAnalyticsEventListener.onEvent(
                            Event.UniquePlay(),
                            this@AgnoExoMediaPlayer
                        )
                    }
                    isUniquePlayEventSent = true
                }
                // CIM program data is sent once per item and only while no ad is running on the
                // local player; the latch is cleared again in handlePlayerItem for unique plays.
                if (!trackedCimdataForCurrentItem && exoPlayer?.isPlayingAd == false) {
                    exoPlayerViewModel.currentPlayerItem?.let {
                        cimTracker.apply {
                            onNewProgramData(
                                exoPlayerViewModel.cimPlayer,
                                exoPlayer,
                                it,
                                trackSelector
                            )
                        }
                        trackedCimdataForCurrentItem = true
                    }
                }
                // ContentPlay also resets the live-stream counter, so thirty-second progress
                // events count from the start of content rather than from an ad.
                if (!isContentPlayEventSent && playWhenReady && castPlayer?.isPlaying == true && exoPlayer?.isPlayingAd == false) {
                    resetLiveStreamEventValues()
                    defaultAnalyticsEventListener.onEvent(
                        Event.ContentPlay(),
                        this@AgnoExoMediaPlayer
                    )
                    isContentPlayEventSent = true
                }
                if (castPlayer?.isPlaying == true) {
                    agnoPlayerView.removeOverlay()
                    defaultAnalyticsEventListener.onEvent(
                        Event.Playing(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET),
                        this@AgnoExoMediaPlayer
                    )
                }
                // Mirroring playWhenReady into the settings lets onSingleTap toggle correctly
                // while casting.
                exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = playWhenReady
                if (playWhenReady) {
                    defaultAnalyticsEventListener.onEvent(
                        Event.Play(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET),
                        this@AgnoExoMediaPlayer
                    )
                    EventType.PLAY.let {
                        cimTracker.apply {
                            onNewProgramEvent(
                                exoPlayerViewModel.cimPlayer,
                                exoPlayerViewModel.currentPlayerItem,
                                castPlayer,
                                it
                            )
                        }
                    }
                } else {
                    defaultAnalyticsEventListener.onEvent(
                        Event.Pause(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET),
                        this@AgnoExoMediaPlayer
                    )
                    EventType.PAUSE.let {
                        cimTracker.apply {
                            onNewProgramEvent(
                                exoPlayerViewModel.cimPlayer,
                                exoPlayerViewModel.currentPlayerItem,
                                castPlayer,
                                it
                            )
                        }
                    }
                }
            }
        }

        // A BehindLiveWindowException means the live window moved past the position, so the item
        // is prepared again with autoplay and without resetting unique-play state; any other error
        // shows the error view, sends CIM STOP and reaches every registered error listener.
        override fun onPlayerError(error: PlaybackException) {
            defaultAnalyticsEventListener.onEvent(Event.Error(error = error.message), this@AgnoExoMediaPlayer)
            if (isBehindLiveWindow(error)) {
                exoPlayerViewModel.currentPlayerItem?.let { preparePlayerItem(it, true, false) }
            } else {
                agnoPlayerView.onPlaybackError()
                EventType.STOP.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            it
                        )
                    }
                }
                for (listener in playerErrorListener) {
                    listener.onError(error)
                }
            }
        }
    }
    /**
     * Posted from timerRunnable every half second and observed through distinctUntilChanged in
     * init, so the view only hears about real changes of media type.
     */
    private val currentMediaType: MutableLiveData<CurrentMediaType> =
        MutableLiveData(CurrentMediaType.VOD)
    /**
     * One selector is shared by the locally built ExoPlayer, the view's track menus, the
     * TrackInfoResolver checks and the CIM program data.
     */
    private val trackSelector: DefaultTrackSelector = DefaultTrackSelector(context)
    private val cimTracker: CimTracker =
        CimTracker(trackInfoResolver, mediaSourceResolver, context)
    private val imageLoader: ImageLoader = DefaultImageLoader(context)
    /**
     * System media controls call back into play and pause here, so they follow the same paths as
     * the on-screen buttons; the session is activated in requireExoPlayer and deactivated in
     * release.
     */
    private val mediaSession = MediaSessionCompat(context, context.packageName).apply {
        setCallback(object : MediaSessionCompat.Callback() {
            override fun onPause() {
                super.onPause()
                pause()
            }

            override fun onPlay() {
                super.onPlay()
                play()
            }
        })
    }
    /**
     * Publishes the local ExoPlayer's state to the media session; the player is attached in
     * requireExoPlayer and detached in release.
     */
    private val mediaSessionConnector: MediaSessionConnector = MediaSessionConnector(mediaSession)
    /**
     * Handler passed to the main view and the mini player in init; every on-screen gesture and
     * button reaches the player through it.
     */
    private val viewAction = object : ViewAction {

        override fun onSingleTap() {
            // Toggles on the stored playWhenReady instead of the player's state, so it also works
            // on the service audio route where currentPlayer is null.
            if (exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady)
                pause()
            else
                play()
        }

        override fun onDoubleTap() {
            val playerItem = exoPlayerViewModel.currentPlayerItem
            if (playerItem?.keyboardControls == true) onFullScreenButtonClicked()
        }

        // Only when the item enables keyboard controls, and only if the target stays before the
        // duration: at 55 s of a 60 s item, 65000 is not below 60000, so nothing happens.
        override fun onDoubleTapRight() {
            val playerItem = exoPlayerViewModel.currentPlayerItem
            if (playerItem?.keyboardControls == true) exoPlayer?.apply {
                if ((currentPosition + DEFAULT_SEEK_VALUE) < duration) {
                    seekTo(currentPosition + DEFAULT_SEEK_VALUE)
                    agnoPlayerView.onQuickSeek(true, 10)
                }
            }
        }

        // Needs more than 10 s already played: at 8 s the target of -2000 is not above 0, so the
        // gesture is ignored rather than clamped to the start.
        override fun onDoubleTapLeft() {
            val playerItem = exoPlayerViewModel.currentPlayerItem
            if (playerItem?.keyboardControls == true) exoPlayer?.apply {
                if ((currentPosition - DEFAULT_SEEK_VALUE) > 0) {
                    seekTo(currentPosition - DEFAULT_SEEK_VALUE)
                    agnoPlayerView.onQuickSeek(false, 10)
                }
            }
        }

        override fun onVolumeButtonClicked() {
            // The local branch covers a null player too, but the safe cast then gives null and
            // nothing changes; otherwise volume flips between 0 and 1, and audio focus is
            // requested only when turning the sound back on while playing.
            if (currentPlayer == null || currentPlayer is ExoPlayer) (currentPlayer as? ExoPlayer)?.apply {
                if (volume > 0f) {
                    setAudioAttributes(this@AgnoExoMediaPlayer.audioAttributes, false)
                    volume = 0f
                } else {
                    setAudioAttributes(this@AgnoExoMediaPlayer.audioAttributes, this@AgnoExoMediaPlayer.isPlaying)
                    volume = 1f
                }
            } else if (currentPlayer == castPlayer) {
                @Suppress("SwallowedException")
                try {
                    castContext?.sessionManager?.currentCastSession?.apply {
                        isMute = !isMute
                        if (isMute) {
                            exoPlayerViewModel.agnoMediaPlayerSettings.volume = 1f
                            agnoPlayerView.volumeChanged(1f)
                        } else {
                            exoPlayerViewModel.agnoMediaPlayerSettings.volume = 0f
                            agnoPlayerView.volumeChanged(0f)
                        }
                    }
                } catch (e: Exception) {
                    exception(logLevel, TAG, e)
                }
            }
        }

        // The new state is reported to the view and the host but not stored; the settings change
        // only when the host calls onFullScreenChanged.
        override fun onFullScreenButtonClicked() {
            val newFullScreenState = !exoPlayerViewModel.agnoMediaPlayerSettings.isFullScreen
            agnoPlayerView.onFullScreenChanged(newFullScreenState)
            onFullScreenRequestedCallback?.invoke(newFullScreenState)
        }

        // The Cast button is shown only when a cast context exists, a device is available and the
        // current item allows casting.
        override fun currentMediaTypeChanged(mediaType: CurrentMediaType) {
            agnoPlayerView.currentMediaTypeChanged(
                mediaType,
                exoPlayerViewModel.agnoMediaPlayerSettings.inPictureInPictureMode,
                castContext != null && castContext?.castState != CastState.NO_DEVICES_AVAILABLE &&
                    exoPlayerViewModel.currentPlayerItem?.chromecastEnabled == true,
                exoPlayerViewModel.currentPlayerItem
            )
        }

        override fun play() = this@AgnoExoMediaPlayer.play()

        override fun pause() = this@AgnoExoMediaPlayer.pause()

        // Only records the analytics event; the actual pausing goes through pause().
        override fun onPauseButtonClicked() {
            defaultAnalyticsEventListener.onEvent(Event.ManualPause(), this@AgnoExoMediaPlayer)
        }

        // Stops both the local player and the background service and clears the service's playback
        // state, so neither keeps playing after the mini player closes.
        override fun closeMiniPlayer() {
            defaultAnalyticsEventListener.onEvent(
                Event.CloseMiniPlayerClicked(), this@AgnoExoMediaPlayer
            )
            stop()
            connection.transportControls?.stop()
            connection.clearPlaybackState()
        }

        override fun openExpandedOverlay() {
            defaultAnalyticsEventListener.onEvent(
                Event.ExpandMiniPlayerToExpandedPlayerClicked(), this@AgnoExoMediaPlayer
            )
            showExpandedPlayerView()
        }

        override fun closeExpandedOverlay() {
            defaultAnalyticsEventListener.onEvent(
                Event.CollapseExpandedPlayerToMiniPlayerClicked(), this@AgnoExoMediaPlayer
            )
        }
    }
    /**
     * Resolved on first use, which happens during construction because imaAdEventListener reads
     * cimPlayer from it; with a sessionKey the instance is stored under that key.
     */
    val exoPlayerViewModel: AgnoExoMediaPlayerViewModel by lazy {
        if (sessionKey != null) {
            ViewModelProvider(viewModelStoreOwner).get(
                sessionKey,
                AgnoExoMediaPlayerViewModel::class.java
            )
        } else {
            ViewModelProvider(viewModelStoreOwner).get(AgnoExoMediaPlayerViewModel::class.java)
        }
    }
    /**
     * Progress events are posted here instead of being sent directly, and init forwards them to
     * analytics listeners through distinctByNameUntilChanged observers tied to lifecycleOwner.
     */
    private val percentProgressEventChannel = MutableLiveData<Event>()
    private val thirtySecondsProgressEventChannel = MutableLiveData<Event>()
    /**
     * Attached to the local ExoPlayer in requireExoPlayer; it turns ExoPlayer callbacks into
     * analytics Events and CIM events, skipping CIM events while an ad is playing.
     */
    private val analyticsListener = object : AnalyticsListener {
        // Play and Pause follow the actual playing flag here, so buffering stalls and ads also
        // produce these events.
        override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
            if (isPlaying) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Play(currentTime = eventTime.eventPlaybackPositionMs),
                    this@AgnoExoMediaPlayer
                )
                if (exoPlayer?.isPlayingAd == false) {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            EventType.PLAY
                        )
                    }
                }
            } else {
                defaultAnalyticsEventListener.onEvent(
                    Event.Pause(currentTime = eventTime.eventPlaybackPositionMs),
                    this@AgnoExoMediaPlayer
                )
                if (exoPlayer?.isPlayingAd == false) {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            EventType.PAUSE
                        )
                    }
                }
            }
        }

        override fun onPositionDiscontinuity(
            eventTime: AnalyticsListener.EventTime,
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // A seek yields Seeking with the old position and Seeked with the new one, then a CIM
            // SEEK event.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Seeking(currentTime = oldPosition.positionMs),
                    this@AgnoExoMediaPlayer
                )
                defaultAnalyticsEventListener.onEvent(
                    Event.Seeked(currentTime = newPosition.positionMs),
                    this@AgnoExoMediaPlayer
                )
                EventType.SEEK.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            it
                        )
                    }
                }
            }
        }

        // Only HTTP status failures are handled; a 404 on a live item shows the item's offline
        // message, any other status shows the default error, and the status code goes to analytics
        // and error listeners.
        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
            error: IOException,
            wasCanceled: Boolean
        ) {
            if (error is HttpDataSource.InvalidResponseCodeException) {
                val playerItem = exoPlayerViewModel.currentPlayerItem
                agnoPlayerView.onPlaybackError(
                    customPlaybackErrorMessage = if (playerItem?.isLive == true && error.responseCode == 404) {
                        exoPlayerViewModel.currentPlayerItem?.liveOfflineMessage
                    } else {
                        null
                    }
                )
                defaultAnalyticsEventListener.onEvent(
                    Event.ErrorCode(error.responseCode),
                    this@AgnoExoMediaPlayer
                )
                for (listener in playerErrorListener) {
                    listener.onError(error)
                }
            }
        }

        // Unlike the Cast listener, ENDED is excluded from the view refresh and clears the
        // ContentPlay latch, so a replay sends ContentPlay again.
        override fun onPlayerStateChanged(
            eventTime: AnalyticsListener.EventTime,
            playWhenReady: Boolean,
            playbackState: Int
        ) {
            debug(logLevel, TAG, "onPlayerStateChanged: $playbackState")
            if (playbackState == Player.STATE_BUFFERING) {
                if (exoPlayer?.isPlayingAd == false) {
                    playbackState.let {
                        cimTracker.apply {
                            onNewProgramEvent(
                                exoPlayerViewModel.cimPlayer,
                                exoPlayerViewModel.currentPlayerItem,
                                castPlayer,
                                EventType.BUFFER
                            )
                        }
                    }
                }
            }
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
                agnoPlayerView.mediaChanged(
                    exoPlayerViewModel.currentPlayerItem,
                    getCurrentItemType(),
                    exoPlayerViewModel.agnoMediaPlayerSettings.inPictureInPictureMode
                )
            }
            if (playbackState == Player.STATE_ENDED) {
                isContentPlayEventSent = false
                defaultAnalyticsEventListener.onEvent(
                    Event.Ended(currentTime = eventTime.eventPlaybackPositionMs),
                    this@AgnoExoMediaPlayer
                )
                EventType.COMPLETE.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            it
                        )
                    }
                }
            }
            if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || playbackState == Player.STATE_BUFFERING) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Waiting(currentTime = eventTime.eventPlaybackPositionMs),
                    this@AgnoExoMediaPlayer
                )
            }
            // READY handling is shared with the service's readyState observer through
            // handleReadyState.
            if (playbackState == Player.STATE_READY) {
                handleReadyState(eventTime.eventPlaybackPositionMs, playWhenReady)
            }
        }

        override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
            defaultAnalyticsEventListener.onEvent(Event.Error(error = error.message), this@AgnoExoMediaPlayer)
            if (isBehindLiveWindow(error)) {
                exoPlayerViewModel.currentPlayerItem?.let { preparePlayerItem(it, true, false) }
            } else {
                agnoPlayerView.onPlaybackError()
                EventType.STOP.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            it
                        )
                    }
                }
                for (listener in playerErrorListener) {
                    listener.onError(error)
                }
            }
        }

        // The resolution goes to CIM as width x height, for example 1920x1080, and only for
        // content, not ads.
        override fun onVideoSizeChanged(
            eventTime: AnalyticsListener.EventTime,
            videoSize: VideoSize
        ) {
            super.onVideoSizeChanged(eventTime, videoSize)
            if (exoPlayer?.isPlayingAd == false) {
                EventType.CHANGE_RES.let {
                    cimTracker.apply {
                        onNewProgramEvent(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayerViewModel.currentPlayerItem,
                            castPlayer,
                            it,
                            resolution = "${videoSize.width}x${videoSize.height}"
                        )
                    }
                }
            }
        }
    }
    /**
     * Built on first use with 8000 ms connect and read timeouts and redirects allowed between http
     * and https; the DefaultDataSource wrapper also lets non-network URIs play.
     */
    private val dataSourceFactory by lazy {
        DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource
                .Factory()
                .setUserAgent(Util.getUserAgent(context, "Agno-Player"))
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000)
                .setAllowCrossProtocolRedirects(true),
        )
    }
    /**
     * Copy-on-write sets let listeners be removed while a dispatch loop iterates, as
     * configureAgnoplayDataPlugin does, and ignore duplicate registrations.
     */
    private val analyticEventListeners = CopyOnWriteArraySet<AnalyticsEventListener>()
    private val playerStateListeners = CopyOnWriteArraySet<AgnoPlayerStateListener>()
    private val playerErrorListener = CopyOnWriteArraySet<AgnoErrorListener>()
    /**
     * Fans each event out to the registered listeners, always passing this player as the holder
     * whatever holder was given.
     */
    private val defaultAnalyticsEventListener = object : AnalyticsEventListener {
        override fun onEvent(event: Event, playerItemHolder: PlayerItemHolder) {
            for (listener in analyticEventListeners) {
                listener.onEvent(event, this@AgnoExoMediaPlayer)
            }
        }
    }
    private val defaultPlayerStateListener = object : AgnoPlayerStateListener {
        override fun onPlayerStateChange(state: Int) {
            for (listener in playerStateListeners) {
                listener.onPlayerStateChange(state)
            }
        }
    }
    /**
     * Wraps the state fan-out; setCurrentPlayer adds it to each player that becomes current.
     */
    private val playerStateListener = ExoPlayerStateListener(defaultPlayerStateListener)
    /**
     * The ad listeners share the analytics fan-out; the ad event listener also gets the CIM
     * tracker and the cimPlayer the view model holds now, and receives the ExoPlayer later in
     * requireExoPlayer.
     */
    private val imaAdEventListener: AdEventListener = AdEventListener(
        defaultAnalyticsEventListener, cimTracker, exoPlayerViewModel.cimPlayer, playerItemHolder = this
    )
    private val imaAdRequestEventListener =
        AdRequestEventListener(defaultAnalyticsEventListener, playerItemHolder = this)
    private val imaAdErrorListener = AdErrorListener(defaultAnalyticsEventListener, playerItemHolder = this)
    /**
     * Timer tasks run on a background thread and post the runnables here, so the player and views
     * are only touched on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Seconds of live content counted in steps of 10 by livestreamEventRunnable; reset at
     * ContentPlay and on destroy.
     */
    private var livestreamPinEventTimeInSeconds = 0
    /**
     * Runs every 10 s and advances only while live content is playing past position 0. Trace: at 0
     * nothing is sent and the counter becomes 10; at 10 through 50 every tick posts an event; from
     * 60 on only multiples of 30 qualify, so 60, 90, 120 post and 70, 80 do not.
     */
    private val livestreamEventRunnable = Runnable {
        currentPlayer?.apply {
            if (isPlaying && !isPlayingAd && isCurrentMediaItemLive && currentPosition > 0) {
                // The first tick after a reset is skipped, so no event reports zero seconds.
                if (livestreamPinEventTimeInSeconds != 0) {
                    if (livestreamPinEventTimeInSeconds < 60) {
                        (livestreamPinEventTimeInSeconds).let {
                            thirtySecondsProgressEventChannel.postValue(Event.ThirtySecondsProgress(it))
                        }
                    } else if (livestreamPinEventTimeInSeconds % 30 == 0) {
                        livestreamPinEventTimeInSeconds.let {
                            thirtySecondsProgressEventChannel.postValue(Event.ThirtySecondsProgress(it))
                        }
                    }
                }
                livestreamPinEventTimeInSeconds += 10
            }
        }
    }
    /**
     * Runs every half second: for local or Cast playback it posts five-percent progress, saves the
     * position and updates the media type; with no current player it mirrors the service's
     * position into progressPrefs instead.
     */
    private val timerRunnable = Runnable {
        currentPlayer?.let {
            if (it.isPlaying && !it.isPlayingAd) {
                // Example: 30000 ms of a 120000 ms item gives 25, a multiple of 5, so
                // FivePercentProgress(25) is posted, repeatedly on consecutive ticks. With an
                // unknown duration, C.TIME_UNSET is negative and the result is not above 0, so
                // nothing is posted.
                val percentProgress = (it.currentPosition.toFloat() / it.contentDuration * 100).roundToInt()
                if (!it.isCurrentMediaItemLive && percentProgress > 0 && percentProgress % 5 == 0) {
                    percentProgressEventChannel.postValue(Event.FivePercentProgress(percentProgress))
                }
                exoPlayerViewModel.currentPlayerItem?.identifier?.let { uid ->
                    progressPrefs.edit().putLong(uid, it.currentPosition).apply()
                }
            }
            // Media type is recomputed every tick whether or not playback is running, which keeps
            // the view in step with ad breaks and casting.
            if (currentPlayer == castPlayer) {
                currentMediaType.postValue(
                    CurrentMediaType.CAST_CONTENT
                )
            } else if (!it.isPlayingAd) {
                if (it.isCurrentMediaItemLive) {
                    currentMediaType.postValue(CurrentMediaType.LIVE)
                    agnoPlayerView.updateTimelineForLive(exoPlayerViewModel.currentPlayerItem)
                } else {
                    currentMediaType.postValue(CurrentMediaType.VOD)
                }
            } else {
                currentMediaType.postValue(CurrentMediaType.ADS)
            }
        } ?: run {
            val nowPlaying = connection.nowPlaying.value
            val currentMediaId =
                nowPlaying?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (currentMediaId == exoPlayerViewModel.currentPlayerItem?.mediaId) {
                val playingAd = connection.playingAds.value
                // A missing ad pair defaults to -1.0, so a negative or absent first value counts
                // as no ad.
                val isPlayingAds = (playingAd?.first ?: -1.0) >= 0.0
                if (!isPlayingAds) {
                    exoPlayerViewModel.currentPlayerItem?.identifier?.let { uid ->
                        val playbackState = connection.playbackState.value
                        // While playing, the position is extrapolated from the last update: 40000
                        // ms reported 1500 ms ago at speed 1.0 gives 41500; with no playback state
                        // 0 is stored.
                        val updatedPlaybackPosition = playbackState?.let { state ->
                            if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                                val timeDelta =
                                    SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                                (state.position + timeDelta * state.playbackSpeed).toLong()
                            } else {
                                state.position
                            }
                        } ?: 0L
                        progressPrefs.edit().putLong(uid, updatedPlaybackPosition).apply()
                    }
                }
            }
        }
    }
    /**
     * At least 90 percent of the view's measured height must be on screen for it to count as
     * visible.
     */
    private val visibilityThreshold = 0.9
    /**
     * When the whole process is destroyed the player is released, except on the service audio
     * route, where the background service keeps playing.
     */
    private val processLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            debug(logLevel, TAG, "ProcessLifecycleOwner onDestroy")
            if (!isPlayingAudioFileAndAudioPlayerEnabled()) {
                release()
            }
            super.onDestroy(owner)
        }
    }
    /**
     * Added to the view tree only for items that autoplay only while in view;
     * afterCurrentPlayerSet manages it.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        autoPlayScrolled()
    }


    private var castStateListener: CastStateListener? = null
    private var agnoPlayerExpandedView: AgnoPlayerExpandedView? = null
    private var statsTracker: StatsTracker? = null
    private var shareCallback: ((PlayerItem) -> Unit)? = null
    /**
     * Set when playback is held back or paused because the view scrolled out of sight;
     * autoplayOnlyInView resumes only in that case and handleReadyState clears it once playing.
     */
    private var pausedByScroll: Boolean = false

    private var openAdvancedPlayerExpanded = false

    /**
     * Set just before swapping between Cast and local so setCurrentPlayer saves the position even
     * from ENDED, preparePlayerItem skips the podcast prompt and handlePlayerItem starts at the
     * saved position; cleared at the end of handlePlayerItem.
     */
    private var switchingPlayer: Boolean = false

    /**
     * Set by onPause when it pauses running playback, so onResume knows to start it again.
     */
    private var pausedWhenEnteringBackground: Boolean = false
    private var adsLoader: AgnoImaAdsLoader? = null
    private var playerTimer: Timer? = null

    /**
     * Returns copy() of the stored item, so assigning fields on the result does not change the
     * item held in the view model.
     */
    override val playerItem: PlayerItem?
        get() = exoPlayerViewModel.currentPlayerItem?.copy()

    /**
     * A new factory is built on each read; both lambdas are evaluated when ExoPlayer asks for
     * them, so an ads loader created after the player still gets used.
     */
    private val mediaSourceFactory: com.google.android.exoplayer2.source.MediaSource.Factory
        get() = DefaultMediaSourceFactory(dataSourceFactory).setLocalAdInsertionComponents(
            { adsLoader },
            {
                // Advanced podcasts played in the audio player have no ad view
                if (isPlayingAudioFileAndAudioPlayerEnabled() &&
                    exoPlayerViewModel.currentPlayerItem?.podcastFeature == PodcastFeature.ADVANCED
                ) {
                    null
                } else {
                    agnoPlayerView.playerView.adViewGroup
                }
            }
        )

    val isAudioPlayerStartsFullscreen: Boolean
        get() = openAdvancedPlayerExpanded

    val onShareButtonClickListener: ((PlayerItem) -> Unit)?
        get() = shareCallback

    /**
     * Registers lifecycle and process observers first, then the LiveData pipes that turn posted
     * values into view updates and analytics events, then the UI handlers and the service
     * observers.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
        currentMediaType.distinctUntilChanged().observe(lifecycleOwner, {
            viewAction.currentMediaTypeChanged(it)
        })
        percentProgressEventChannel.distinctByNameUntilChanged().observe(lifecycleOwner, {
            it?.let { defaultAnalyticsEventListener.onEvent(it, this@AgnoExoMediaPlayer) }
        })
        thirtySecondsProgressEventChannel.distinctByNameUntilChanged().observe(lifecycleOwner, {
            it?.let { defaultAnalyticsEventListener.onEvent(it, this@AgnoExoMediaPlayer) }
        })
        agnoPlayerView.setControlHandler(viewAction)
        agnoPlayerView.trackSelector = trackSelector
        agnoPlayerView.onBigPlayButtonClicked = {
            play()
        }
        miniPlayerView?.setControlHandler(viewAction)
        // The scroll listener is always removed before being added again, so repeated calls never
        // register it twice.
        exoPlayerViewModel.afterCurrentPlayerSet = {
            if (exoPlayerViewModel.currentPlayerItem?.autoPlayOnlyInView == true &&
                exoPlayerViewModel.currentPlayerItem?.autoplay == true
            ) {
                agnoPlayerView.playerView.viewTreeObserver.removeOnScrollChangedListener(
                    scrollListener
                )
                agnoPlayerView.playerView.viewTreeObserver.addOnScrollChangedListener(
                    scrollListener
                )
            } else {
                agnoPlayerView.playerView.viewTreeObserver.removeOnScrollChangedListener(
                    scrollListener
                )
            }
        }

        // A non-null event from the service is forwarded to CIM as is; a null value means program
        // data should be sent for the current item.
        connection.cimTrackingEvent.observe(lifecycleOwner, { eventType ->
            eventType?.let {
                cimTracker.apply {
                    onNewProgramEvent(
                        exoPlayerViewModel.cimPlayer,
                        exoPlayerViewModel.currentPlayerItem,
                        castPlayer,
                        it
                    )
                }
            } ?: run {
                exoPlayerViewModel.currentPlayerItem?.let {
                    cimTracker.apply {
                        onNewProgramData(
                            exoPlayerViewModel.cimPlayer,
                            exoPlayer,
                            it,
                            trackSelector
                        )
                    }
                    trackedCimdataForCurrentItem = true
                }
            }
        })
        // The service reports its position and play-when-ready flag, which go through the same
        // ready handling as a local READY state.
        connection.readyState.observe(lifecycleOwner, {
            handleReadyState(it.first.toLong(), it.second)
        })
        // While casting, a play request for the current media id prepares the Cast item again at
        // the requested offset; requests for other ids are ignored. Otherwise the request goes to
        // the service, with a missing offset treated as 0.
        connection.playAudioMediaId.observe(lifecycleOwner, {
            if (currentPlayer == castPlayer) {
                exoPlayerViewModel.currentPlayerItem?.apply {
                    if (mediaId == it?.first) {
                        startOffset = it?.second
                        preparePlayerItem(this, autoplay == true, false)
                    }
                }
            } else {
                connection.playMediaId(it?.first, it?.second?.toLong() ?: 0L)
            }
        })
        // While casting, the Cast position becomes both the saved position and the item's start
        // offset, so a later play continues there.
        connection.pauseAudioMediaId.observe(lifecycleOwner, {
            if (currentPlayer == castPlayer) {
                exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition =
                    castPlayer?.currentPosition ?: 0L
                exoPlayerViewModel.currentPlayerItem?.startOffset = castPlayer?.currentPosition
                exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = false
                currentPlayer?.playWhenReady = false
            } else {
                connection.transportControls?.pause()
            }
        })
    }

    /**
     * Prefers playerItemSource with its own mime type, falls back to resolving the mime type from
     * the URI, and uses the plain url when no source exists.
     */
    private fun createMediaItemFromPlayerItem(it: PlayerItem): MediaItem.Builder {
        val mediaItem: MediaItem.Builder
        val source = it.playerItemSource
        if (source != null) {
            val uri = Uri.parse(source.src)
            val mimeType = source.mimeType(context)
            // A null or blank mime type from the source leaves the resolver to derive one from the
            // URI.
            if (mimeType.isNullOrBlank().not()) {
                mediaItem = MediaItem.Builder().setMimeType(mimeType).setUri(uri)
            } else {
                val resolveMimeType = mediaSourceResolver.getMimeTypeFromUri(uri)
                if (resolveMimeType?.isBlank() == true) {
                    exception(logLevel, TAG) {
                        "PlayerItem invalid mimeType"
                    }
                }
                mediaItem = MediaItem.Builder().setMimeType(resolveMimeType).setUri(uri)
            }
        } else {
            if (it.url != null) {
                val uri = Uri.parse(it.url)
                val mimeType = mediaSourceResolver.getMimeTypeFromUri(uri)
                if (mimeType.isNullOrBlank()) {
                    exception(logLevel, TAG) {
                        "PlayerItem invalid mimeType"
                    }
                }
                mediaItem = MediaItem.Builder().setUri(uri).setMimeType(mimeType)
            } else {
                // mediaItem must be assigned on every path to compile, so this call cannot return
                // normally; an item with neither source nor url ends here with an exception.
                exception(logLevel, TAG) {
                    "PlayerItem has both invalid source and invalid url"
                }
            }
        }
        return mediaItem
    }

    /**
     * Adds title, description and artwork for the Cast receiver; missing title or description
     * become empty strings and artwork is set only for a non-blank poster URL.
     */
    private fun toCastableItem(playerItem: PlayerItem): MediaItem {
        val mediaItemBuilder = createMediaItemFromPlayerItem(playerItem)
        val mediaMetadataBuilder = MediaMetadata.Builder()
            .setTitle(playerItem.itemTitle ?: "")
            .setDescription(playerItem.description ?: "")
        if (!playerItem.posterURL.isNullOrBlank()) {
            mediaMetadataBuilder.setArtworkUri(Uri.parse(playerItem.posterURL))
        }
        mediaItemBuilder.setMediaMetadata(mediaMetadataBuilder.build())
        return mediaItemBuilder.build()
    }

    /**
     * Central switch for an item: it stores the item, then either hands advanced audio-only
     * podcasts to the background service and returns, or builds and starts the media on the local
     * or Cast player. uniquePlay marks a fresh item, which resets position, latches and the ads
     * loader.
     */
    private fun handlePlayerItem(playerItem: PlayerItem, autoPlay: Boolean, uniquePlay: Boolean) {
        debug(logLevel, TAG, "Handle PlayerItem:  ${playerItem.brandName} - ${playerItem.mediaId}")
        agnoPlayerView.setMediaTitle(playerItem.itemTitle ?: "")
        miniPlayerView?.setPlayerItem(playerItem)
        exoPlayerViewModel.currentPlayerItem = playerItem
        miniPlayerView?.setConnection(connection)
        miniPlayerView?.showOrHide(playerItem.podcastFeature == PodcastFeature.ADVANCED && playerItem.audioOnly == true)
        isContentPlayEventSent = false
        // For a fresh item the position comes from startOffset or 0, and the window is 0 only when
        // an offset exists, otherwise C.INDEX_UNSET.
        if (uniquePlay) {
            exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition = playerItem.startOffset ?: 0
            if (playerItem.startOffset == null) {
                exoPlayerViewModel.agnoMediaPlayerSettings.currentWindow = C.INDEX_UNSET
            } else {
                exoPlayerViewModel.agnoMediaPlayerSettings.currentWindow = 0
            }
            isUniquePlayEventSent = false
            trackedCimdataForCurrentItem = false
            releaseAdsLoader()
        } else {
            // A non-unique call keeps the ads loader only while the stored ad tag equals the
            // item's VAST URL.
            if (exoPlayerViewModel.currentAdsTag != playerItem.vastUrl) {
                releaseAdsLoader()
            }
        }

        // Service route: no local player is current, and the service is asked to load data only
        // when it is not already on this media id, so an item already loaded there is not
        // restarted.
        if (playerItem.audioOnly == true && currentPlayer != castPlayer && playerItem.podcastFeature == PodcastFeature.ADVANCED) {
            currentPlayer = null
            val mediaMetadataCompat: MediaMetadataCompat? =
                connection.nowPlaying.value
            if (mediaMetadataCompat?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != playerItem.mediaId) {
                connection.sendCommand(
                    "cmd_load_data",
                    MediaSource.createBundle(playerItem)
                )
            }
            // Items that autoplay only in view do not start while the player is off screen.
            val autoPlayWhenInView =
                exoPlayerViewModel.currentPlayerItem?.autoPlayOnlyInView == true && !isPlayerVisibleOnScreen()
            connection.transportControls?.seekTo(playerItem.startOffset ?: 0)
            exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady =
                autoPlay && !autoPlayWhenInView

            defaultAnalyticsEventListener.onEvent(
                Event.MediaLoaded(),
                this
            )

            // Branches are checked in order: already playing or buffering resumes from saved
            // progress, started or paused seeks to saved progress, otherwise play from startOffset
            // if play is wanted, else prepare without playing and seek to startOffset.
            when {
                connection.mediaPlayingOrBuffering() -> {
                    connection.resumePlay(
                        playerItem.mediaId,
                        progressPrefs.getLong(playerItem.identifier, -1L)
                    )
                }
                connection.mediaStartedPlayingOrPaused() -> {
                    // restore the saved progress
                    connection.transportControls?.seekTo(
                        progressPrefs.getLong(
                            playerItem.identifier,
                            -1L
                        )
                    )
                }
                exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady -> {
                    connection.playMediaId(
                        playerItem.mediaId,
                        playerItem.startOffset ?: 0
                    )
                }
                else -> {
                    // prepare without playing
                    connection.transportControls?.prepareFromMediaId(
                        playerItem.mediaId, null
                    )
                    connection.transportControls?.seekTo(
                        playerItem.startOffset ?: 0
                    )
                }
            }
            // The expanded view opens only when requested through setAudioPlayerStartsFullscreen
            // and the service has not started this media yet; volume is set to full first.
            if (openAdvancedPlayerExpanded && playerItem.podcastFeature == PodcastFeature.ADVANCED) {
                if (!connection.mediaStartedPlayingOrPaused()) {
                    connection.setVolume(1F)
                    showExpandedPlayerView()
                }
            }
            return
        }

        // exoPlayer is cleared so requireExoPlayer builds a player suited to this item, possibly
        // the shared instance for audio-only items; the old player is released only when it was
        // built here and is not the instance just obtained.
        val previousExoPlayer = exoPlayer
        val previousFromManager = exoPlayerFromManager
        exoPlayer = null
        initializeCurrentPlayer()
        if (previousExoPlayer != null && previousExoPlayer !== exoPlayer && !previousFromManager) {
            previousExoPlayer.release()
        }

        // Local route.
        if (currentPlayer == exoPlayer) {
            if (uniquePlay) {
                exoPlayer?.apply {
                    configureMux(exoPlayerViewModel.currentPlayerItem)
                    volume = 1f
                }
            }
            val mediaItemBuilder = createMediaItemFromPlayerItem(playerItem)
            val mediaMetadataBuilder = MediaMetadata.Builder()
                .setTitle(playerItem.podcastMiniPlayerTitle)
                .setSubtitle(playerItem.podcastMiniPlayerSubTitle)
                .setDescription(playerItem.description ?: "")
            if (!playerItem.posterURL.isNullOrBlank()) {
                mediaMetadataBuilder.setArtworkUri(Uri.parse(playerItem.posterURL))
            }
            mediaItemBuilder.setMediaMetadata(mediaMetadataBuilder.build())
            // The ads loader is created once and reused until releaseAdsLoader; adTimeout, when
            // present, is applied to both the VAST and the media load timeouts.
            val displayAds =
                mediaSourceResolver.shouldDisplayAdsForMedia(playerItem)
            if (displayAds) {
                if (adsLoader == null) {
                    val adsLoaderBuilder = AgnoImaAdsLoader.Builder(context)

                    val imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
                    imaSdkSettings.language = Locale.getDefault().language

                    adsLoaderBuilder.setImaSdkSettings(imaSdkSettings)

                    adsLoaderBuilder.setAdEventListener(imaAdEventListener)
                    adsLoaderBuilder.setAdErrorListener(imaAdErrorListener)
                    adsLoaderBuilder.setAdRequestEventListener(imaAdRequestEventListener)

                    // The same value sets both timeouts; without adTimeout the builder's defaults
                    // apply.
                    playerItem.adTimeout?.let {
                        adsLoaderBuilder.setVastLoadTimeoutMs(it.toInt())
                    }
                    playerItem.adTimeout?.let {
                        adsLoaderBuilder.setMediaLoadTimeoutMs(it.toInt())
                    }
                    adsLoaderBuilder.setPlayAdBeforeStartPosition(playerItem.playAdBeforeStartPosition)

                    adsLoader = adsLoaderBuilder.build()
                }
                // Bound to the current player on every call, so the loader follows player swaps.
                adsLoader?.setPlayer(currentPlayer)
                // noAds drops the ad tag even when ads may be displayed, so the loader stays
                // attached but requests nothing for this item.
                if (!playerItem.noAds) {
                    mediaItemBuilder.setAdsConfiguration(
                        MediaItem.AdsConfiguration.Builder(
                            Uri.parse(playerItem.enrichedVastUrl)
                        ).build()
                    )
                }
            }

            // The stats tracker is started once per fresh item, gets the ads loader only when ads
            // are displayed, and only exists when configureMux sampled this session in.
            if (uniquePlay) {
                exoPlayer?.let { player ->
                    statsTracker?.let { statsTracker ->
                        val screenSize = getScreenSize?.invoke() ?: Point(0, 0)
                        statsTracker.init(
                            player,
                            screenSize,
                            agnoPlayerView,
                            "agnoplayer-android",
                            if (displayAds) adsLoader else null,
                            playerItem
                        )
                    }
                }
            }

            // launch chapters load async
            if (!playerItem.chaptersUrl.isNullOrBlank() && playerItem.chapters == true) {
                // Chapters are fetched on the IO dispatcher and applied on the main thread of the
                // view model's scope; an empty list leaves the view untouched.
                exoPlayerViewModel.viewModelScope.launch {
                    val chapters =
                        withContext(Dispatchers.IO) { loadChapters(this@AgnoExoMediaPlayer, playerItem) }
                    if (chapters.isNotEmpty()) {
                        agnoPlayerView.applyChaptersForPlayerItem(chapters, playerItem)
                    }
                }
            }

            val mediaItem = mediaItemBuilder.build()
            exoPlayer?.let { exo ->
                val autoPlayWhenInView =
                    exoPlayerViewModel.currentPlayerItem?.autoPlayOnlyInView == true && !isPlayerVisibleOnScreen()
                // An item held back by visibility is marked so that scrolling it into view starts
                // playback.
                if (autoPlayWhenInView) {
                    pausedByScroll = true
                }
                exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady =
                    autoPlay && !autoPlayWhenInView

                // Looping applies only to non-audio items with loop set.
                exo.repeatMode =
                    if (!isPlayingAudioFile() && playerItem.loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF

                // An audio-only item played locally still sends its data to the service when the
                // service holds another media id.
                if (playerItem.audioOnly == true && connection.nowPlaying.value?.getString(
                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                    ) != playerItem.mediaId
                ) {
                    connection.sendCommand(
                        "cmd_load_data",
                        MediaSource.createBundle(exoPlayerViewModel.currentPlayerItem!!)
                    )
                }

                // Start position: a player swap uses the saved position, an explicit startOffset
                // uses that value, otherwise setMediaItem with resetPosition true starts at the
                // default position.
                if (switchingPlayer) {
                    // switch player - keep the same position
                    exo.setMediaItem(mediaItem, exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition)
                } else {
                    if (playerItem.startOffset != null) {
                        exo.setMediaItem(
                            mediaItem,
                            playerItem.startOffset ?: 0
                        )
                    } else {
                        exo.setMediaItem(mediaItem, true)
                    }
                }

                exo.prepare()

                defaultAnalyticsEventListener.onEvent(
                    Event.MediaLoaded(),
                    this
                )

                // Muting on autoplay requires both muteOnAutoplay and autoplay, and is skipped on
                // the service audio route.
                if (exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady) {
                    // if playerItem autoplay - mute video for appropriate content
                    if (playerItem.muteOnAutoplay == true && playerItem.autoplay == true) {
                        if (!isPlayingAudioFileAndAudioPlayerEnabled()) {
                            setMuted(true)
                        }
                    }
                    exo.play()
                } else {
                    exo.pause()
                }
            }
        } else if (currentPlayer === castPlayer && castPlayer != null) {
            castPlayer?.let { cast ->
                cast.repeatMode =
                    if (!isPlayingAudioFile() && playerItem.loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
                cast.setMediaItem(
                    toCastableItem(playerItem),
                    exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition
                )
                defaultAnalyticsEventListener.onEvent(
                    Event.MediaLoaded(),
                    this
                )

                if (autoPlay) {
                    cast.play()
                } else {
                    cast.pause()
                }
            }
        }
        // Cleared after either player branch has used it, so only the call that follows a swap
        // keeps the position.
        switchingPlayer = false
    }

    /**
     * A null URL shows the bundled placeholder; otherwise the image loads asynchronously and is
     * applied once, when the first result arrives.
     */
    private fun loadNewThumbnail(thumbnailUrl: String?) {
        if (thumbnailUrl == null) {
            agnoPlayerView.playerView.defaultArtwork =
                ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left)
        } else {
            imageLoader.loadImage(thumbnailUrl).observeOnce(lifecycleOwner) { drawable ->
                agnoPlayerView.playerView.defaultArtwork = drawable
            }
        }
    }

    /**
     * Shared by the local READY state and the service's readyState; it emits once-per-item events
     * and refreshes the view.
     */
    private fun handleReadyState(playbackPosition: Long, playWhenReady: Boolean) {
        // Audio focus is handled only while the local player is audible, so a muted autoplay does
        // not interrupt other apps' audio.
        exoPlayer?.setAudioAttributes(audioAttributes, (exoPlayer?.volume ?: 0f) > 0f)

        if (!trackedCimdataForCurrentItem && exoPlayer?.isPlayingAd == false) {
            exoPlayerViewModel.currentPlayerItem?.let { currentPlayerItem ->
                cimTracker.onNewProgramData(
                    exoPlayerViewModel.cimPlayer,
                    exoPlayer,
                    currentPlayerItem,
                    trackSelector
                )
                trackedCimdataForCurrentItem = true
            }
        }

        // Unlike the Cast path, the unique-play step runs only when play is requested; seeking a
        // live item to its content duration puts it at the latest position.
        if (!isUniquePlayEventSent && playWhenReady) {
            // Live streams start at the live edge
            if (currentPlayer?.isCurrentMediaItemLive == true) {
                currentPlayer?.seekTo(
                    currentPlayer?.currentMediaItemIndex ?: 0,
                    currentPlayer?.contentDuration ?: 0L
                )
            }
            if (!ignoreUniquePlayEvent) {
                defaultAnalyticsEventListener.onEvent(Event.UniquePlay(), this)
            }
            isUniquePlayEventSent = true
        }

        // ContentPlay needs the local player actually playing content, so a pre-roll ad delays it
        // until content starts.
        if (!isContentPlayEventSent && playWhenReady &&
            exoPlayer?.isPlaying == true && exoPlayer?.isPlayingAd == false
        ) {
            resetLiveStreamEventValues()
            defaultAnalyticsEventListener.onEvent(Event.ContentPlay(), this)
            isContentPlayEventSent = true
        }

        // Once playing, any scroll-pause mark is cleared and the overlay removed.
        if (exoPlayer?.isPlaying == true) {
            pausedByScroll = false
            agnoPlayerView.removeOverlay()
            defaultAnalyticsEventListener.onEvent(Event.Playing(currentTime = playbackPosition), this)
        }

        // Subtitle and resolution options are refreshed on each READY because the selected tracks
        // may change between items.
        agnoPlayerView.setSubtitleAvailable(trackInfoResolver.hasSubtitle(trackSelector))
        agnoPlayerView.setMultipleResolution(trackInfoResolver.hasMultipleVideoResolution(trackSelector))
    }

    /**
     * Shows the expanded audio player once; a second call while it is expanded does nothing.
     */
    private fun showExpandedPlayerView() {
        if (agnoPlayerExpandedView?.isExpanded == true) {
            // Expanded view is already visible, no need to show again
            return
        }

        // The context must be an Activity and a FragmentActivity; otherwise the casts throw
        // ClassCastException.
        val agnoPlayerExpandedView =
            AgnoPlayerExpandedView(
                context as Activity,
                viewAction = viewAction,
                serviceConnection = connection,
                currentPlayerItem = exoPlayerViewModel.currentPlayerItem,
                lifecycleOwner = lifecycleOwner,
                shareCallback = shareCallback,
                exoMediaPlayerViewModel = exoPlayerViewModel
            )
        agnoPlayerExpandedView.show(
            (context as FragmentActivity).supportFragmentManager,
            "AgnoPlayerExpandedView"
        )
        this.agnoPlayerExpandedView = agnoPlayerExpandedView
    }


    /**
     * Compares the visible height with the measured height: 560 visible of 600 gives 0.93 and
     * counts as visible, 500 of 600 gives 0.83 and does not. A zero measured height counts as not
     * visible.
     */
    private fun isPlayerVisibleOnScreen(): Boolean {
        val rect = Rect()
        val isFullyVisible = if (agnoPlayerView.contentView.getGlobalVisibleRect(rect)) {
            val height = rect.height()
            height
        } else {
            0
        }
        val view = agnoPlayerView.contentView
        val height = view.measuredHeight

        // isFullyVisible holds the visible height in pixels, not a boolean.
        val visibility =
            if (height == 0) 0.0 else isFullyVisible.toDouble() / height.toDouble()
        return visibility >= visibilityThreshold
    }

    private fun autoPlayScrolled() {
        autoplayOnlyInView(isPlayerVisibleOnScreen())
    }

    /**
     * Resumes only playback that was paused for scrolling, so a pause made by the user is not
     * undone; leaving the screen pauses and marks it.
     */
    private fun autoplayOnlyInView(isVisible: Boolean) {
        if (isVisible) {
            // play if stopped due to scroll
            if (!isPlaying && pausedByScroll) {
                play()
            }
        } else if (isPlaying) {
            pause()
            pausedByScroll = true
        }
    }

    /**
     * Returns null on the service audio route, where no player is current.
     */
    private fun getCurrentItemType(): CurrentMediaType? {
        return when {
            currentPlayer != null -> {
                when {
                    currentPlayer == castPlayer ->
                        CurrentMediaType.CAST_CONTENT
                    !(currentPlayer as Player).isPlayingAd ->
                        if ((currentPlayer as Player).isCurrentMediaItemLive) {
                            CurrentMediaType.LIVE
                        } else {
                            CurrentMediaType.VOD
                        }
                    else -> CurrentMediaType.ADS
                }
            }
            else -> null
        }
    }

    /**
     * Only source errors, or errors that are not ExoPlaybackException, are inspected; the cause
     * chain is walked to any depth looking for BehindLiveWindowException.
     */
    private fun isBehindLiveWindow(error: PlaybackException): Boolean {
        if (error is ExoPlaybackException && error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false
        }
        // Walking the chain finds the exception even when other exceptions wrap it.
        var cause: Throwable? = error.cause
        while (cause != null) {
            if (cause is BehindLiveWindowException) {
                return true
            }
            cause = cause.cause
        }
        return false
    }

    /**
     * Update live media player state
     */
    private fun updateLiveMediaPlayerState(mediaAssetResource: DataResource<PlayerItem>) {
        // Applies each refreshed live asset: an offline stream stops and shows the offline
        // message, the same live source already loaded and not idle is left alone, and anything
        // else is prepared again without a unique play.
        if (mediaAssetResource is DataResource.Success) {
            val newPlayerItem: PlayerItem = mediaAssetResource.data
            val isPlaying = isPlaying

            if (newPlayerItem.assetType == AssetType.LIVE && newPlayerItem.isLive == false) {
                stop()
                agnoPlayerView.showLiveOfflineMessage(
                    playerItem = newPlayerItem,
                    lifecycleOwner = lifecycleOwner
                )
            } else {
                var isValidAsset = false
                // Check whether the new player item is already playing
                if (newPlayerItem.assetType == AssetType.LIVE && newPlayerItem.isLive == true) {
                    // Checks whether the local player's URI string equals any adaptive source of
                    // the stored item.
                    val isCurrentSource =
                        exoPlayerViewModel.currentPlayerItem?.mediaData?.locations?.adaptive?.any { source ->
                            source.src == exoPlayer?.currentMediaItem?.localConfiguration?.uri.toString()
                        } == true
                    if (isCurrentSource &&
                        exoPlayerViewModel.currentPlayerItem?.isSameLiveMediaAsset(newPlayerItem) == true
                    ) {
                        // An idle player is treated as not playing the asset, so a stopped stream
                        // gets reloaded.
                        isValidAsset = currentPlayer?.playbackState != Player.STATE_IDLE
                    }
                }
                if (!isValidAsset) {
                    debug(logLevel, TAG, "Reload the new live media asset")
                    agnoPlayerView.onMediaLoaded(
                        newPlayerItem,
                        lifecycleOwner,
                        showOverlay = !(newPlayerItem.autoplay ?: true)
                    )
                    preparePlayerItem(
                        newPlayerItem,
                        autoPlay = newPlayerItem.autoplay == true || isPlaying,
                        uniquePlay = false
                    )
                    return
                }
                debug(logLevel, TAG, "Already playing the current live media asset")
            }
        }
    }

    /**
     * Delegates to the default Koin instance that AgoPlayerKoinComponent supplies, which get()
     * uses when the connection is created.
     */
    override fun getKoin(): Koin {
        return super.getKoin()
    }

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
        // Observers from the previous item are removed first, so only the new item's live timers
        // stay active.
        exoPlayerViewModel.liveMediaAssetLiveData.removeObservers(lifecycleOwner)
        exoPlayerViewModel.liveMediaDataTimer.removeObservers(lifecycleOwner)

        when (mediaAssetResource) {
            is DataResource.Success -> {
                val mediaPlayerItem = mediaAssetResource.data
                debug(logLevel, TAG, "PlayerItem fetched:  ${mediaPlayerItem.brandName} - ${mediaPlayerItem.mediaId}")

                // Stopping clears both the local player and the service state before the new item
                // is configured.
                if (shouldStopPlayer) {
                    currentPlayer?.stop()
                    currentPlayer?.clearMediaItems()
                    connection.transportControls?.stop()
                    connection.clearPlaybackState()
                }

                newPlayerConfigIsLoaded(mediaPlayerItem)
                if (mediaPlayerItem.containsPlayableData()) {
                    // Live items get a timer-driven observer for timed events and an observer that
                    // feeds each refreshed asset to updateLiveMediaPlayerState.
                    if (mediaPlayerItem.assetType == AssetType.LIVE) {
                        // use this timer for timed events on live
                        exoPlayerViewModel.liveMediaDataTimer.observe(
                            lifecycleOwner,
                            LiveMediaValueObserver(mediaPlayerItem, exoPlayerViewModel)
                        )
                        exoPlayerViewModel.liveMediaAssetLiveData.observe(lifecycleOwner) {
                            updateLiveMediaPlayerState(it!!)
                        }
                    }

                    if (mediaPlayerItem.assetType == AssetType.LIVE && mediaPlayerItem.isLive == false) {
                        agnoPlayerView.showLiveOfflineMessage(
                            mediaPlayerItem,
                            lifecycleOwner
                        )
                    } else {
                        // Examples: load with shouldStopPlayer true and autoplay null blocks
                        // autoplay and starts paused; with shouldStopPlayer false, as reload
                        // passes for autoplay true or null, playback always autoplays.
                        val preventAutoPlay =
                            shouldStopPlayer && mediaPlayerItem.autoplay != true
                        agnoPlayerView.onMediaLoaded(
                            mediaPlayerItem,
                            lifecycleOwner,
                            preventAutoPlay
                        )
                        // Every fetched item is a unique play, so position, latches and ads reset.
                        preparePlayerItem(
                            mediaPlayerItem,
                            autoPlay = if (shouldStopPlayer) mediaPlayerItem.autoplay ?: false else true,
                            uniquePlay = true
                        )
                    }
                } else {
                    // An item with nothing playable is only logged; the loader is still hidden
                    // below.
                    val error = IllegalStateException(
                        "PlayerItem has both invalid source and invalid url"
                    )
                    error.fillInStackTrace()
                    exception(logLevel, TAG, error)
                }
                hideLoaderAnimation()
            }
            is DataResource.Error -> {
                // Fetch failures are logged, shown with the resource's message, sent as an Error
                // event and passed to every error listener.
                exception(logLevel, TAG, mediaAssetResource.error)
                agnoPlayerView.onPlaybackError(mediaAssetResource.message)

                val errorEvent = Event.Error(
                    error = mediaAssetResource.error.message
                )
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
        // Order matters: view config, stats and data plugin, then the Cast player and its
        // availability, then CIM, which reads the current item that load and reload already
        // stored.
        debug(logLevel, TAG, "New player config is loaded:  ${playerItem.brandName} - ${playerItem.mediaId}")
        agnoPlayerView.applyConfigForPlayerItem(playerItem)

        // initialize third party libraries
        configureMux(playerItem)
        configureAgnoplayDataPlugin(playerItem)

        // reset current player for a new asset loaded
        castPlayer = initializeCastPlayer()
        updateChromeCastSupport()

        // Replaces the view model's cimPlayer for each newly configured item.
        configureCim()

        miniPlayerView?.setPlayerItem(playerItem)
        agnoPlayerView.showOrHideContent(playerItem.podcastFeature != PodcastFeature.ADVANCED || playerItem.audioOnly != true)
    }

    /**
     * Listeners are registered both here and with the service connection, so events from either
     * route reach them.
     */
    override fun addAnalyticsListener(analyticsEventListener: AnalyticsEventListener) {
        analyticEventListeners.add(analyticsEventListener)
        connection.addAnalyticsEventListener(analyticsEventListener)
    }

    override fun removeAnalyticsListener(analyticsEventListener: AnalyticsEventListener) {
        analyticEventListeners.remove(analyticsEventListener)
        connection.removeAnalyticsEventListener(analyticsEventListener)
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
     * @return an instance of the ExoPlayer class, created once and cached; never null.
     */
    private fun requireExoPlayer(): ExoPlayer {
        // Returns the cached player, otherwise builds one: audio-only items take
        // ExoPlayerManager's shared instance, recorded in exoPlayerFromManager, and other items
        // get a private player using this trackSelector. Listeners, timers, the view, mini player,
        // ads loader and media session are all bound to the new player.
        return exoPlayer ?: run {
            exoPlayerFromManager = exoPlayerViewModel.currentPlayerItem?.audioOnly == true
            exoPlayer = if (exoPlayerFromManager) {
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
                        // Compares the new volume with the stored one: 1 to 0 sends Mute, 0 to 0.5
                        // sends UnMute, 0.5 to 1 sends neither.
                        if (volume == 0F && exoPlayerViewModel.agnoMediaPlayerSettings.volume > 0F) {
                            defaultAnalyticsEventListener.onEvent(
                                event = Event.Mute(),
                                playerItemHolder = this@AgnoExoMediaPlayer
                            )
                        } else if (exoPlayerViewModel.agnoMediaPlayerSettings.volume == 0F) {
                            defaultAnalyticsEventListener.onEvent(
                                event = Event.UnMute(),
                                playerItemHolder = this@AgnoExoMediaPlayer
                            )
                        }
                        exoPlayerViewModel.agnoMediaPlayerSettings.volume = volume

                        // Send CHANGE_VOL event to CIM
                        cimTracker.onNewProgramEvent(
                            cimPlayer = exoPlayerViewModel.cimPlayer,
                            playerItem = exoPlayerViewModel.currentPlayerItem,
                            player = castPlayer,
                            eventType = EventType.CHANGE_VOL,
                            volume = (volume * 100).toInt() // Convert volume [0f, 1f] to progress [0, 100]
                        )
                    }

                    override fun onTracksChanged(tracks: Tracks) {
                        super.onTracksChanged(tracks)
                        agnoPlayerView.onTracksChanged(
                            tracks = tracks,
                            audioOnly = exoPlayerViewModel.currentPlayerItem?.audioOnly
                        )
                    }
                })
                agnoPlayerView.volumeChanged(player.volume)
                player.addAnalyticsListener(analyticsListener)
                // ExoPlayer pauses on its own when audio becomes noisy, for example when
                // headphones are unplugged.
                player.setHandleAudioBecomingNoisy(true)
                // Audio focus starts unhandled; handleReadyState turns it on once the player is
                // audible.
                player.setAudioAttributes(audioAttributes, false)
                resetTimer()
                agnoPlayerView.setPlayer(player)
                miniPlayerView?.setPlayerItem(exoPlayerViewModel.currentPlayerItem)
                miniPlayerView?.setPlayer(player)
                adsLoader?.setPlayer(player)
                mediaSessionConnector.setPlayer(player)
                mediaSession.isActive = true
                imaAdEventListener.exoPlayer = player
            }
            exoPlayer!!
        }
    }

    /**
     * The function `resetTimer` is responsible for resetting the player timer and scheduling two
     * tasks to be executed at fixed intervals.
     */
    private fun resetTimer() {
        // A cancelled Timer cannot be rescheduled, so each reset creates a new one; both tasks run
        // immediately and then every 500 ms and every 10000 ms.
        playerTimer?.cancel()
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
     * Falls back to the service's duration on the audio route and to -1 when neither source
     * applies; currentPosition and bufferedPosition follow the same pattern.
     */
    override val duration: Long get() {
        return currentPlayer?.contentDuration
            ?: if (isPlayingAudioFile()) {
                connection.currentMediaDuration
            } else {
                -1
            }
    }

    override val currentPosition: Long get() {
        return currentPlayer?.currentPosition
            ?: if (isPlayingAudioFile()) {
                connection.currentPositionFromPlaybackState
            } else {
                -1
            }
    }

    override val bufferedPosition: Long get() {
        return currentPlayer?.contentBufferedPosition
            ?: if (isPlayingAudioFile()) {
                connection.bufferedPositionFromPlaybackState
            } else {
                -1
            }
    }

    /**
     * Without a startOffset and with progress past 0, playback continues where it is; otherwise it
     * seeks to startOffset or 0. Because pause stores saved progress as startOffset, pausing at 42
     * s and pressing play seeks to 42000 ms before playing.
     */
    override fun play() {
        if (playerItem?.startOffset == null && currentPosition > 0) {
            if (isPlayingAudioFile()) {
                connection.playMediaId(playerItem?.mediaId, currentPosition)
            } else {
                currentPlayer?.play()
            }
        } else {
            if (isPlayingAudioFile()) {
                connection.resumePlay(playerItem?.mediaId, playerItem?.startOffset ?: 0)
            } else {
                currentPlayer?.seekTo(playerItem?.startOffset ?: 0)
            }
        }
        exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = true
        currentPlayer?.playWhenReady = exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady
    }


    /**
     * The saved progress becomes the item's startOffset so the next play() seeks back to it; -1 is
     * stored when nothing was saved.
     */
    override fun pause() {
        exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = false
        exoPlayerViewModel.currentPlayerItem =
            playerItem?.copy(startOffset = progressPrefs.getLong(playerItem?.identifier, -1))

        if (isPlayingAudioFile()) {
            connection.transportControls?.pause()
        } else {
            currentPlayer?.playWhenReady = false
        }
    }

    /**
     * Clears play-when-ready first so the next ready state does not count as playing.
     */
    override fun stop() {
        exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = false
        if (isPlayingAudioFile()) {
            connection.transportControls?.stop()
        } else {
            currentPlayer?.stop()
        }
    }

    override fun seekTo(positionMilliseconds: Long) {
        if (isPlayingAudioFile()) {
            connection.seekTo(playerItem?.mediaId, positionMilliseconds)
        } else {
            currentPlayer?.seekTo(positionMilliseconds)
        }
    }

    /**
     * Only local and service playback change volume here; on the Cast route nothing happens.
     */
    private fun setVolume(volume: Float) {
        if (isPlayingAudioFile()) {
            connection.setVolume(volume)
        } else {
            when (val p = currentPlayer) {
                is ExoPlayer? -> {
                    p?.setAudioAttributes(audioAttributes, volume > 0f && isPlaying)
                    p?.volume = volume
                }
                else -> {}
            }
        }
    }

    /**
     * Muting sets volume 0 and unmuting restores full volume, not the previous level.
     */
    override fun setMuted(muted: Boolean) {
        when (muted) {
            true -> setVolume(0f)
            false -> setVolume(1f)
        }
    }

    /**
     * Saves play-when-ready, a non-negative position and the window in the view model so a later
     * player with the same owner and key can restore them, then tears down players and observers.
     */
    override fun release() {
        playerTimer?.cancel()
        exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady =
            currentPlayer?.playWhenReady ?: false
        exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition =
            max(0, currentPlayer?.contentPosition ?: 0)
        exoPlayerViewModel.agnoMediaPlayerSettings.currentWindow =
            currentPlayer?.currentMediaItemIndex ?: -1

        if (exoPlayer != null) {
            statsTracker?.release()
        }

        // On the service audio route the shared player keeps running for the service; only this
        // object's analytics listener and references are dropped.
        if (isPlayingAudioFileAndAudioPlayerEnabled()) {
            exoPlayer?.removeAnalyticsListener(analyticsListener)
            exoPlayer = null
            if (currentPlayer is ExoPlayer) {
                currentPlayer = null
            }
        } else {
            exoPlayer?.release()
            exoPlayer = null
            if (currentPlayer is ExoPlayer) {
                currentPlayer?.release()
                currentPlayer = null
            }

            adsLoader?.setPlayer(null)
            mediaSessionConnector.setPlayer(null)
        }
        mediaSession.isActive = false

        // CIM receives STOP on every release.
        cimTracker.onNewProgramEvent(exoPlayerViewModel.cimPlayer, exoPlayerViewModel.currentPlayerItem, castPlayer, CimPlayer.EventType.STOP)

        // Removing both observers means no lifecycle callback reaches this object after release.
        lifecycleOwner.lifecycle.removeObserver(this)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(processLifecycleObserver)
    }

    /**
     * Releases the shared ExoPlayerManager instance and stops and clears the service, ending
     * background audio.
     */
    override fun clearServiceConnection() {
        ExoPlayerManager.releasePlayer()
        connection.transportControls?.stop()
        connection.clearPlaybackState()
    }

    /**
     * On the service route both currentPlayer and exoPlayer can be null, which also satisfies the
     * equality check.
     */
    private fun isPlayingAudioFileAndAudioPlayerEnabled(): Boolean {
        return (currentPlayer == exoPlayer && isPlayingAudioFile() && exoPlayerViewModel.currentPlayerItem?.audioOnly == true)
    }

    /**
     * True for AUDIO or TTS assets, or when the track selector reports only audio tracks.
     */
    private fun isPlayingAudioFile(): Boolean {
        return (exoPlayerViewModel.currentPlayerItem?.assetType == AssetType.AUDIO
                || exoPlayerViewModel.currentPlayerItem?.assetType == AssetType.TTS) || trackInfoResolver.isAudioOnly(
            trackSelector
        )
    }

    /**
     * Maps to Player constants for playing and buffering; paused and ready-but-not-playing return
     * 1 and other states 0, so isPlaying is true only while media actually plays.
     */
    override val playbackState: Int get() {
        return when {
            isPlayingAudioFile() -> {
                val state = connection.playbackState.value ?: return 0
                when (state.state) {
                    PlaybackStateCompat.STATE_PLAYING -> Player.STATE_READY
                    PlaybackStateCompat.STATE_PAUSED -> 1
                    PlaybackStateCompat.STATE_BUFFERING -> Player.STATE_BUFFERING
                    else -> 0
                }
            }
            else -> {
                // A missing player returns 0 before the mapping.
                when (currentPlayer?.playbackState ?: return 0) {
                    Player.STATE_READY -> {
                        if (currentPlayer?.isPlaying == true) return Player.STATE_READY
                        else return 1
                    }
                    Player.STATE_IDLE -> 0
                    Player.STATE_BUFFERING -> Player.STATE_BUFFERING
                    Player.STATE_ENDED -> 0
                    else -> throw IllegalStateException("Invalid playback state")
                }
            }
        }
    }

    override fun setRate(rate: Float) {
        TODO("not implemented")
    }

    /**
     * Sets thumbnail and title, then starts handling directly when swapping players, casting, when
     * the service already started this media, or when the podcast strategy did not take over;
     * otherwise the prompt dialog calls handlePlayerItem later.
     */
    private fun preparePlayerItem(playerItem: PlayerItem, autoPlay: Boolean, uniquePlay: Boolean) {
        debug(logLevel, TAG, "Prepare PlayerItem:  " + playerItem.brandName + " - " + playerItem.mediaId + ", with autoPlay=" + autoPlay)
        loadNewThumbnail(playerItem.posterURL)
        agnoPlayerView.setMediaTitle(playerItem.itemTitle.orEmpty())
        // handlePodcastPromptStrategy runs only when the earlier conditions are false, so its side
        // effects happen only then.
        if (switchingPlayer || currentPlayer == castPlayer || connection.mediaStartedPlayingOrPaused() || !handlePodcastPromptStrategy(playerItem, autoPlay, uniquePlay)) {
            handlePlayerItem(playerItem, autoPlay, uniquePlay)
        }
    }

    /**
     * Returns true only when it showed the resume dialog, whose buttons then handle the item with
     * startOffset set to the saved position or 0. The RESUME strategy sets startOffset silently
     * and returns false.
     */
    private fun handlePodcastPromptStrategy(playerItem: PlayerItem, autoPlay: Boolean, uniquePlay: Boolean): Boolean {
        val currentTime = progressPrefs.getLong(playerItem.identifier, -1)
        val prevPlayerWasPodcast = currentTime != -1L && isPlayingAudioFile()

        // The service's playback state is cleared on every call, before any strategy is checked.
        connection.clearPlaybackState()

        if (playerItem.podcastResumeStrategy?.code == PodcastResumeStrategy.PROMPT.code) {
            val length = playerItem.mediaData?.metadata?.duration
            // Duration is compared in seconds against saved milliseconds: 1800 s with 1200000 ms
            // saved gives 1770 > 1200, so the prompt shows; with 1780000 ms saved, 1770 > 1780
            // fails and the item starts without asking. An unknown duration always prompts.
            if (prevPlayerWasPodcast && (length == null || length - 30 > currentTime / 1000)) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.agno_podcast_prompt_dialog_title)
                builder.setMessage(R.string.agno_podcast_prompt_dialog_message)
                    .setPositiveButton(R.string.agno_podcast_prompt_dialog_yes) { dialog: DialogInterface, id: Int ->
                        playerItem.startOffset = currentTime
                        handlePlayerItem(playerItem, autoPlay, uniquePlay)
                        dialog.cancel()
                    }
                    .setNegativeButton(R.string.agno_podcast_prompt_dialog_no) { dialog: DialogInterface, id: Int ->
                        playerItem.startOffset = 0L
                        handlePlayerItem(playerItem, autoPlay, uniquePlay)
                        dialog.cancel()
                    }
                builder.create().show()
                return true
            }
        } else if (playerItem.podcastResumeStrategy?.code == PodcastResumeStrategy.RESUME.code) {
            if (prevPlayerWasPodcast) {
                playerItem.startOffset = currentTime
            }
        }
        return false
    }

    /**
     * Any existing data plugin listener is removed before at most one new one is added, so an item
     * never gets duplicates.
     */
    private fun configureAgnoplayDataPlugin(playerItem: PlayerItem) {
        for (listener in analyticEventListeners) {
            if (listener is AgnoplayDataPluginAnalyticsListener) {
                removeAnalyticsListener(listener)
            }
        }
        if (playerItem.agnoplayData == true && !playerItem.agnoplayDataCaptureEventType.isNullOrEmpty()) {
            addAnalyticsListener(AgnoplayDataPluginAnalyticsListener())
        }
    }

    /**
     * Reload suppresses a second UniquePlay and stops the current player only when autoplay is
     * explicitly false.
     */
    override fun reload(playerItem: PlayerItem?) {
        debug(logLevel, TAG, "Reload PlayerItem:  " + playerItem?.brandName + " - " + playerItem?.mediaId)
        if (playerItem == null) {
            agnoPlayerView.onPlaybackError()
        } else {
            ignoreUniquePlayEvent = true
            exoPlayerViewModel.currentPlayerItem = playerItem
            playerItemFetched(DataResource.Success(playerItem, "Media Asset Fetched successfully"), playerItem.autoplay == false)
        }
    }

    /**
     * Pauses running playback and shows the loader while fetching; the loader is hidden once the
     * item reaches playerItemFetched through load.
     */
    override suspend fun getPlayerItem(
        brandId: String,
        type: AssetSourceType?,
        videoId: String,
        preferredProtocol: String?,
        playAd: Boolean,
        advertTag: String?
    ): PlayerItem? {
        if (isPlaying) pause()
        showLoaderAnimation()
        return AgnoMediaPlayer.getPlayerItem(brandId, type, videoId, preferredProtocol, playAd, advertTag, exoPlayerViewModel.environment)
    }

    override suspend fun getPlayerItemFromUrl(
        brandId: String,
        type: AssetSourceType?,
        videoUrl: String,
        preferredProtocol: String?,
        playAd: Boolean,
        advertTag: String?
    ): PlayerItem? {
        if (isPlaying) pause()
        showLoaderAnimation()
        return AgnoMediaPlayer.getPlayerItemFromUrl(brandId, type, videoUrl, preferredProtocol, playAd, advertTag, exoPlayerViewModel.environment)
    }

    private fun showLoaderAnimation() {
        agnoPlayerView.showLoaderAnimation()
    }

    private fun hideLoaderAnimation() {
        agnoPlayerView.hideLoaderAnimation()
    }

    /**
     * Stops the current player before loading.
     */
    override fun load(playerItem: PlayerItem?) {
        load(playerItem, true)
    }

    /**
     * A null item shows the error view while the loader stays visible.
     */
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
            ignoreUniquePlayEvent = false
            exoPlayerViewModel.currentPlayerItem = playerItem
            playerItemFetched(
                DataResource.Success(
                    playerItem,
                    "Media Asset Fetched successfully"
                ),
                shouldStopPlayer
            )
        }
    }

    /**
     * Only advanced audio-only podcasts have an expanded view.
     */
    override fun openExpandedPlayerView() {
        if (playerItem?.podcastFeature == PodcastFeature.ADVANCED &&
            playerItem?.audioOnly == true
        ) {
            showExpandedPlayerView()
        }
    }

    /**
     * Running playback is stopped before the message is shown.
     */
    override fun showError(errorMessage: String?) {
        if (isPlaying) {
            stop()
        }
        agnoPlayerView.onPlaybackError(errorMessage)
    }

    /**
     * Stops playback and clears the item, the view and the mini player; the players themselves
     * stay alive.
     */
    override fun reset() {
        stop()
        exoPlayerViewModel.currentPlayerItem = null
        agnoPlayerView.reset()
        miniPlayerView?.reset()
    }

    /**
     * A live or resuming Cast session takes over as the current player with re-preparation of the
     * item; without a current player, state is restored from the service after 500 ms; otherwise
     * playback stopped when backgrounding is resumed.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        debug(logLevel, TAG, "LifecycleOwner onResume")
        val player = this
        if (castPlayer?.isCastSessionAvailable == true || castContext?.sessionManager?.currentCastSession?.isResuming == true) {
            setCurrentPlayer(castPlayer!!, false, true)
        }
        updateChromeCastSupport()

        // Not setting up a player means this is a fresh instance, for example after the host was
        // recreated.
        if (currentPlayer == null) {
            // No player set up yet: restore the state from the service connection after a short delay
            mainHandler.postDelayed({
                // Restores only when the service holds an item that has started or paused; the
                // service's item is stored only if no branded item is set here.
                if (player.connection.playerItem != null && player.connection.mediaStartedPlayingOrPaused()) {
                    val playerItem = player.connection.playerItem
                    val isAudioPlayer = playerItem?.podcastFeature == PodcastFeature.ADVANCED && playerItem?.audioOnly == true
                    if (player.exoPlayerViewModel
                            .currentPlayerItem?.brandName == null
                    ) {
                        player.exoPlayerViewModel.currentPlayerItem = playerItem
                        player.miniPlayerView?.let { miniPlayer ->
                            miniPlayer.setPlayerItem(playerItem)
                            miniPlayer.showOrHide(isAudioPlayer)
                        }
                    }

                    player.setCurrentPlayer(player.requireExoPlayer())
                    // Video items restart from saved progress and copy the service's state: play
                    // when it is playing or buffering, otherwise load paused.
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
                // After a background pause, play resumes, the saved progress is removed and
                // startOffset cleared, so later play calls continue from the current position
                // instead of seeking back.
                if (player.pausedWhenEnteringBackground) {
                    player.play()
                    player.pausedWhenEnteringBackground = false
                    player.progressPrefs.edit()
                        .remove(player.playerItem?.identifier)
                        .apply()
                    player.exoPlayerViewModel.currentPlayerItem = (
                        player.playerItem?.copy(
                            startOffset = null
                        )
                    )
                }
            }, 500)
        } else {
            player.agnoPlayerView.onResume()

            // startOffset is set from saved progress before play() so play seeks there, then
            // cleared the same way.
            if (player.pausedWhenEnteringBackground) {
                player.exoPlayerViewModel.currentPlayerItem = (player.playerItem?.copy(
                    startOffset = player.progressPrefs
                        .getLong(player.playerItem?.identifier, -1)
                ))
                player.play()
                player.pausedWhenEnteringBackground = false
                player.progressPrefs.edit()
                    .remove(player.playerItem?.identifier)
                    .apply()
                player.exoPlayerViewModel.currentPlayerItem = (
                    player.playerItem?.copy(
                        startOffset = null
                    )
                )
            }
        }
    }

    /**
     * Work is done only on API 24 and above, and only when an item exists; the timer restarts and
     * the Cast player is used when a session is available and the item allows it.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        debug(logLevel, TAG, "LifecycleOwner onStart")
        if (Util.SDK_INT >= 24) {
            if (exoPlayerViewModel.currentPlayerItem != null) {
                resetTimer()
                // setCurrentPlayer keeps the existing player when it is already current, so
                // repeated onStart calls only rebind the view.
                val player: Player = if (castPlayer != null && castPlayer?.isCastSessionAvailable == true && exoPlayerViewModel.currentPlayerItem?.chromecastEnabled == true) {
                    castPlayer!!
                } else {
                    requireExoPlayer()
                }
                setCurrentPlayer(player, false, false)
                agnoPlayerView.onResume()
            }
        }
    }

    /**
     * Pausing is skipped in picture-in-picture; otherwise the Cast state listener is dropped
     * unless casting, and local video is paused and marked for resumption.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        debug(logLevel, TAG, "LifecycleOwner onPause")

        // Do not pause for PiP mode
        val activity = context
        // supportsPipFeature is true only while the activity is actually in picture-in-picture
        // mode.
        if (activity is Activity && supportsPipFeature(activity)) {
            return
        }
        if (currentPlayer !== castPlayer) {
            castStateListener?.let { castContext?.removeCastStateListener(it) }
            castStateListener = null
        }

        // Cast playback and service audio keep playing in the background.
        if (castPlayer?.isPlaying != true
            && (!isPlayingAudioFileAndAudioPlayerEnabled())
        ) {
            if (isPlaying) {
                pausedWhenEnteringBackground =  isPlaying || exoPlayer?.isPlayingAd == true
                pause()
            }
        }
    }

    /**
     * Leaving the screen while in picture-in-picture stops playback.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        debug(logLevel, TAG, "LifecycleOwner onStop")
        agnoPlayerView.onPause()
        if (exoPlayerViewModel.agnoMediaPlayerSettings.inPictureInPictureMode) {
            stop()
        }
    }

    /**
     * Dismisses the expanded view, releases the local player and observers, then the Cast player,
     * ads loader and CIM player, and resets the live counter.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        debug(logLevel, TAG, "LifecycleOwner onDestroy")
        agnoPlayerExpandedView?.dismiss()
        release()
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer?.release()
        currentPlayer?.release()
        releaseAdsLoader()
        currentPlayer = null
        castPlayer = null
        exoPlayerViewModel.cimPlayer = null
        resetLiveStreamEventValues()
    }

    /**
     * Also clears any views left in the ad overlay and forgets the stored ad tag, so the next
     * non-unique play builds a new loader.
     */
    private fun releaseAdsLoader() {
        adsLoader?.release()
        adsLoader = null
        agnoPlayerView.playerView.overlayFrameLayout?.removeAllViews()
        exoPlayerViewModel.currentAdsTag = null
    }

    /**
     * The fullscreen button appears only once a callback is registered.
     */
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
     * Covers all routes because playbackState reads the service state for audio.
     */
    override val isPlaying: Boolean get() = playbackState == Player.STATE_READY

    /**
     * null when the current player is not an ExoPlayer, such as on Cast or the service route.
     */
    override val isMuted: Boolean? get() {
        return (currentPlayer as? ExoPlayer)?.let { player ->
            player.volume == 0f
        }
    }

    /**
     * Allowed only while local, non-service video is actually playing.
     */
    override fun canEnterPictureInPicture(): Boolean = currentPlayer == exoPlayer &&
        exoPlayer?.isPlaying == true &&
        !isPlayingAudioFileAndAudioPlayerEnabled()

    /**
     * The Cast flag here only checks device availability, not whether the item allows casting.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        exoPlayerViewModel.agnoMediaPlayerSettings.inPictureInPictureMode =
            isInPictureInPictureMode
        agnoPlayerView.onPictureInPictureModeChanged(
            isInPictureInPictureMode,
            currentMediaType.value ?: CurrentMediaType.VOD,
            castContext != null && !(castContext?.castState == CastState.NO_DEVICES_AVAILABLE),
            exoPlayerViewModel.currentPlayerItem
        )
    }

    /**
     * Applies to later fetches through getPlayerItem and to the service; current playback stops
     * first.
     */
    override fun setEnvironment(environment: Environment) {
        if (isPlaying) {
            stop()
        }
        exoPlayerViewModel.environment = environment
        connection.environment = environment
    }

    override fun onFullScreenChanged(isFullScreen: Boolean) {
        exoPlayerViewModel.agnoMediaPlayerSettings.isFullScreen = isFullScreen
        agnoPlayerView.onFullScreenChanged(isFullScreen)
    }

    /**
     * Passes playCurrentPlayerItem false because handlePlayerItem, its caller, prepares the item
     * itself.
     */
    private fun initializeCurrentPlayer() {
        val player: Player = if (castPlayer != null && castPlayer?.isCastSessionAvailable == true && exoPlayerViewModel.currentPlayerItem?.chromecastEnabled == true) {
            initializeCastPlayer()!!
        } else {
            requireExoPlayer()
        }
        setCurrentPlayer(player, playCurrentPlayerItem = false)
    }


    /**
     * Switching to the same player only rebinds the view. Otherwise the old player's position,
     * window and play-when-ready are saved unless it had ended (a swap saves them anyway), the old
     * player is stopped and emptied, the stored volume or mute is applied, and the item is
     * optionally prepared again.
     */
    private fun setCurrentPlayer(newPlayer: Player, forcePlayWhenReady: Boolean = false, playCurrentPlayerItem: Boolean = false) {
        if (currentPlayer == newPlayer) {
            currentPlayer = newPlayer
            agnoPlayerView.setPlayer(newPlayer)
            return
        }
        // With no previous player, Created is sent here and again at the end.
        if (currentPlayer == null) {
            defaultAnalyticsEventListener.onEvent(Event.Created(player = newPlayer), this)
        }
        var playWhenReady = false
        // playWhenReady stays false when the old player had ended, so re-preparation does not
        // autoplay unless forced.
        currentPlayer?.let {
            if (it.playbackState != Player.STATE_ENDED || switchingPlayer) {
                exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition = it.currentPosition
                exoPlayerViewModel.agnoMediaPlayerSettings.currentWindow = it.currentMediaItemIndex
                playWhenReady = it.playWhenReady
            }
            it.stop()
            it.clearMediaItems()
        }
        currentPlayer = newPlayer
        // -1 means no stored volume, leaving the new player's level untouched.
        if (exoPlayerViewModel.agnoMediaPlayerSettings.volume != -1f) {
            if (currentPlayer == exoPlayer) {
                exoPlayer?.volume = exoPlayerViewModel.agnoMediaPlayerSettings.volume
            } else if (currentPlayer == castPlayer) {
                castContext?.sessionManager?.currentCastSession?.setMute(exoPlayerViewModel.agnoMediaPlayerSettings.volume == 0f)
            }
        }
        currentPlayer?.addListener(playerStateListener)
        agnoPlayerView.setPlayer(currentPlayer)
        // Re-preparing here goes through preparePlayerItem without a unique play, so position and
        // latches carry over.
        if (playCurrentPlayerItem) {
            exoPlayerViewModel.currentPlayerItem?.let {
                preparePlayerItem(playerItem = it, autoPlay = playWhenReady || forcePlayWhenReady, uniquePlay = false)
            }
        }
        defaultAnalyticsEventListener.onEvent(Event.Created(player = currentPlayer), this)
    }


    /**
     * Returns the cached Cast player or builds one when a cast context exists, wiring the
     * listeners that swap players as sessions come and go.
     */
    private fun initializeCastPlayer(): CastPlayer? {
        if (castPlayer != null) return castPlayer
        val player = castContext?.let {
            val castPlayer = CastPlayer(it, CastMediaItemConverter())
            castPlayer.addListener(castPlayerEventListener)
            castPlayer
        }
        player?.let {
            it.setSessionAvailabilityListener(object : SessionAvailabilityListener {
                // Only cast-enabled items move to the receiver, with switchingPlayer set and the
                // service paused; the device name is shown either way.
                override fun onCastSessionAvailable() {
                    exoPlayerViewModel.currentPlayerItem?.takeIf { it.chromecastEnabled == true }?.let {
                        switchingPlayer = true
                        setCurrentPlayer(player)
                        connection.pauseIfNeeded()
                        connection.setCasting(player)
                    }
                    agnoPlayerView.onChromeCastConnectedToDevice(chromeCastConnectedDeviceName = castContext?.sessionManager?.currentCastSession?.castDevice?.friendlyName)
                }

                // Losing the session always returns to the local player at the saved position.
                override fun onCastSessionUnavailable() {
                    switchingPlayer = true
                    setCurrentPlayer(requireExoPlayer())
                }
            })
        }
        // A null player unbinds the Cast control view.
        agnoPlayerView.findViewById<PlayerControlView>(R.id.castControlView).setPlayer(player)
        return player
    }

    /**
     * Without devices or a cast-enabled item, the button is hidden and any session is ended;
     * otherwise the old state listener is replaced so only one is registered, and a Cast player is
     * ensured.
     */
    private fun updateChromeCastSupport() {
        if (castContext?.castState == CastState.NO_DEVICES_AVAILABLE || exoPlayerViewModel.currentPlayerItem?.chromecastEnabled != true) {
            agnoPlayerView.updateChromeCastAvailability(false)
            castContext?.sessionManager?.endCurrentSession(false)
        } else {
            agnoPlayerView.updateChromeCastAvailability(true)
            castStateListener?.let { castContext?.removeCastStateListener(it) }
            // The listener re-evaluates the button on every Cast state change; a null
            // chromecastEnabled keeps the button visible here.
            castStateListener = CastStateListener {
                if (it == CastState.NO_DEVICES_AVAILABLE || exoPlayerViewModel.currentPlayerItem?.chromecastEnabled == false) {
                    agnoPlayerView.updateChromeCastAvailability(false)
                } else {
                    agnoPlayerView.updateChromeCastAvailability(true)
                }
            }
            castContext?.addCastStateListener(castStateListener!!)
            initializeCastPlayer()
        }
    }

//endregion

    // region CIM (Video Analytics)
    private fun configureCim() {
        // No CIM id means no CIM player, and the tracker calls receive null.
        exoPlayerViewModel.cimPlayer = (
            exoPlayerViewModel.currentPlayerItem?.let {
                val cimId = it.cimId
                if (cimId.isNullOrBlank()) {
                    null
                } else {
                    com.gemius.sdk.stream.Player("Agnoplayer-6.3.1", "https://gabe.hit.gemius.pl", cimId, PlayerData()).also {
                        it.setContext(context)
                    }
                }
            }
        )
    }
//endregion

    // region Mux (Video Analytics)
    private fun configureMux(playerItem: PlayerItem?) {
        // The previous tracker is released first, so each item gets at most one.
        statsTracker?.release()
        statsTracker = null
        playerItem?.let {
            val muxId = it.muxId
            if (!muxId.isNullOrBlank()) {
                val muxSampleRate = it.muxAnalyticsSampleRate
                if (muxSampleRate != null) {
                    // Sampling: Math.random gives a value in [0, 1); with a rate of 50, a draw of
                    // 0.3 gives 30 < 50 and creates the tracker, while 0.7 gives 70 and does not.
                    if (ceil(Math.random() * 100) < muxSampleRate) {
                        statsTracker = MuxStatsTracker(muxId, it.brandName ?: "", context)
                    }
                }
            }
        }
    }
//endregion

    private fun supportsPipFeature(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.packageManager.hasSystemFeature(
            PackageManager.FEATURE_PICTURE_IN_PICTURE
        ) && activity.isInPictureInPictureMode else false
    }

    /**
     * Resets the live stream event values
     */
    private fun resetLiveStreamEventValues() {
        // Sets the live counter back to zero so the next live event cycle starts over.
        livestreamPinEventTimeInSeconds = 0
    }

    /**
     * Read by the service route in handlePlayerItem to open the expanded view on first play.
     */
    override fun setAudioPlayerStartsFullscreen(expanded: Boolean) {
        openAdvancedPlayerExpanded = expanded
    }

    override fun setShareCallback(shareCallback: (PlayerItem) -> Unit) {
        this.shareCallback = shareCallback
    }

}
