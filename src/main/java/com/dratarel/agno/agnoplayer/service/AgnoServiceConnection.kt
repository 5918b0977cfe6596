/*
 * Gives the app one shared client of the playback service. It connects a MediaBrowserCompat,
 * builds a MediaControllerCompat once connected, and mirrors playback state and metadata into
 * LiveData. Playback calls go through the controller's transport controls, and custom commands
 * reach the service only while the browser is connected. Session events from the service are
 * matched by name and turned into Event objects for every registered AnalyticsEventListener. A 500
 * ms timer, running only during ad-free playback, emits five-percent progress events. When a cast
 * player is set, it takes over forward and rewind and feeds castPlaybackState.
 */
package com.dratarel.agno.agnoplayer.service

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.analytics.ad.AdType
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.AgnoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.gemius.sdk.stream.Player
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ext.cast.CastPlayer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.roundToInt

/**
 * Playback state used before the session reports one and whenever it reports null.
 */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

/**
 * Metadata without a media ID, so hasPlayableItem returns false for it.
 */
val NOTHING_PLAYING: MediaMetadataCompat =  MediaMetadataCompat.Builder().build()

/**
 * Class to manage the connection between the media browser and the application.
 *
 * Global object instance that keeps track of the MediaBrowser, MediaController, the playbackState
 * and the metadata of the media being played (Live data)
 */
class AgnoServiceConnection(context: Context, serviceComponent: ComponentName) : PlayerItemHolder {

    // Double-checked locking on the volatile field creates a single instance. The first call's
    // context and component are kept, and later arguments are ignored. Creating the instance
    // starts connecting at once, because mediaBrowser connects in its initializer.
    companion object {
        @Volatile
        private var instance: AgnoServiceConnection? = null

        fun getInstance(
            context: Context,
            serviceComponent: ComponentName = ComponentName(
                context,
                AgnoPlayerMediaService::class.java
            )
        ) =
            instance ?: synchronized(this) {
                instance ?: AgnoServiceConnection(context, serviceComponent).also { instance = it }
            }
    }

    // Set by sendCommand for load-data and exposed as playerItem.
    private var commandPlayerItem: PlayerItem? = null
    var castPlayer: CastPlayer? = null
    var environment: Environment = Environment.PROD
    // Posted by playMediaIdForCastOrLocal as media ID and start position for observers to act on;
    // this class only posts it.
    val playAudioMediaId = MutableLiveData<Pair<String, Long>>(null)
    val pauseAudioMediaId = MutableLiveData<String>(null)
    // postValue applies on the main thread later, so `.value` reads null until then, which is why
    // readers here use safe calls.
    val isConnected = MutableLiveData<Boolean>().apply { postValue(false) }
    val networkFailure = MutableLiveData<Boolean>().apply { postValue(false) }
    // first is the ad duration, -1.0 once an ad completes, or null before any ad; second is the ad
    // position in ms.
    val playingAds = MutableLiveData<Pair<Double, Long>>().apply { postValue(null) }
    // Posted only after an ad has completed on this connection, with program events, buffering and
    // completion.
    val cimTrackingEvent = MutableLiveData<Player.EventType>()
    // Event time and playWhenReady taken from the service's READY state change.
    val readyState = MutableLiveData<Pair<Long, Boolean>>()
    val playbackState = MutableLiveData<PlaybackStateCompat>().apply { postValue(EMPTY_PLAYBACK_STATE) }
    val castPlaybackState = MutableLiveData<Int?>().apply { postValue(null) }
    val nowPlaying = MutableLiveData<MediaMetadataCompat>().apply { postValue(NOTHING_PLAYING) }

    // False when no metadata has arrived, for NOTHING_PLAYING, after clearPlaybackState, or for a
    // blank ID.
    fun hasPlayableItem(): Boolean {
        val id = nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return false
        return id.isNotBlank()
    }

    // Null until onConnected builds the controller, so every transport call before then is
    // silently skipped.
    val transportControls: MediaControllerCompat.TransportControls?
        get() = mediaController?.transportControls

    // Must be declared before mediaBrowser, because the browser's initializer passes it and Kotlin
    // runs property initializers top to bottom.
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    private val mediaBrowser =
        MediaBrowserCompat(
            context,
            serviceComponent,
            mediaBrowserConnectionCallback,
            null
        ).apply { connect() }

    // Set in onConnected; sendCommand and transportControls read it.
    private var mediaController: MediaControllerCompat? = null

    // CopyOnWriteArraySet lets listeners be added or removed while an event is being fanned out to
    // them.
    private val analyticEventListeners = CopyOnWriteArraySet<AnalyticsEventListener>()
    private val stateListeners = CopyOnWriteArraySet<AgnoPlayerStateListener>()

    // The same ID as the one playing only resumes. A new ID is prepared, sought and played in that
    // order, through asynchronous transport calls.
    fun playMediaId(mediaId: String?, startPosition: Long) {
        mediaId?.let {
            if (mediaId == nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                transportControls?.play()
            } else {
                transportControls?.prepareFromMediaId(mediaId, null)
                transportControls?.seekTo(startPosition)
                transportControls?.play()
            }
        }
    }

    // Acts only when mediaId is the item already playing; otherwise nothing happens.
    fun resumePlay(mediaId: String?, startPosition: Long) {
        mediaId?.let {
            if (mediaId == nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                transportControls?.seekTo(startPosition)
                transportControls?.play()
            }
        }
    }

    // Ignores IDs other than the one playing.
    fun seekTo(mediaId: String?, startPosition: Long) {
        mediaId?.let {
            if (mediaId == nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                transportControls?.seekTo(startPosition)
            }
        }
    }

    // Estimates the position from the last state: while playing, it adds the time since the update
    // times the speed. For example, 10,000 ms updated 2,000 ms ago at speed 1.0 gives 12,000, and
    // forward(30000) seeks to 42,000. With no state it seeks to 0.
    fun forward(duration: Int) {
        if (castPlayer == null) {
            val currentPosition = playbackState.value?.let {
                if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                    val timeDiff = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
                    (it.position + timeDiff * it.playbackSpeed).toLong()
                } else {
                    it.position
                }
            }
            if (currentPosition == null || transportControls == null) {
                transportControls?.seekTo(0)
            } else {
                transportControls?.seekTo(currentPosition + duration)
            }
        } else {
            // While casting, the cast player's own position is used, and local state is not
            // consulted.
            castPlayer?.seekTo(castPlayer!!.currentPosition + duration)
        }
    }

    // Same estimate as forward, and 0 when no state has arrived.
    val currentPositionFromPlaybackState: Long get() = playbackState.value?.let {
        if (it.state == PlaybackStateCompat.STATE_PLAYING) {
            val timeDiff = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
            (it.position + timeDiff * it.playbackSpeed).toLong()
        } else {
            it.position
        }
    } ?: 0

    // Mirrors forward: paused at 20,000 ms, rewind(15000) seeks to 5,000. The result is not
    // clamped at 0.
    fun rewind(duration: Int) {
        if (castPlayer == null) {
            val currentPosition = playbackState.value?.let {
                if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                    val timeDiff = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
                    (it.position + timeDiff * it.playbackSpeed).toLong()
                } else {
                    it.position
                }
            }
            if (currentPosition == null || transportControls == null) {
                transportControls?.seekTo(0)
            } else {
                transportControls?.seekTo(currentPosition - duration)
            }
        } else {
            castPlayer?.seekTo(castPlayer!!.currentPosition - duration)
        }
    }

    // Missing metadata gives 0, and so does a missing duration key, since getLong then returns 0.
    val currentMediaDuration: Long get() {
        val duration =
            nowPlaying.value?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: return 0L
        return duration
    }

    // Returns true whenever the browser is connected, even before mediaController exists, in which
    // case the command is dropped. The load-data item is cached first, so playerItem reflects it
    // at once.
    fun sendCommand(command: String, parameters: Bundle?): Boolean = if (mediaBrowser.isConnected) {
        if (command == "cmd_load_data")
            commandPlayerItem = parameters?.getParcelable("bundle_key_player_item")
        // No result receiver is passed, so the service's reply is not observed.
        mediaController?.sendCommand(command, parameters, null)
        true
    } else {
        false
    }

    // Pauses only from STATE_PLAYING; buffering or other states are left alone.
    fun pauseIfNeeded() {
        playbackState.value?.let {
            if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                transportControls?.pause()
            }
        }
    }

    // Only posts the ID and position; the controller is not touched here.
    fun playMediaIdForCastOrLocal(mediaId: String?, position: Long) {
        mediaId?.let {
            playAudioMediaId.postValue(Pair(it, position))
        }
    }

    // ManualPause is reported even when mediaId is null.
    fun pauseMediaIdForCastOrLocal(mediaId: String?) {
        defaultAnalyticsEventListener.onEvent(Event.ManualPause(), this)
        mediaId?.let {
            pauseAudioMediaId.postValue(it)
        }
    }

    // Listeners added for earlier cast players stay on those players; passing null only clears the
    // field.
    fun setCasting(castPlayer: CastPlayer?) {
        this.castPlayer = castPlayer
        castPlayer?.addListener(castPlayerEventListener)
    }

    // Reaches the service's volume command, which sets player.volume; it is dropped while
    // disconnected.
    fun setVolume(volume: Float) {
        val bundle = Bundle().apply { putFloat("volume", volume) }
        sendCommand("cmd_adjust_volume", bundle)
    }

    // Uses setValue, so it must run on the main thread. nowPlaying becomes null rather than
    // NOTHING_PLAYING.
    fun clearPlaybackState() {
        transportControls?.stop()
        playbackState.value = EMPTY_PLAYBACK_STATE
        playingAds.value = null
        nowPlaying.value = null
    }

    // Keeps at most one listener per concrete class: an earlier listener of the same class is
    // replaced.
    fun addAnalyticsEventListener(analyticsEventListener: AnalyticsEventListener) {
        for (cachedListener in analyticEventListeners) {
            if (cachedListener.javaClass == analyticsEventListener.javaClass) {
                removeAnalyticsEventListener(cachedListener)
            }
        }
        analyticEventListeners.add(analyticsEventListener)
    }

    fun removeAnalyticsEventListener(analyticsEventListener: AnalyticsEventListener) {
        analyticEventListeners.remove(analyticsEventListener)
    }

    fun addStateListener(stateListener: AgnoPlayerStateListener) {
        stateListeners.add(stateListener)
    }

    fun removeStateListener(stateListener: AgnoPlayerStateListener) {
        stateListeners.remove(stateListener)
    }

    // No ad is active while the duration is null or negative, for example -1.0 after COMPLETED.
    fun isNotPlayingAds(): Boolean {
        return playingAds.value?.first.let { d -> d == null || d < 0 }
    }

    // Returns `true` if the mediaPlayer has started playing or paused
    fun mediaStartedPlayingOrPaused(): Boolean {
        // Relies on the numeric order of PlaybackStateCompat states, so states numbered above
        // STATE_PAUSED, such as STATE_BUFFERING or STATE_ERROR, also return true.
        return playbackState.value.let {
            ((it?.state ?: PlaybackStateCompat.STATE_NONE) >= PlaybackStateCompat.STATE_PAUSED)
        }
    }

    // Returns `true` if the mediaPlayer is currently playing or buffering
    fun mediaPlayingOrBuffering(): Boolean {
        // By the same ordering, STATE_ERROR and the skipping and connecting states also count
        // here.
        return playbackState.value.let {
            ((it?.state ?: PlaybackStateCompat.STATE_NONE) >= PlaybackStateCompat.STATE_PLAYING)
        }
    }

    // 0 when no playback state has arrived yet.
    val bufferedPositionFromPlaybackState: Long get() = playbackState.value?.let {
        it.bufferedPosition
    } ?: 0

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var progressTrackerTimer: Timer? = null
    private var isTrackingStarted = false
    // Cancels the timer and drops runnables it already posted, so no progress event fires after
    // stopping.
    private fun stopProgressTracking() {
        isTrackingStarted = false
        progressTrackerTimer?.cancel()
        mainHandler.removeCallbacks(progressTrackerRunnable)
    }

    // A background Timer posts the runnable to the main thread every 500 ms, starting at once, so
    // the LiveData reads happen on the main thread. The caller checks isTrackingStarted so only
    // one timer runs.
    private fun startProgressTracker() {
        isTrackingStarted = true
        progressTrackerTimer = Timer().apply {
            scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        mainHandler.post(progressTrackerRunnable)
                    }
                }, 0, 500
            )
        }
    }

    // Emits FivePercentProgress when the rounded percentage played is a positive multiple of 5 not
    // yet logged. For example, 61,500 of 123,000 ms rounds to 50 and fires once; later ticks still
    // at 50 are skipped. Ticks during ads, or with no playable item, do nothing.
    private val progressTrackerRunnable = object : Runnable {
        var lastLoggedPercentage: Int = -1
        override fun run() {
            if (isNotPlayingAds() && hasPlayableItem()) {
                // Push the playback progress.
                val position = playbackState.value?.let {
                    if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                        val timeDiff = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
                        (it.position + timeDiff * it.playbackSpeed).toLong()
                    } else {
                        it.position
                    }
                } ?: 0
                val duration = nowPlaying.value?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
                val percentageLeft = if (duration > 0L) position.toFloat() / duration.toFloat() * 100 else 0f
                val percentageLeftInt = percentageLeft.roundToInt()
                // With an unknown duration the percentage stays 0, so no event fires.
                if (percentageLeftInt > 0 && percentageLeftInt % 5 == 0 && percentageLeftInt != lastLoggedPercentage) {
                    lastLoggedPercentage = percentageLeftInt
                    defaultAnalyticsEventListener.onEvent(Event.FivePercentProgress(percentageLeftInt), this@AgnoServiceConnection)
                }
            }
        }
    }

    /**
     * Internal listener that forwards analytics events to all registered analytics listeners.
     */
    private val defaultAnalyticsEventListener = object : AnalyticsEventListener {
        override fun onEvent(event: Event, playerItemHolder: PlayerItemHolder) {
            for (listener in analyticEventListeners) {
                listener.onEvent(event, playerItemHolder)
            }
        }
    }

    // Passes the mapped state ints from getPlaybackState to every state listener.
    private val defaultStateListener = object : AgnoPlayerStateListener {
        override fun onPlayerStateChange(state: Int) {
            for (listener in stateListeners) {
                listener.onPlayerStateChange(state)
            }
        }
    }

    // Tracks the browser connection: connecting builds the controller, while suspension and
    // failure only flip isConnected.
    inner class MediaBrowserConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {

        override fun onConnected() {
            // Get a MediaController for the MediaSession.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(MediaControllerCallback())
            }
            isConnected.postValue(true)
            // The browser is connected at this point, so the command goes through; only the
            // environment held at connect time is sent.
            sendCommand("cmd_environment", Bundle().apply { putSerializable("environment", environment) })
        }

        /**
         * mediaController is kept, so transport calls still target the old controller.
         */
        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            // The Service has refused our connection
            isConnected.postValue(false)
        }
    }

    inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        /**
         * Metadata without a media ID is mapped to NOTHING_PLAYING, so observers never see null
         * from here.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlaying.postValue(
                if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) {
                    NOTHING_PLAYING
                } else {
                    metadata
                }
            )
        }

        /**
         * Posts the state, notifies state listeners, then decides on progress tracking from the
         * new state.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
            defaultStateListener.onPlayerStateChange(getPlaybackState(state?.state))
            when {
                // Starts the tracker on ad-free playback with a playable item when it is not
                // already running.
                state?.state == PlaybackStateCompat.STATE_PLAYING && isNotPlayingAds() && !isTrackingStarted && hasPlayableItem() -> {
                    startProgressTracker()
                }
                // Already tracking during ad-free playback, so the running timer is kept.
                state?.state == PlaybackStateCompat.STATE_PLAYING && isNotPlayingAds() -> {

                }
                else -> {
                    stopProgressTracking()
                }
            }
        }

        /**
         * Maps session states to the ints given to state listeners: playing 3, buffering 2, paused
         * 1, and stopped, null and all others 0.
         */
        private fun getPlaybackState(playbackState: Int?): Int = when (playbackState) {
            PlaybackStateCompat.STATE_PLAYING -> 3
            PlaybackStateCompat.STATE_PAUSED -> 1
            PlaybackStateCompat.STATE_BUFFERING -> 2
            PlaybackStateCompat.STATE_STOPPED -> 0
            else -> 0
        }

        /**
         * Event names and keys are literals that must match the service's companion constants.
         */
        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)

            when (event) {
                "onNewProgramEvent" -> {
                    when (extras?.getSerializable("eventType")) {
                        Player.EventType.PLAY -> {
                            defaultAnalyticsEventListener.onEvent(Event.Play(currentTime = extras?.getLong("eventTime") ?: 0L), this@AgnoServiceConnection)
                        }
                        Player.EventType.PAUSE -> {
                            defaultAnalyticsEventListener.onEvent(Event.Pause(currentTime = extras?.getLong("eventTime") ?: 0L), this@AgnoServiceConnection)
                        }
                        Player.EventType.SEEK -> {
                            defaultAnalyticsEventListener.onEvent(Event.Seeking(currentTime = extras?.getLong("eventTime") ?: 0L), this@AgnoServiceConnection)
                            // A seek is reported as both Seeking and Seeked with the same time,
                            // which is 0 because the service sends no time with seeks.
                            defaultAnalyticsEventListener.onEvent(Event.Seeked(currentTime = extras?.getLong("eventTime") ?: 0L), this@AgnoServiceConnection)
                        }
                        else -> {
                            // no-op
                        }
                    }
                    // Forwarded only when first is exactly -1.0, meaning an ad completed on this
                    // connection; before any ad the value is null and nothing is posted.
                    if (playingAds.value?.first == -1.0) {
                        cimTrackingEvent.postValue(extras?.getSerializable("eventType") as? Player.EventType)
                    }
                }
                "ad" -> {
                    when (extras?.getSerializable("eventAd")) {
                        // Pass through the AdProgress update as it contains the time
                        AdEvent.AdEventType.AD_PROGRESS -> {
                            // The service sends the duration in seconds, so 15.0 becomes 15,000.0
                            // here, paired with the content position.
                            playingAds.value = Pair(
                                extras.getDouble("adDuration") * 1000,
                                extras.getLong("adProgress")
                            )
                        }

                        // STARTED stores the raw duration, for example 15.0, so isNotPlayingAds
                        // turns false until COMPLETED.
                        AdEvent.AdEventType.STARTED -> {
                            // Make sure the Clock is stopped while the AD is playing
                            stopProgressTracking()

                            // Let subscribers know that we're playing ads
                            playingAds.value = Pair(extras.getDouble("adDuration"), 0)
                            // trigger the event
                            defaultAnalyticsEventListener.onEvent(Event.AdBegin(ad = (extras.getSerializable("eventAdData") as AdType)), this@AgnoServiceConnection)
                            defaultAnalyticsEventListener.onEvent(Event.AdImpression(), this@AgnoServiceConnection)
                        }

                        // We're no longer playing ads
                        AdEvent.AdEventType.COMPLETED -> {
                            playingAds.value = Pair(-1.0, 0)
                            defaultAnalyticsEventListener.onEvent(Event.AdEnd(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.AD_BREAK_STARTED -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdBreakBegin(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.AD_BREAK_ENDED -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdBreakEnd(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.SKIPPED -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdSkip(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.LOADED -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdLoaded(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.FIRST_QUARTILE -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdFirstQuartile(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.MIDPOINT -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdMidPoint(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.THIRD_QUARTILE -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdThirdQuartile(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                            defaultAnalyticsEventListener.onEvent(Event.AdBreakFetchError(), this@AgnoServiceConnection)
                        }

                        AdEvent.AdEventType.LOG -> {
                            // Uses the ad data keys the service copied into the bundle; a play
                            // error with code 402 is reported as a timeout.
                            if (extras.getString("type") == "adPlayError" && extras.getString("errorCode") == "402") {
                                defaultAnalyticsEventListener.onEvent(Event.AdTimeout(), this@AgnoServiceConnection)
                            } else {
                                defaultAnalyticsEventListener.onEvent(Event.AdLog(), this@AgnoServiceConnection)
                            }
                        }

                        else -> {
                            Log.d(MediaControllerCallback::class.java.name, extras?.getSerializable("eventAd").toString())
                            Log.d(MediaControllerCallback::class.java.name, "Unknown Ad Event")
                        }
                    }
                }
                "eventMediaLoaded" -> {
                    defaultAnalyticsEventListener.onEvent(Event.MediaLoaded(), this@AgnoServiceConnection)
                }
                "eventMediaPlaying" -> {
                    defaultAnalyticsEventListener.onEvent(Event.Playing(currentTime = extras?.getLong("eventTime") ?: 0L), this@AgnoServiceConnection)
                    defaultAnalyticsEventListener.onEvent(Event.ContentPlay(), this@AgnoServiceConnection)
                }
                "onPlaybackStateChanged" -> {
                    // A missing key reads as 0, which matches none of the ExoPlayer states below.
                    val playbackState = extras?.getInt("playbackState")
                    if (playbackState != null && playbackState == ExoPlayer.STATE_ENDED) {
                        cimTrackingEvent.postValue(Player.EventType.COMPLETE)
                        // The time comes from the cast player; locally it is C.TIME_UNSET.
                        defaultAnalyticsEventListener.onEvent(Event.Ended(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET), this@AgnoServiceConnection)
                    }
                    if (playbackState != null && playbackState == ExoPlayer.STATE_BUFFERING) {
                        cimTrackingEvent.postValue(Player.EventType.BUFFER)
                    }
                    if (playbackState != null && playbackState == ExoPlayer.STATE_READY) {
                        // The service always puts these keys in this event, and playbackWhenReady
                        // is read with its own key spelling.
                        readyState.postValue(
                            Pair(
                                extras!!.getLong("eventTime"),
                                extras.getBoolean("playbackWhenReady")
                            )
                        )
                    }
                    // Waiting is reported for buffering, ended and idle alike, timed like Ended
                    // above.
                    if (playbackState != null && (playbackState == ExoPlayer.STATE_BUFFERING || playbackState == ExoPlayer.STATE_ENDED || playbackState == ExoPlayer.STATE_IDLE)) {
                        defaultAnalyticsEventListener.onEvent(Event.Waiting(currentTime = castPlayer?.currentPosition ?: C.TIME_UNSET), this@AgnoServiceConnection)
                    }
                }
                "eventMediaWaiting" -> {
                    defaultAnalyticsEventListener.onEvent(Event.Waiting(currentTime = extras?.getLong("eventTime") ?: 0L), this@AgnoServiceConnection)
                }
                "eventError" -> {
                    defaultAnalyticsEventListener.onEvent(Event.Error(error = extras?.getString("eventError", "")), this@AgnoServiceConnection)
                }
                "com.dratarel.agnoplayer.media.session.NETWORK_FAILURE" -> networkFailure.postValue(true)
                else -> {
                    // no-op
                }
            }
        }

        /**
         * A destroyed session is treated as a suspended connection, posting isConnected false.
         */
        override fun onSessionDestroyed() {
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
        }
    }

    // Only READY is mapped, to playing or paused by playWhenReady; other cast states leave
    // castPlaybackState unchanged.
    private val castPlayerEventListener = object : com.google.android.exoplayer2.Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
                if (playWhenReady) {
                    castPlaybackState.postValue(PlaybackStateCompat.STATE_PLAYING)
                } else {
                    castPlaybackState.postValue(PlaybackStateCompat.STATE_PAUSED)
                }
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: com.google.android.exoplayer2.Player.PositionInfo,
            newPosition: com.google.android.exoplayer2.Player.PositionInfo,
            reason: Int
        ) {
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e("AgnoServiceConnection", "error: $error")
        }
    }

    // The item last sent with cmd_load_data, or null before any.
    override val playerItem: PlayerItem?
        get() = commandPlayerItem
}
