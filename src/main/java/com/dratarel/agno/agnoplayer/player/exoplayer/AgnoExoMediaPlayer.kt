package com.dratarel.agno.agnoplayer.player.exoplayer

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStoreOwner
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.analytics.ad.AdErrorListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdEventListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdRequestEventListener
import com.dratarel.agno.agnoplayer.analytics.stats.StatsTracker
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.cim.CimTracker
import com.dratarel.agno.agnoplayer.player.AgnoErrorListener
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgnoPlayerState
import com.dratarel.agno.agnoplayer.player.AgnoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.mediasource.MediaSourceResolver
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerExpandedView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.exception
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.dratarel.agno.agnoplayer.util.mimeType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener
import java.util.Timer
import java.util.concurrent.CopyOnWriteArraySet
import org.koin.core.component.get
import org.koin.core.component.inject

class AgnoExoMediaPlayer private constructor(
    private val context: Context,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val sessionKey: String?,
    private val lifecycleOwner: LifecycleOwner,
    private val mediaSourceResolver: MediaSourceResolver,
    private val agnoPlayerView: AgnoPlayerView,
    private val miniPlayerView: AgnoPlayerMiniPlayerView?,
    private val logLevel: LogLevel?,
    private val getScreenSize: (() -> Point)?,
    private val connection: AgnoServiceConnection
) : AgnoMediaPlayer, AgoPlayerKoinComponent, DefaultLifecycleObserver {

    companion object {
        private val TAG = AgnoExoMediaPlayer::class.java.simpleName
        const val LIVE_STREAM_DEFAULT_DELAY_IN_SECONDS = 10
        const val PLAYER_NAME = "agnoplayer-android"
        const val DEFAULT_SEEK_VALUE = 10000
    }

    private var currentPlayer: Player? = null

    /**
     * Audio is declared as movie content with media usage.
     */
    private var audioAttributes: AudioAttributes =
        AudioAttributes.Builder()
            .setContentType(
                C.CONTENT_TYPE_MOVIE
            )
            .setUsage(
                C.USAGE_MEDIA
            )
            .build()
    private var exoPlayer: ExoPlayer? = null
    private var castPlayer: CastPlayer? = null
    private var castStateListener: CastStateListener? = null
    private var agnoPlayerExpandedView: AgnoPlayerExpandedView? = null
    private var statsTracker: StatsTracker? = null

    /**
     * Playback progress is stored in the private "VideoProgress" preferences file.
     */
    private val progressPrefs = context.getSharedPreferences("VideoProgress", Context.MODE_PRIVATE)
    private val trackInfoResolver: TrackInfoResolver = get()
    private val castPlayerEventListener = object : Player.Listener {}
    private val currentMediaType = MutableLiveData<CurrentMediaType>()

    private val trackSelector: DefaultTrackSelector = DefaultTrackSelector(context)

    private val cimTracker = CimTracker()
    /**
     * Reset whenever the playback position jumps.
     */
    private var trackedCimdataForCurrentItem = false

    private val mainHandler = Handler(Looper.getMainLooper())
    private val imageLoader = ImageLoader(context)

    private var isContentPlayEventSent: Boolean = false
    private var isUniquePlayEventSent: Boolean = false
    private var ignoreUniquePlayEvent: Boolean = false

    /**
     * The session is tagged with PLAYER_NAME and the connector below is bound to it.
     */
    private val mediaSession: MediaSessionCompat = MediaSessionCompat(context, PLAYER_NAME)
    private val mediaSessionConnector: MediaSessionConnector = MediaSessionConnector(mediaSession)
    private var shareCallback: ((PlayerItem) -> Unit)? = null
    private var pausedByScroll: Boolean = false
    private var onFullScreenRequestedCallback: ((Boolean) -> Unit)? = null

    private var openAdvancedPlayerExpanded = false

    private var switchingPlayer: Boolean = false
    private var castContext: CastContext? = null

    /**
     * Set only on backgrounding and cleared only after a successful resume.
     */
    private var pausedWhenEnteringBackground: Boolean = false

    private val viewAction =
        object : ViewAction {
            override fun onShowFullScreen() {
                agnoPlayerView.onBackPressed()
                showExpandedView()
            }

            override fun onShowMinimizedScreen() {
                agnoPlayerView.onBackPressed()
                showMinimizedView()
            }

            override fun onFullScreenVideoFinished() {
                showMinimizedView()
            }

            override fun onMinimizedVideoFinished() = Unit

            override fun onShowPictureInPicture() = Unit

            override fun onPlayerBackgrounded() {
                // Remembers whether playback was running, so foregrounding resumes only what
                // backgrounding paused.
                pausedWhenEnteringBackground = currentPlayer?.isPlaying ?: false
                currentPlayer?.pause()
            }

            override fun onPlayerForegrounded() {
                // Picture-in-picture blocks the resume. The flag is then kept, so a later
                // foreground can still resume.
                if (pausedWhenEnteringBackground && PiPHandler.isPlayerInPictureInPicture.not()) {
                    currentPlayer?.play()
                    pausedWhenEnteringBackground = false
                }
            }
        }

    // Analytics
    private val exoPlayerViewModel by inject<AgnoPlayerViewModel>()
    private val dataSourceFactory: DataSource.Factory by inject()
    private val percentProgressEventChannel = MutableLiveData<Event>()
    private val thirtySecondsProgressEventChannel = MutableLiveData<Event>()
    /**
     * A copy-on-write set lets listeners be added or removed while events are being dispatched.
     * Adding the same listener twice has no effect.
     */
    private val analyticEventListeners = CopyOnWriteArraySet<AnalyticsEventListener>()
    private val analyticsListener: AnalyticsListener = object : AnalyticsListener {
        override fun onPositionDiscontinuity(
            eventTime: AnalyticsListener.EventTime,
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // Any seek or transition marks CIM data as not yet tracked for the current item.
            trackedCimdataForCurrentItem = false
        }
    }


    // Observers
    private val playerStateListeners = CopyOnWriteArraySet<AgnoPlayerStateListener>()
    /**
     * Same copy-on-write rules as the state listeners, so error dispatch tolerates changes during
     * iteration.
     */
    private val playerErrorListener = CopyOnWriteArraySet<AgnoErrorListener>()

    private val defaultAnalyticsEventListener = object : AnalyticsEventListener {}

    private val defaultPlayerStateListener = object : AgnoPlayerStateListener {}

    private val playerStateListener: Player.Listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // Cast player events go only to castPlayerEventListener and are never passed to
            // playerStateListeners.
            if (player == castPlayer) {
                castPlayerEventListener.onEvents(player, events)
                return
            }
            // Buffering and ended are checked before isPlaying. Any other case, idle included, is
            // reported as paused.
            val state = when {
                player.playbackState == Player.STATE_BUFFERING -> AgnoPlayerState.StateBuffering
                player.playbackState == Player.STATE_ENDED -> AgnoPlayerState.StateEnded
                player.isPlaying -> AgnoPlayerState.StatePlaying
                else -> AgnoPlayerState.StatePaused
            }
            playerStateListeners.forEach { it.onStateChanged(state) }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // A video whose width equals VIDEO_WIDTH_OF_CVT_VIDEO shows the working-on-it overlay.
            // Any other width hides it.
            if (videoSize.width == AgnoPlayerView.VIDEO_WIDTH_OF_CVT_VIDEO) {
                agnoPlayerView.showWorkingOnIt()
            } else {
                agnoPlayerView.hideWorkingOnIt()
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // CIM tracking gets the new position in ms together with ExoPlayer's discontinuity
            // reason.
            cimTracker.onPositionDiscontinuity(newPosition.positionMs, reason)
        }
    }

    private val imaAdEventListener: AdEventListener = AgnoImaAdsLoader.ImaAdEventListener().also {
        it.addEventListener { }
    }
    private val imaAdRequestEventListener: AdRequestEventListener = AgnoImaAdsLoader.ImaAdRequestListener().also {
        it.addEventListener { }
    }
    private val imaAdErrorListener: AdErrorListener = AgnoImaAdsLoader.ImaAdErrorListener().also {
        it.addEventListener { }
    }
    private var adsLoader: AgnoImaAdsLoader? = null

    /**
     * Starts at the 10-second default and can be changed later.
     */
    private var livestreamPinEventTimeInSeconds: Int = LIVE_STREAM_DEFAULT_DELAY_IN_SECONDS
    private val livestreamEventRunnable = Runnable { }
    private val timerRunnable = Runnable { }
    private var playerTimer: Timer? = null

    private val processLifecycleObserver = object : DefaultLifecycleObserver {}
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { }

    /**
     * Builds the item from playerItemSource when present, else from url. The declared mimeType is
     * preferred and the resolver is only a fallback. mediaItem is definitely assigned only because
     * exception(...) never returns, so every failing branch must end in that call.
     */
    private fun createMediaItemFromPlayerItem(it: PlayerItem): MediaItem.Builder {
        val mediaItem: MediaItem.Builder
        val source = it.playerItemSource
        if (source != null) {
            val uri = Uri.parse(source.src)
            val mimeType = source.mimeType(context)
            if (mimeType.isNullOrBlank().not()) {
                mediaItem = MediaItem.Builder().setMimeType(mimeType).setUri(uri)
            } else {
                val resolveMimeType = mediaSourceResolver.getMimeTypeFromUri(uri)
                // On the source path only a blank resolved type fails. A null type is passed
                // through to setMimeType, unlike the url path below, where null also fails.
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
                // On the url path a null or blank type fails before the builder is made.
                if (mimeType.isNullOrBlank()) {
                    exception(logLevel, TAG) {
                        "PlayerItem invalid mimeType"
                    }
                }
                mediaItem = MediaItem.Builder().setUri(uri).setMimeType(mimeType)
            } else {
                // This branch is reached when the item has neither a source nor a url.
                exception(logLevel, TAG) {
                    "PlayerItem has both invalid source and invalid url"
                }
            }
        }
        return mediaItem
    }

}
