package com.dratarel.agno.agnoplayer.player.exoplayer

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.distinctUntilChanged
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.analytics.ad.AdErrorListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdEventListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdRequestEventListener
import com.dratarel.agno.agnoplayer.data.model.cim.CimTracker
import com.dratarel.agno.agnoplayer.player.AgnoErrorListener
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgnoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.ExoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.dratarel.agno.agnoplayer.player.mediasource.MediaSourceResolver
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.player.ui.ViewAction
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.debug
import com.dratarel.agno.agnoplayer.util.distinctUntilChangedByName
import com.dratarel.agno.agnoplayer.util.exception
import com.dratarel.agno.agnoplayer.util.imageutil.DefaultImageLoader
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.gemius.sdk.stream.Player.EventType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import org.koin.core.component.get
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.roundToInt

/**
 * Media player that switches between a local ExoPlayer, a CastPlayer and playback in the bound
 * service. It forwards analytics, CIM tracking, state and error events to registered listeners.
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
    }

    private var exoPlayer: ExoPlayer? = null
    private var castPlayer: CastPlayer? = null
    private var currentPlayer: Player? = null
    private val connection: AgnoServiceConnection = get()
    private var ignoreUniquePlayEvent = false
    private var onFullScreenRequestedCallback: ((Boolean) -> Unit)? = null
    private var isContentPlayEventSent = false
    private var isUniquePlayEventSent = false
    private var trackedCimdataForCurrentItem = false
    /**
     * getSharedInstance throws when Google Play services cannot provide casting. A null
     * CastContext disables casting, and every cast path checks for null.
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
    private var audioAttributes: AudioAttributes =
        AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE)
            .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL).build()
    /**
     * Stores the last playback position in milliseconds, keyed by the item identifier.
     */
    private val progressPrefs: SharedPreferences =
        context.getSharedPreferences("progress_prefs", Context.MODE_PRIVATE)
    private val trackInfoResolver = TrackInfoResolver(context)
    private val castPlayerEventListener = object : Player.Listener {
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // Only user seeks are reported. Automatic transitions and other discontinuities are
            // ignored.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Seeked(position = castPlayer?.currentPosition ?: C.TIME_UNSET),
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

        // State handling for the cast player. It mirrors the local AnalyticsListener but reads
        // positions from castPlayer.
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
            if (playbackState != Player.STATE_IDLE && playWhenReady) {
                agnoPlayerView.mediaChanged(
                    exoPlayerViewModel.currentPlayerItem,
                    getCurrentItemType(),
                    exoPlayerViewModel.agnoMediaPlayerSettings.inPictureInPictureMode
                )
            }
            if (playbackState == Player.STATE_ENDED) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Ended(position = castPlayer?.currentPosition ?: C.TIME_UNSET),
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
                // When a cast item ends, the item is prepared again from position 0 with false as
                // the second argument. This puts the item back at its start.
                if (this@AgnoExoMediaPlayer.currentPlayer == castPlayer) {
                    exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition = 0
                    exoPlayerViewModel.currentPlayerItem?.let {
                        preparePlayerItem(it, false, false)
                    }
                }
            }
            // IDLE, ENDED and BUFFERING all count as waiting for analytics.
            if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || playbackState == Player.STATE_BUFFERING) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Waiting(position = castPlayer?.currentPosition ?: C.TIME_UNSET),
                    this@AgnoExoMediaPlayer
                )
            }
            if (playbackState == Player.STATE_READY) {
                // Guarded so this block runs once per item. Live items start at their default
                // position on the first READY. The flag is set even when the UniquePlay event is
                // suppressed, so it cannot fire later for this item.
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
                // CIM program data is sent at most once per item and never during an ad. When
                // exoPlayer is null, isPlayingAd == false fails, so nothing is sent.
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
                // ContentPlay is sent once per item, only while casting is actually playing and no
                // ad is playing. Live-stream counters are reset first so live progress restarts
                // from this point.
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
                        Event.Playing(position = castPlayer?.currentPosition ?: C.TIME_UNSET),
                        this@AgnoExoMediaPlayer
                    )
                }
                // The stored playWhenReady is what onSingleTap reads to choose between pause and
                // play.
                exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = playWhenReady
                if (playWhenReady) {
                    defaultAnalyticsEventListener.onEvent(
                        Event.Play(position = castPlayer?.currentPosition ?: C.TIME_UNSET),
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
                        Event.Pause(position = castPlayer?.currentPosition ?: C.TIME_UNSET),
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

        override fun onPlayerError(error: PlaybackException) {
            defaultAnalyticsEventListener.onEvent(Event.Error(error.message), this@AgnoExoMediaPlayer)
            // Falling behind the live window is recovered by preparing the current item again. No
            // playback error is shown, no STOP event is sent and error listeners are not called.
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
    private val currentMediaType: MutableLiveData<CurrentMediaType> =
        MutableLiveData(CurrentMediaType.VOD)
    private val trackSelector: DefaultTrackSelector = DefaultTrackSelector(context)
    private val cimTracker: CimTracker =
        CimTracker(trackInfoResolver, mediaSourceResolver, context)
    private val imageLoader: ImageLoader = DefaultImageLoader(context)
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
    private val mediaSessionConnector: MediaSessionConnector = MediaSessionConnector(mediaSession)
    private val viewAction = object : ViewAction {

        override fun onSingleTap() {
            if (exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady)
                pause()
            else
                play()
        }

        override fun onDoubleTap() {
            val playerItem = exoPlayerViewModel.currentPlayerItem
            if (playerItem?.keyboardControls == true) onFullScreenButtonClicked()
        }

        override fun onDoubleTapRight() {
            val playerItem = exoPlayerViewModel.currentPlayerItem
            if (playerItem?.keyboardControls == true) exoPlayer?.apply {
                // Skips forward 10 s (10 * 1000 ms) only if the target stays before the duration.
                // At 55 s of 60 s nothing happens; the seek is not clamped.
                if ((currentPosition + 10 * 1000) < duration) {
                    seekTo(currentPosition + 10 * 1000)
                    agnoPlayerView.onQuickSeek(true, 10)
                }
            }
        }

        override fun onDoubleTapLeft() {
            val playerItem = exoPlayerViewModel.currentPlayerItem
            if (playerItem?.keyboardControls == true) exoPlayer?.apply {
                // Skips back 10 s only if the target stays above 0. At 8 s nothing happens, rather
                // than seeking to 0.
                if ((currentPosition - 10 * 1000) > 0) {
                    seekTo(currentPosition - 10 * 1000)
                    agnoPlayerView.onQuickSeek(false, 10)
                }
            }
        }

        override fun onVolumeButtonClicked() {
            // Muting re-applies the audio attributes without audio focus handling, so muted
            // playback holds no focus. Unmuting requests focus only if playback is currently
            // running.
            if (currentPlayer == null || currentPlayer is ExoPlayer) (currentPlayer as? ExoPlayer)?.apply {
                if (volume > 0f) {
                    setAudioAttributes(this@AgnoExoMediaPlayer.audioAttributes, false)
                    volume = 0f
                } else {
                    setAudioAttributes(this@AgnoExoMediaPlayer.audioAttributes, this@AgnoExoMediaPlayer.isPlaying())
                    volume = 1f
                }
            } else if (currentPlayer == castPlayer) {
                // Errors from changing the cast session mute state are logged and do not propagate
                // to the view.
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

        override fun onFullScreenButtonClicked() {
            // Only requests the change from the view and the callback. The stored isFullScreen
            // setting is not modified here.
            val newFullScreenState = !exoPlayerViewModel.agnoMediaPlayerSettings.isFullScreen
            agnoPlayerView.onFullScreenChanged(newFullScreenState)
            onFullScreenRequestedCallback?.invoke(newFullScreenState)
        }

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

        override fun onPauseButtonClicked() {
            defaultAnalyticsEventListener.onEvent(Event.ManualPause(), this@AgnoExoMediaPlayer)
        }

        override fun closeMiniPlayer() {
            defaultAnalyticsEventListener.onEvent(
                Event.CloseMiniPlayerClicked(), this@AgnoExoMediaPlayer
            )
            // Closing the mini player stops playback locally and in the service, then clears the
            // service's playback state.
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
     * Lazy, so the ViewModel is fetched on first use. It outlives this player across configuration
     * changes. A sessionKey gives each key its own instance within the same store owner.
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
     * Progress events go through LiveData because the runnables may post them from any thread with
     * postValue. Observers then receive them on the main thread, deduplicated by name.
     */
    private val percentProgressEventChannel = MutableLiveData<Event>()
    private val thirtySecondsProgressEventChannel = MutableLiveData<Event>()
    private val analyticsListener = object : AnalyticsListener {
        override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
            if (isPlaying) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Play(position = eventTime.eventPlaybackPositionMs),
                    this@AgnoExoMediaPlayer
                )
                // CIM play/pause events are skipped while an ad is playing, and also when
                // exoPlayer is null.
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
                    Event.Pause(position = eventTime.eventPlaybackPositionMs),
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
            // Each seek produces Seeking at the old position followed by Seeked at the new one.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                defaultAnalyticsEventListener.onEvent(
                    Event.Seeking(position = oldPosition.positionMs),
                    this@AgnoExoMediaPlayer
                )
                defaultAnalyticsEventListener.onEvent(
                    Event.Seeked(position = newPosition.positionMs),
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

        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
            error: IOException,
            wasCanceled: Boolean
        ) {
            // Only HTTP status errors are handled here; other load errors are left to
            // onPlayerError. A 404 on a live item shows the item's liveOfflineMessage instead of
            // the generic error.
            if (error is HttpDataSource.InvalidResponseCodeException) {
                val playerItem = exoPlayerViewModel.currentPlayerItem
                agnoPlayerView.onPlaybackError(
                    message = if (playerItem?.isLive == true && error.responseCode == 404) {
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
            // Unlike the cast listener, ENDED is excluded here, so a finished local item does not
            // trigger mediaChanged.
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
                agnoPlayerView.mediaChanged(
                    exoPlayerViewModel.currentPlayerItem,
                    getCurrentItemType(),
                    exoPlayerViewModel.agnoMediaPlayerSettings.inPictureInPictureMode
                )
            }
            if (playbackState == Player.STATE_ENDED) {
                // Cleared on end so that replaying the item can report ContentPlay again.
                isContentPlayEventSent = false
                defaultAnalyticsEventListener.onEvent(
                    Event.Ended(position = eventTime.eventPlaybackPositionMs),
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
                    Event.Waiting(position = eventTime.eventPlaybackPositionMs),
                    this@AgnoExoMediaPlayer
                )
            }
            // Local READY handling is shared with the service path through handleReadyState.
            if (playbackState == Player.STATE_READY) {
                handleReadyState(eventTime.eventPlaybackPositionMs, playWhenReady)
            }
        }

        override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
            defaultAnalyticsEventListener.onEvent(Event.Error(error.message), this@AgnoExoMediaPlayer)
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
     * Connect and read timeouts are 8 s each. Redirects between http and https are followed.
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
     * Copy-on-write sets allow listeners to be added or removed while an event is being
     * dispatched. Adding the same listener twice has no effect.
     */
    private val analyticEventListeners = CopyOnWriteArraySet<AnalyticsEventListener>()
    private val playerStateListeners = CopyOnWriteArraySet<AgnoPlayerStateListener>()
    private val playerErrorListener = CopyOnWriteArraySet<AgnoErrorListener>()
    private val defaultAnalyticsEventListener = object : AnalyticsEventListener {
        override fun onEvent(event: Event, playerItemHolder: PlayerItemHolder) {
            // Every listener receives this player as the holder, whatever holder was passed in.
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
    private val playerStateListener = ExoPlayerStateListener(defaultPlayerStateListener)
    /**
     * Reading exoPlayerViewModel here forces the lazy ViewModel to be created while this player is
     * being constructed.
     */
    private val imaAdEventListener: AdEventListener = AdEventListener(
        defaultAnalyticsEventListener, cimTracker, exoPlayerViewModel.cimPlayer, adManager = this
    )
    private val imaAdRequestEventListener =
        AdRequestEventListener(defaultAnalyticsEventListener, adManager = this)
    private val imaAdErrorListener = AdErrorListener(defaultAnalyticsEventListener, adManager = this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var livestreamPinEventTimeInSeconds = 0
    /**
     * Live-progress counter, in steps of 10, advanced only while live content (not an ad) plays
     * past position 0. Below 60 every nonzero step is posted (10, 20, 30, 40, 50); from 60 on only
     * multiples of 30 are posted (60, 90, 120), so 70 and 80 produce nothing. The first run at 0
     * posts nothing.
     */
    private val livestreamEventRunnable = Runnable {
        currentPlayer?.apply {
            if (isPlaying && !isPlayingAd && isCurrentMediaItemLive && currentPosition > 0) {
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
     * Runs on each tick. It posts five-percent progress for on-demand content and saves the
     * position under the item identifier. Example: 30000 ms of 600000 ms gives 5, so
     * FivePercentProgress(5) is posted. The same value posted on later ticks is filtered by
     * distinctUntilChangedByName.
     */
    private val timerRunnable = Runnable {
        currentPlayer?.let {
            if (it.isPlaying && !it.isPlayingAd) {
                val percentProgress = (it.currentPosition.toFloat() / it.contentDuration * 100).roundToInt()
                // Live items are excluded because a live position is not a share of a fixed
                // duration. The > 0 check also drops the negative result when contentDuration is
                // unset.
                if (!it.isCurrentMediaItemLive && percentProgress > 0 && percentProgress % 5 == 0) {
                    percentProgressEventChannel.postValue(Event.FivePercentProgress(percentProgress))
                }
                exoPlayerViewModel.currentPlayerItem?.identifier?.let { uid ->
                    progressPrefs.edit().putLong(uid, it.currentPosition).apply()
                }
            }
            // Priority order: casting, then ads, then live, then VOD. The value is posted on every
            // tick, so the observer's distinctUntilChanged keeps the view from being reconfigured
            // when nothing changed.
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
                // A null ad pair counts as not playing an ad, because -1.0 is below 0.0.
                val isPlayingAds = (playingAd?.first ?: -1.0) >= 0.0
                if (!isPlayingAds) {
                    exoPlayerViewModel.currentPlayerItem?.identifier?.let { uid ->
                        val playbackState = connection.playbackState.value
                        // While playing, the position is extrapolated from the last reported
                        // state. Example: position 60000, last update 2000 ms ago, speed 1.0 gives
                        // 62000. A paused state stores its position as is; a missing state stores
                        // 0.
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
    private val visibilityThreshold = 0.9
    private val processLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            debug(logLevel, TAG, "ProcessLifecycleOwner onDestroy")
            // When the process is destroyed, the player is released unless an audio file is
            // playing with the audio player enabled, so that playback can continue.
            if (!isPlayingAudioFileAndAudioPlayerEnabled()) {
                release()
            }
            super.onDestroy(owner)
        }
    }
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        autoPlayScrolled()
    }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
        currentMediaType.distinctUntilChanged().observe(lifecycleOwner, {
            viewAction.currentMediaTypeChanged(it)
        })
        percentProgressEventChannel.distinctUntilChangedByName().observe(lifecycleOwner, {
            it?.let { defaultAnalyticsEventListener.onEvent(it, this@AgnoExoMediaPlayer) }
        })
        thirtySecondsProgressEventChannel.distinctUntilChangedByName().observe(lifecycleOwner, {
            it?.let { defaultAnalyticsEventListener.onEvent(it, this@AgnoExoMediaPlayer) }
        })
        agnoPlayerView.setControlHandler(viewAction)
        agnoPlayerView.setTrackSelector(trackSelector)
        agnoPlayerView.setOnBigPlayButtonClicked {
            play()
        }
        miniPlayerView?.setControlHandler(viewAction)
        // Removing before adding keeps the scroll listener registered only once across items. It
        // is active only for items that autoplay only when in view.
        exoPlayerViewModel.setAfterCurrentPlayerSet {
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

        // A null event type means the service asks for program data rather than a single event.
        // The data is then marked as tracked for the current item.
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
        // The pair holds position (first) and playWhenReady (second) reported by the service.
        connection.readyState.observe(lifecycleOwner, {
            handleReadyState(it.first.toLong(), it.second)
        })
        // While casting, a play request for the current media id sets its start offset and
        // prepares the cast item again. Otherwise the request goes to the service, with a missing
        // offset treated as 0.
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
        // While casting, pausing records the current cast position as both the playback position
        // and the start offset, so the next play resumes there.
        connection.pauseAudioMediaId.observe(lifecycleOwner, {
            if (currentPlayer == castPlayer) {
                exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition =
                    castPlayer?.currentPosition ?: 0L
                getPlayerItem()?.startOffset = castPlayer?.currentPosition
                exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady = false
                currentPlayer?.playWhenReady = false
            } else {
                connection.transportControls?.pause()
            }
        })
    }
}
