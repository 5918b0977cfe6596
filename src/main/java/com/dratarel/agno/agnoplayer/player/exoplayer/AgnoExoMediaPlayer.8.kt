package com.dratarel.agno.agnoplayer.player.exoplayer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.analytics.stats.StatsTracker
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.exoplayer.cast.CastMediaItemConverter
import com.dratarel.agno.agnoplayer.player.stats.MuxStatsTracker
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.gemius.sdk.stream.PlayerData
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import kotlin.math.ceil
import timber.log.Timber

/**
 * Media player that plays through ExoPlayer locally or through a Cast device.
 */
class AgnoExoMediaPlayer(
    private val context: Context,
    val agnoPlayerView: AgnoPlayerView,
    val miniPlayerView: AgnoPlayerMiniPlayerView?,
    private val connection: AgnoServiceConnection,
) : AgnoMediaPlayer,
    DefaultLifecycleObserver,
    AgoPlayerKoinComponent {
    private var statsTracker: StatsTracker? = null
    private var currentPlayer: Player? = null
    private var exoPlayer: ExoPlayer? = null
    private val playerStateListener: Player.Listener = object : Player.Listener {}
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var livestreamPinEventTimeInSeconds = 0
    val timerRunnable = Runnable {
        livestreamPinEventTimeInSeconds++
        val isPlayerAvailable = playerList.contains(currentPlayer)
        // The loop reposts itself only while a message with this code is queued and the current
        // player is still listed. Removing that message, or the player leaving playerList, stops
        // the per-second events.
        if(mainHandler.hasMessages(DEFAULT_LIVESTREAM_EVENT_HANDLER_CODE) && isPlayerAvailable) {
            exoPlayerViewModel.onAnalyticsEvent(Event.LiveEvent(CONTENT_EVENT_PER_SECOND), player = this)
            mainHandler.postDelayed(timerRunnable, 1000)
        }
    }

    /**
     * Sends the begin event once, then starts the per-second loop one second later.
     */
    val livestreamEventRunnable = Runnable {
        exoPlayerViewModel.onAnalyticsEvent(Event.LiveEvent(BEGIN_TRACK_EVENT), player = this)
        mainHandler.postDelayed(timerRunnable, 1000)
    }

    private fun setCurrentPlayer(newPlayer: Player, forcePlayWhenReady: Boolean = false, playCurrentPlayerItem: Boolean = false) {
        // Same player: only the view is rebound. Nothing is saved or stopped, and no Created event
        // is sent.
        if (currentPlayer == newPlayer) {
            currentPlayer = newPlayer
            agnoPlayerView.setPlayer(newPlayer)
            return
        }
        if (currentPlayer == null) {
            defaultAnalyticsEventListener.onEvent(Event.Created(player = newPlayer), this)
        }
        var playWhenReady = false
        currentPlayer?.let {
            // Position, index and play state are kept unless playback ended. During a player
            // switch they are kept even at the end.
            if (it.playbackState != Player.STATE_ENDED || switchingPlayer) {
                exoPlayerViewModel.agnoMediaPlayerSettings.playbackPosition = it.currentPosition
                exoPlayerViewModel.agnoMediaPlayerSettings.currentWindow = it.currentMediaItemIndex
                playWhenReady = it.playWhenReady
            }
            // Read the old player's state before stop and clearMediaItems, because clearing the
            // items resets its index and position.
            it.stop()
            it.clearMediaItems()
        }
        currentPlayer = newPlayer
        // -1f means no volume was stored. Cast only gets mute: a volume of 0 mutes and any other
        // value unmutes.
        if (exoPlayerViewModel.agnoMediaPlayerSettings.volume != -1f) {
            if (currentPlayer == exoPlayer) {
                exoPlayer?.volume = exoPlayerViewModel.agnoMediaPlayerSettings.volume
            } else if (currentPlayer == castPlayer) {
                castContext?.sessionManager?.currentCastSession?.setMute(exoPlayerViewModel.agnoMediaPlayerSettings.volume == 0f)
            }
        }
        currentPlayer?.addListener(playerStateListener)
        agnoPlayerView.setPlayer(currentPlayer)
        // The new player resumes the current item if the old one was playing or play is forced.
        if (playCurrentPlayerItem) {
            exoPlayerViewModel.currentPlayerItem?.let {
                preparePlayerItem(playerItem = it, autoPlay = playWhenReady || forcePlayWhenReady, uniquePlay = false)
            }
        }
        defaultAnalyticsEventListener.onEvent(Event.Created(player = currentPlayer), this)
    }

    // region CastPlayer
    private var castContext: CastContext?
    private var castPlayer: CastPlayer? = null
    private var castStateListener: CastStateListener? = null

    private val castPlayerEventListener = CastPlayerEventListener(
        playerList = playerList,
        onCodecInitializedListener = onCodecInitializedListener
    ) {
        exoPlayerViewModel.analyticsEventListeners.forEach { listener -> listener.onEvent(it) }
        (currentPlayer?.isCurrentMediaItemLive?.takeIf { it })?.let {
            val windowStartTime: Long = calculateTimeDifference(this)
            if (it) windowStartTime else C.TIME_UNSET
        }?.let { windowStartTime ->
            agnoPlayerView.resetTracks()
            agnoPlayerView.onMediaLoaded(mediaPlayer = this, duration = windowStartTime, properties = emptyList(), isCasting = true)
        }
    }

    private fun initializeCastPlayer(): CastPlayer? {
        if (castPlayer != null) return castPlayer
        val player = castContext?.let {
            val castPlayer = CastPlayer(it, CastMediaItemConverter())
            castPlayer.addListener(castPlayerEventListener)
            castPlayer
        }
        player?.let {
            it.setSessionAvailabilityListener(object : SessionAvailabilityListener {
                override fun onCastSessionAvailable() {
                    // Playback moves to Cast only for items that allow Chromecast. The device name
                    // is reported either way.
                    exoPlayerViewModel.currentPlayerItem?.takeIf { it.chromecastEnabled == true }?.let {
                        switchingPlayer = true
                        setCurrentPlayer(player)
                        connection.pauseIfNeeded()
                        connection.setCasting(player)
                    }
                    agnoPlayerView.onChromeCastConnectedToDevice(deviceName = castContext?.sessionManager?.currentCastSession?.castDevice?.friendlyName)
                }

                override fun onCastSessionUnavailable() {
                    switchingPlayer = true
                    setCurrentPlayer(requireExoPlayer())
                }
            })
        }
        // The cast control view is bound even when player is null, which unbinds it.
        agnoPlayerView.findViewById<PlayerControlView>(R.id.castControlView).setPlayer(player)
        return player
    }

    private fun updateChromeCastSupport() {
        // With no devices, or an item not enabled for Chromecast, the button is hidden and the
        // session ends without stopping the receiver app (stopCasting false).
        if (castContext?.castState == CastState.NO_DEVICES_AVAILABLE || exoPlayerViewModel.currentPlayerItem?.chromecastEnabled != true) {
            agnoPlayerView.updateChromeCastAvailability(false)
            castContext?.sessionManager?.endCurrentSession(false)
        } else {
            agnoPlayerView.updateChromeCastAvailability(true)
            // Drop the previous listener first so only one is ever registered.
            castStateListener?.let { castContext?.removeCastStateListener(it) }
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
        exoPlayerViewModel.setCimPlayer(
            exoPlayerViewModel.currentPlayerItem?.let {
                val cimId = it.cimId
                // A blank cimId clears the CIM player instead of keeping the previous one.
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
        // Every call first releases the old tracker. A null item, a blank muxId or no sample rate
        // leaves tracking off.
        statsTracker?.release()
        statsTracker = null
        playerItem?.let {
            val muxId = it.muxId
            if (!muxId.isNullOrBlank()) {
                val muxSampleRate = it.muxAnalyticsSampleRate
                if (muxSampleRate != null) {
                    // ceil(random * 100) is 0 to 100, so a rate of 25 tracks when the roll is 1 to
                    // 24. For example, 0.237 gives 23.7, then 24, which is below 25 and creates a
                    // tracker. Roughly rate minus one percent of sessions are sampled.
                    if (ceil(Math.random() * 100) < muxSampleRate) {
                        statsTracker = MuxStatsTracker(playerItem.muxId, it.brandName ?: "", context)
                    }
                }
            }
        }
    }
//endregion

    private fun supportsPipFeature(activity: Activity): Boolean {
        // Picture-in-picture needs API 26. This is true only if the device supports it and the
        // activity is in that mode now.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.packageManager.hasSystemFeature(
            PackageManager.FEATURE_PICTURE_IN_PICTURE
        ) && activity.isInPictureInPictureMode else false
    }

    /**
     * Resets the live stream event values
     */
    private fun resetLiveStreamEventValues() {
        livestreamPinEventTimeInSeconds = 0
    }

    override fun setAudioPlayerStartsFullscreen(expanded: Boolean) {
        openAdvancedPlayerExpanded = expanded
    }

    override fun setShareCallback(shareCallback: (PlayerItem) -> Unit) {
        this.shareCallback = shareCallback
    }

    private val defaultAnalyticsEventListener = DefaultAnalyticsEventListener(playerList, onCodecInitializedListener)

    companion object {
        private const val DEFAULT_LIVESTREAM_EVENT_HANDLER_CODE: Int = 1001
        private const val CONTENT_EVENT_PER_SECOND :String = "CONTENT_EVENT_PER_SECOND"
        private const val BEGIN_TRACK_EVENT :String = "BEGIN_TRACK_EVENT"
    }

    private var switchingPlayer = false
    private var openAdvancedPlayerExpanded = false
    override val isAudioPlayerStartsFullscreen: Boolean
        get() = openAdvancedPlayerExpanded

    override val isAudioPlaying: Boolean
        get() = currentPlayer?.isAudioPlaying == true
    override val isVideoPlaying: Boolean
        get() = currentPlayer?.isVideoPlaying == true

    private var shareCallback: ((PlayerItem) -> Unit)? = null

    override val onShareButtonClickListener: ((PlayerItem) -> Unit)?
        get() = shareCallback

    init {
        // Automatically attach/detach player and view to exoplayer object
        // For ChromeCast, start listening to state and remove listener when on pause/stopped
        when (context) {
            is Activity -> (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
            is ContextWrapper -> (context.baseContext as? LifecycleOwner)?.lifecycle?.addObserver(this)
            else -> Timber.tag("AgnoExoMediaPlayer").e(RuntimeException("Lifecycle Issue"), "Do not have a lifecycle owner to start/stop ChromeCast")
        }
        // On 4.1.1 or if getSharedInstance throws, castContext stays null and every Cast feature
        // is skipped.
        castContext = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.RELEASE.startsWith("4.1.1")) {
            null
        } else {
            try {
                CastContext.getSharedInstance(context)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }
        onInitialize()
    }

    private fun onInitialize() {
        // A recreated screen with the same item or an invalid URL keeps its players. Otherwise
        // every listed player is released and the list emptied.
        if (activePlayerItem != null && (!exoPlayerViewModel.isUrlValid(activePlayerItem?.formattedUrl) || exoPlayerViewModel.currentPlayerItem == activePlayerItem)) {
            // The Activity has been re-created and there is already an activePlayerItem
            // But it has the same video or invalid link
        } else {
            activePlayerItem = currentPlayer?.playerItem
            playerList.forEach {
                it.analyticsEventListeners.clear()
                it.release()
            }
            playerList.clear()
            exoPlayer?.release()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Resuming into an available or resuming Cast session continues the current item on the
        // Cast player, keeping its prior play state.
        if (castPlayer?.isCastSessionAvailable == true || castContext?.sessionManager?.currentCastSession?.isResuming == true) {
            setCurrentPlayer(castPlayer!!, false, true)
        }
        // The local player is added to playerList only once.
        if (requireExoPlayer() !in playerList) {
            playerList.add(requireExoPlayer())
        }
        updateChromeCastSupport()
        super.onResume(owner)
        statsTracker?.onStart(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // While casting, the Cast player and state listener stay active. Otherwise playback
        // returns to the local player and Cast state is no longer observed.
        if (currentPlayer !== castPlayer) {
            setCurrentPlayer(requireExoPlayer(), false, false)
            castStateListener?.let { castContext?.removeCastStateListener(it) }
            castStateListener = null
        }
        super.onPause(owner)
        if (currentPlayer == null) {
            playerList.remove(requireExoPlayer())
        }
        statsTracker?.onStop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Store the item before currentPlayer is cleared below.
        activePlayerItem = currentPlayer?.playerItem
        playerList.forEach {
            it.analyticsEventListeners.clear()
            it.release()
        }
        playerList.clear()
        exoPlayer?.release()
        castPlayer?.release()
        (context.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(activityLifecycleCallback)
        currentPlayer = null
        castPlayer = null
        statsTracker?.release()
        exoPlayerViewModel.setCimPlayer(null)
        exoPlayerViewModel.analyticsEventListeners.clear()
        super.onDestroy(owner)
        resetLiveStreamEventValues()
    }

}
