/*
 * Runs the audio playback service. It reads optional brand settings from an asset file and owns a
 * MediaSessionCompat, which MediaSessionConnector wires to a shared ExoPlayer. It answers media
 * browser clients from a BrowseTree loaded in a coroutine. Clients drive it with custom commands
 * (load data, volume, environment) and with prepare-from-media-ID calls, which build ExoPlayer
 * items carrying an IMA ads configuration from the stored vast URL. Player, ad and error events go
 * back to clients as session events keyed by the companion constants, and a main-thread runnable
 * saves the position every second. Setup happens in onCreate, and a guarded onDestroy tears it
 * down once.
 */
package com.dratarel.agno.agnoplayer.service

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import com.dratarel.agno.agnoplayer.player.mediasource.extensions.toMediaItemMetadata
import com.google.android.exoplayer2.MediaItem
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.analytics.ad.AdType
import com.dratarel.agno.agnoplayer.analytics.stats.StatsTracker
import com.dratarel.agno.agnoplayer.content.ContentLoader
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.media.MediaSource
import com.dratarel.agno.agnoplayer.data.model.media.MediaSourceInterface
import com.dratarel.agno.agnoplayer.extensions.enrichedVastUrl
import com.dratarel.agno.agnoplayer.player.AssetSourceType
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.player.ExoPlayerManager
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.dratarel.agno.agnoplayer.player.exoplayer.AudioPlayerNotificationManager
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.mediasource.extensions.toMediaItem
import com.dratarel.agno.agnoplayer.player.mediasource.BrowseTree
import com.dratarel.agno.agnoplayer.player.stats.MuxStatsTracker
import com.dratarel.agno.agnoplayer.util.debug
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale
import java.util.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Session event name that AgnoServiceConnection matches to set its networkFailure flag.
 */
const val NETWORK_FAILURE = "com.dratarel.agnoplayer.media.session.NETWORK_FAILURE"

/**
 * Builds an ExoPlayer item for one browse-tree entry, streaming from the given url with a fixed
 * audio/mpeg MIME type and with vastURl as its ads tag.
 */
private fun MediaBrowserCompat.MediaItem.toMediaItem(
    vastURl: String?,
    url: String?
): MediaItem {
    return MediaItem.Builder()
        .also {
            // URI, MIME type and metadata are set only when the entry has a media ID, but the ads
            // configuration below is attached in every case.
            mediaId?.let { mediaId ->
                it.setMediaId(mediaId)
                it.setUri(url)
                it.setMimeType("audio/mpeg")
                it.setMediaMetadata(toMediaItemMetadata())
            }
        }
        .setAdsConfiguration(
            MediaItem.AdsConfiguration.Builder(Uri.parse(vastURl ?: "")).build()
        )
        .build()
}

/**
 * Also serves as a PlayerItemHolder, exposing the item received through the load-data command.
 */
class AgnoPlayerMediaService : MediaBrowserServiceCompat(), PlayerItemHolder {

    /**
     * A SupervisorJob keeps one failed coroutine from cancelling its siblings, and cancelling it
     * in onDestroy stops the browse-tree load and any pending content lookup. Coroutines run on
     * the main thread, so they can touch the player and session directly.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)
    /**
     * brand, assetSourceType and androidAutoBrandIdentifier are filled by readConfig and stay null
     * when the properties asset is missing.
     */
    var brand: String? = null
    var assetSourceType: String? = null
    /**
     * Assigned in onCreate before browseTree is first read, because the lazy tree captures it only
     * once.
     */
    var remoteJsonSource: Uri? = null
    var androidAutoBrandIdentifier: String? = null
    /**
     * Replaced on each load-data command; while it is null, prepare requests for IDs outside the
     * browse tree do nothing.
     */
    private var appAudioSource: MediaSourceInterface? = null
    private var currentPlayer: ExoPlayer? = null
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    override var playerItem: PlayerItem? = null
    private lateinit var adsLoader: AgnoImaAdsLoader
    /**
     * Taken from the player item's enrichedVastUrl on load-data and attached as the ads tag to
     * every media item built afterwards.
     */
    var vastURl: String? = null
    /**
     * Recreated by configureMux on each single-item preparation; null when Mux settings are
     * missing or the sampling roll excludes this session.
     */
    private var statsTracker: StatsTracker? = null
    private var playerNotificationManager: AudioPlayerNotificationManager? = null
    /**
     * onLoadChildren joins this job, so browse requests that arrive mid-load are answered from the
     * loaded tree.
     */
    private var browseTreeLoad: Job? = null
    private var isTornDown = false

    /**
     * Set by the environment command and passed to ContentLoader when a browse-tree item is
     * prepared.
     */
    var environment: Environment = Environment.PROD

    /**
     * Command names, session event names and bundle keys shared with clients.
     * AgnoServiceConnection matches several of them as string literals, so both sides must change
     * together.
     */
    companion object {
        const val EVENT_AD = "ad"
        const val COMMAND_ADJUST_VOLUME = "cmd_adjust_volume"
        const val COMMAND_SET_ENVIRONMENT = "cmd_environment"
        const val COMMAND_LOAD_DATA = "cmd_load_data"
        const val VOLUME_VALUE_KEY = "volume"
        const val ENVIRONMENT_VALUE_KEY = "environment"
        const val NEW_EVENT_ERROR = "onEventError"
        const val PLAYBACK_STATE_KEY = "playbackState"
        const val PLAYBACK_WHEN_READY_KEY = "playbackWhenReady"
        const val NEW_PROGRAM_EVENT_SESSION_TAG = "onNewProgramEvent"
        const val EVENT_TYPE_KEY = "eventType"
        const val EVENT_TIME_KEY = "eventTime"
        const val EVENT_ERROR_KEY = "eventError"
        const val EVENT_MEDIA_LOADED = "eventMediaLoaded"
        const val EVENT_MEDIA_WAITING = "eventMediaWaiting"
        const val EVENT_MEDIA_PLAYING = "eventMediaPlaying"
        const val EVENT_PLAYER_STATE_CHANGED = "onPlaybackStateChanged"
        const val EVENT_AD_TYPE_KEY = "eventAdData"
        const val EVENT_AD_KEY = "eventAd"
        const val EVENT_AD_DURATION = "adDuration"
        const val EVENT_AD_PROGRESS = "adProgress"
        /**
         * Shared-preferences file in which progressRunnable stores positions keyed by player item
         * identifier.
         */
        const val PROGRESS_PREFS = "progress_prefs"
    }

    /**
     * The order matters. The config is read before the browse source is derived, the session
     * exists before the notification manager and connector take its token, and the connector
     * exists before setPlayer hands it the player.
     */
    override fun onCreate() {
        super.onCreate()
        // With no launch intent the session activity is null, so tapping the session UI opens
        // nothing.
        val intent = packageManager?.getLaunchIntentForPackage(packageName)
        val pIntent = intent?.let { PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE) }
        readConfig(baseContext)
        // Only a configured androidAutoBrandIdentifier gives the browse tree a remote source; the
        // identifier becomes the last path segment.
        androidAutoBrandIdentifier?.let { remoteJsonSource = Uri.parse("https://audio-feed.example/main/$it") }
        mediaSession = MediaSessionCompat(baseContext, AgnoPlayerMediaService::class.java.simpleName).apply {
            setSessionActivity(pIntent)
            isActive = true
        }
        sessionToken = mediaSession.sessionToken
        playerNotificationManager = AudioPlayerNotificationManager(
            this,
            mediaSession.sessionToken,
            notificationListener
        )
        // Without androidAutoBrandIdentifier the job finishes without loading, so browse requests
        // waiting on it resolve at once.
        browseTreeLoad = serviceScope.launch {
            if (androidAutoBrandIdentifier != null) {
                browseTree.load()
            }
        }
        ImaSdkFactory.getInstance().createImaSdkSettings().setPlayerType("audio_player")
        mediaSessionConnector = MediaSessionConnector(mediaSession)
        // The preparer handles prepare-by-ID and custom commands, the two providers add 30-second
        // rewind and fast-forward actions, and the navigator builds the session queue.
        mediaSessionConnector.setPlaybackPreparer(AgnoPlaybackPreparer())
        mediaSessionConnector.setCustomActionProviders(
            RewindActionProvider(),
            FastForwardActionProvider()
        )
        mediaSessionConnector.setQueueNavigator(AudioPlayerQueueNavigator(mediaSession))
        // setPlayer touches the lateinit mediaSessionConnector, so it must come after the
        // connector is created above.
        setPlayer(ExoPlayerManager.getPlayerInstance(applicationContext))
        // Mode 0 is MODE_PRIVATE. progressPrefs is lateinit and set only here, so progressRunnable
        // must not run before onCreate finishes.
        progressPrefs = applicationContext.getSharedPreferences(PROGRESS_PREFS, 0)
    }

    /**
     * A missing file only logs and leaves the three fields null; other IOExceptions from opening
     * or loading are not caught here.
     */
    private fun readConfig(context: Context) {
        try {
            val inputStream = context.assets.open("agnoplay-config.properties")
            val properties = Properties().apply {
                // use closes the asset stream once the properties are loaded, even if loading
                // throws.
                inputStream.use { load(it) }
            }
            brand = properties.getProperty("brand", null)
            assetSourceType = properties.getProperty("assetSourceType", null)
            androidAutoBrandIdentifier =
                properties.getProperty("androidAutoBrandIdentifier", null)
        } catch (ex: FileNotFoundException) {
            Log.i(
                AgnoPlayerMediaService::class.java.simpleName,
                "no config file provided"
            )
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    /**
     * START_STICKY asks the system to recreate the service after killing it, in which case it is
     * restarted with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }

    /**
     * Removing the app's task ends playback. onDestroy runs here directly, and stopSelf then lets
     * the system destroy the service, where the isTornDown flag skips a second teardown.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        this.onDestroy()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Every client gets the same root "/" whatever its package or hints; the extras switch search
     * off and declare content-style hints as supported.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        val rootExtras = Bundle().apply {
            putBoolean("android.media.browse.SEARCH_SUPPORTED", false)
            putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true)
        }

        return BrowserRoot("/", rootExtras)
    }

    override fun onLoadChildren(
        parentMediaId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        val mediaItems = browseTree[parentMediaId]
        // An unknown or empty node is answered once the tree load has finished, with an empty
        // list if the node still has no items.
        if (mediaItems?.isNotEmpty() == true) {
            result.sendResult(mediaItems)
        } else {
            // detach lets the result be sent later from the coroutine instead of before this
            // method returns.
            result.detach()
            serviceScope.launch {
                browseTreeLoad?.join()
                result.sendResult(browseTree[parentMediaId] ?: mutableListOf())
            }
        }
    }

    /**
     * Builds a fresh IMA loader for each single-item preparation, releasing any earlier one first,
     * and binds it to the current player. It reads playerItem, so the load-data command must have
     * run for the timeouts and start-position rule to apply.
     */
    private fun initAdsLoader() {
        if (::adsLoader.isInitialized) adsLoader.release()
        adsLoader = AgnoImaAdsLoader.Builder(applicationContext)
            .apply {
                setDebugModeEnabled(false)
                val imaSetting = ImaSdkFactory.getInstance().createImaSdkSettings()
                imaSetting.language = Locale.getDefault().language
                setImaSdkSettings(imaSetting)
                // adTimeout sets both the VAST load timeout and the media load timeout, truncated
                // to Int; without it the builder's defaults stay.
                playerItem?.adTimeout?.let {
                    setVastLoadTimeoutMs(it.toInt())
                }
                playerItem?.adTimeout?.let {
                    setMediaLoadTimeoutMs(it.toInt())
                }
                // When the item does not say, an ad scheduled before the start position is still
                // played.
                setPlayAdBeforeStartPosition(playerItem?.playAdBeforeStartPosition ?: true)
                // Each ad event becomes an EVENT_AD session event carrying the event type, every
                // ad data entry copied as a string, the ad duration (-1.0 with no ad), the content
                // position for AD_PROGRESS, and LINEAR or NON_LINEAR when an ad is present. The
                // client reads copied keys such as type and errorCode to detect timeouts.
                setAdEventListener {
                    val bundle = Bundle()
                    bundle.putSerializable(EVENT_AD_KEY, it.type)
                    it.adData?.forEach {
                        bundle.putString(it.key, it.value)
                    }
                    bundle.putDouble(EVENT_AD_DURATION, it.ad?.duration ?: -1.0)
                    if (it.type == AdEvent.AdEventType.AD_PROGRESS) {
                        bundle.putLong(EVENT_AD_PROGRESS, currentPlayer?.currentPosition ?: 0L)
                    }
                    if (it.ad?.isLinear == true) {
                        bundle.putSerializable(EVENT_AD_TYPE_KEY, AdType.LINEAR)
                    } else if (it.ad?.isLinear == false) {
                        bundle.putSerializable(EVENT_AD_TYPE_KEY, AdType.NON_LINEAR)
                    }
                    mediaSession.sendSessionEvent(EVENT_AD, bundle)
                }
            }.build()
        // Binds the loader to whatever player is current, which may be null.
        adsLoader.setPlayer(currentPlayer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown runs only once, even when onTaskRemoved has already run it.
        if (isTornDown) return
        isTornDown = true
        // Stops the position-saving loop before the player it reads is released.
        handler.removeCallbacks(progressRunnable)
        currentPlayer?.removeAnalyticsListener(analyticsListener)
        // Release the player instance
        currentPlayer?.release()
        ExoPlayerManager.releasePlayer()
        currentPlayer = null

        statsTracker?.release()
        if (::adsLoader.isInitialized) adsLoader.release()
        // Detaches the connector before the session is released, so the connector holds no player
        // while the session shuts down.
        mediaSessionConnector.setPlayer(null)
        mediaSession.isActive = false
        mediaSession.release()
        hideNotification()
        // Cancelling the scope last stops the browse-tree load and any content lookups still
        // running.
        serviceJob.cancel()
    }

    /**
     * Runs on idle, ended and other non-ready states and on teardown; stopForeground(true) also
     * removes the notification.
     */
    fun hideNotification() {
        playerNotificationManager?.showNotificationForPlayer(null)
        stopForeground(true)
    }

    /**
     * Prepares one item from the app-supplied source. A fresh ads loader and Mux tracker come
     * first, because the tracker is initialised with that loader and the player item. Then the
     * player is stopped and given a single ad-enabled media source.
     */
    private fun preparePlaylist(
        itemToPlay: MediaMetadataCompat,
        playWhenReady: Boolean,
        playbackStartPositionMs: Long
    ) {
        initAdsLoader()
        configureMux()
        playerItem?.let { item ->
            statsTracker?.init(
                currentPlayer!!,
                Point(0, 0),
                null,
                "agnoplayer-android",
                adsLoader,
                item
            )
        }
        currentPlayer?.playWhenReady = playWhenReady
        // stop resets the player before the new source replaces the old one, and playWhenReady set
        // just before decides whether playback starts once prepared.
        currentPlayer?.stop()
        val mediaItem = itemToPlay.toMediaItem(vastURl)
        // setLocalAdInsertionComponents makes the factory wrap items that carry an ads
        // configuration with adsLoader. The second lambda supplies no ad view provider, since
        // playback is audio only.
        val mediaSourceFactory = DefaultMediaSourceFactory(
            DefaultDataSourceFactory(applicationContext, "agno-player")
        ).setLocalAdInsertionComponents(
            { adsLoader }, { null }
        )
        val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
        // A start position of C.TIME_UNSET leaves playback at the item's default position.
        currentPlayer!!.setMediaSource(mediaSource, playbackStartPositionMs)
        currentPlayer?.prepare()
    }

    /**
     * Replaces any tracker with a new MuxStatsTracker only when the item has a non-empty muxId and
     * a sample rate. The roll Math.ceil(Math.random() * 100) gives 1 to 100 in practice. With a
     * rate of 25 a tracker is made for rolls 1 to 24, about 24 sessions in 100, and with a rate of
     * 100 for every roll but 100.
     */
    private fun configureMux() {
        statsTracker?.release()
        statsTracker = null
        val muxEnvKey = playerItem?.muxId.takeIf { !it.isNullOrEmpty() }
        // toInt truncates the rate, so 25.9 counts as 25.
        val muxSampleRate = playerItem?.muxAnalyticsSampleRate?.toInt()
        if (muxEnvKey != null && muxSampleRate != null) {
            val randomValue = Math.ceil(Math.random() * 100)
            if (randomValue < muxSampleRate) {
                statsTracker = MuxStatsTracker(muxEnvKey, brand ?: "", baseContext)
            }
        }
    }

    /**
     * Loads a browse-tree list into the player. itemToPlay picks the starting window by its
     * position in the list: for example, b in [a, b, c] gives index 1, and a null item starts at
     * 0.
     */
    internal fun preparePlaylist(
        metadataList: List<MediaBrowserCompat.MediaItem>,
        url: String,
        itemToPlay: MediaBrowserCompat.MediaItem?,
        playWhenReady: Boolean,
        playbackStartPositionMs: Long
    ) {
        val initialWindowIndex = if (itemToPlay == null) 0 else metadataList.indexOf(itemToPlay)
        currentPlaylistItems = metadataList
        currentPlayer?.playWhenReady = playWhenReady
        currentPlayer?.stop()
        // Every entry gets the same url, the source resolved for the requested media ID.
        currentPlayer?.setMediaItems(metadataList.map { it.toMediaItem(vastURl, url) }, initialWindowIndex, playbackStartPositionMs)
        currentPlayer?.prepare()
        // Clients turn this event into a MediaLoaded analytics event.
        mediaSession.sendSessionEvent(EVENT_MEDIA_LOADED, Bundle())
    }

    /**
     * Removing the listener before adding it keeps it registered once when the same instance is
     * set again, as the load-data command does.
     */
    private fun setPlayer(newPlayer: ExoPlayer?) {
        currentPlayer = newPlayer
        currentPlayer?.removeAnalyticsListener(analyticsListener)
        mediaSessionConnector.setPlayer(currentPlayer)
        currentPlayer?.addAnalyticsListener(analyticsListener)
        // The player pauses when audio output becomes noisy, for example when headphones are
        // unplugged.
        currentPlayer?.setHandleAudioBecomingNoisy(true)
    }

    /**
     * Created on first access from whatever remoteJsonSource holds at that moment, which is why
     * onCreate assigns the source before the load coroutine starts.
     */
    internal val browseTree: BrowseTree by lazy {
        BrowseTree(applicationContext, remoteJsonSource)
    }

    /**
     * Ties foreground state to the notification. An ongoing notification promotes the service,
     * with the media-playback type from API 29. A dismissible one drops foreground status but
     * keeps the notification shown.
     */
    private val notificationListener =
        object : PlayerNotificationManager.NotificationListener {
            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification,
                ongoing: Boolean
            ) {
                super.onNotificationPosted(notificationId, notification, ongoing)
                debug(AgnoPlayerMediaService::class.java.simpleName, " onNotificationPosted: Ongoing $ongoing")
                if (ongoing) {
                    try {
                        if (Build.VERSION.SDK_INT >= 29) {
                            startForeground(
                                notificationId,
                                notification,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                            )
                        } else {
                            startForeground(notificationId, notification)
                        }
                    } catch (e: java.lang.RuntimeException) {
                        // startForeground can throw when the system refuses a foreground start at
                        // that moment; the exception is logged and not rethrown.
                        Log.e(
                            AgnoPlayerMediaService::class.java.simpleName,
                            "Not allowed to run foreground service",
                            e
                        )
                    }
                } else {
                    // false keeps the notification visible while leaving foreground state.
                    stopForeground(false)
                }
            }
        }

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var progressPrefs: SharedPreferences

    /**
     * Saves the current position under the player item's identifier every second. Once the player
     * is idle or ended it stops reposting itself, so a later load-data command has to post it
     * again.
     */
    val progressRunnable = object : Runnable {
        override fun run() {
            // With no player both comparisons pass, and -1 is stored as the position.
            if (currentPlayer?.playbackState != Player.STATE_IDLE && currentPlayer?.playbackState != Player.STATE_ENDED) {
                val contentProgress = currentPlayer?.currentPosition
                progressPrefs.edit()
                    .putLong(playerItem?.identifier, contentProgress ?: -1L)
                    .apply()
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Receives prepare requests and custom commands from the session connector. Only prepare and
     * play by media ID are advertised; plain, search and URI prepares are accepted and ignored.
     */
    inner class AgnoPlaybackPreparer : MediaSessionConnector.PlaybackPreparer {

        override fun onPrepare(playWhenReady: Boolean) = Unit

        override fun getSupportedPrepareActions(): Long {
            return PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
        }

        override fun onPrepareFromSearch(
            query: String,
            playWhenReady: Boolean,
            extras: Bundle?
        ) = Unit

        override fun onCommand(
            player: Player,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?
        ): Boolean {
            when (command) {
                COMMAND_ADJUST_VOLUME -> {
                    // Missing extras or a missing key set the volume to 0.
                    player.volume = extras?.getFloat(VOLUME_VALUE_KEY, 0f) ?: 0f
                    return true
                }

                COMMAND_LOAD_DATA -> {
                    // Each load replaces the source. A missing player item still returns true and
                    // leaves the new, empty source in place.
                    appAudioSource = MediaSource()
                    val audioSource: MediaSource = appAudioSource as? MediaSource ?: return true
                    val playerItem = extras?.getParcelable<PlayerItem>("bundle_key_player_item")
                        ?: return true
                    audioSource.setData(playerItem)
                    // Stored on the service so that initAdsLoader, configureMux and
                    // progressRunnable read it.
                    this@AgnoPlayerMediaService.playerItem = playerItem
                    vastURl = playerItem.enrichedVastUrl
                    // Re-fetches the shared player; setPlayer keeps the analytics listener
                    // registered only once.
                    setPlayer(ExoPlayerManager.getPlayerInstance(applicationContext))
                    // Starts the once-a-second position saving for the newly loaded item.
                    handler.post(progressRunnable)
                    return true
                }

                COMMAND_SET_ENVIRONMENT -> {
                    // A missing or unrecognised value falls back to PROD.
                    environment = (extras?.getSerializable(ENVIRONMENT_VALUE_KEY) as? Environment) ?: Environment.PROD
                    return true
                }
            }
            // Returning false tells the connector this preparer did not handle the command.
            return false
        }

        /**
         * IDs found in the loaded browse tree are resolved remotely through ContentLoader and
         * played as a list. Any other ID is looked up in appAudioSource once it reports ready and
         * played as a single item. An unknown ID puts the session into an error state with the
         * not-found message.
         */
        override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
            if (browseTree.allChildren.isNotEmpty() && browseTree.allChildren.any { it.mediaId == mediaId }) {
                val itemToPlay: MediaBrowserCompat.MediaItem? = browseTree.allChildren.firstOrNull { it.mediaId == mediaId }
                if (itemToPlay == null) {
                    Log.w(AgnoPlayerMediaService::class.java.simpleName, "Content not found: MediaID=$mediaId")
                    mediaSession.setPlaybackState(
                        PlaybackStateCompat.Builder()
                            .setState(
                                PlaybackStateCompat.STATE_ERROR,
                                currentPlayer?.currentPosition ?: 0,
                                1.0f
                            )
                            .setErrorMessage(
                                PlaybackStateCompat.ERROR_CODE_APP_ERROR,
                                resources.getString(R.string.not_found)
                            )
                            .build()
                    )
                } else {
                    // Without a brand from the config file, nothing is prepared for browse-tree
                    // IDs.
                    if (brand != null) {
                        serviceScope.launch {
                            val contentLoader = ContentLoader(environment)
                            // Runs on the main-thread scope. assetSourceType matches an entry only
                            // when the entry's lowercased name equals it exactly; otherwise null
                            // is passed.
                            val playerItem = contentLoader.getPlayerItem(
                                brand!!,
                                AssetSourceType.entries.firstOrNull { it.toString().lowercase(Locale.ROOT) == assetSourceType },
                                mediaId,
                                null,
                                false
                            )
                            // Clients may pass a start position in extras; otherwise C.TIME_UNSET
                            // keeps the default start.
                            val playbackStartPositionMs = extras?.getLong(
                                "playback_start_position_ms",
                                C.TIME_UNSET
                            ) ?: C.TIME_UNSET
                            val metadataList = buildPlaylist(itemToPlay, browseTree.allChildren)
                            // Nothing is prepared when the lookup returns no item or the item has
                            // no source URL.
                            playerItem?.let { safeItem ->
                                safeItem.playerItemSource?.src?.let {
                                    preparePlaylist(
                                        metadataList,
                                        it,
                                        itemToPlay,
                                        playWhenReady,
                                        playbackStartPositionMs
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // whenReady defers the lookup until the source has its data; before any load-data
                // command appAudioSource is null and the request is dropped.
                appAudioSource?.whenReady {
                    val itemToPlay: MediaMetadataCompat? =
                        appAudioSource?.firstOrNull { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId }
                    if (itemToPlay == null) {
                        Log.w(AgnoPlayerMediaService::class.java.simpleName, "Content not found: MediaID=$mediaId")
                        mediaSession.setPlaybackState(
                            PlaybackStateCompat.Builder()
                                .setState(
                                    PlaybackStateCompat.STATE_ERROR,
                                    currentPlayer?.currentPosition ?: 0,
                                    1.0f
                                )
                                .setErrorMessage(
                                    PlaybackStateCompat.ERROR_CODE_APP_ERROR,
                                    resources.getString(R.string.not_found)
                                )
                                .build()
                        )
                    } else {
                        val playbackStartPositionMs = extras?.getLong(
                            "playback_start_position_ms",
                            C.TIME_UNSET
                        ) ?: C.TIME_UNSET
                        preparePlaylist(
                            itemToPlay,
                            playWhenReady,
                            playbackStartPositionMs
                        )
                    }
                }
            }
        }

        override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) = Unit

        /**
         * Keeps, in order, the children whose description equals item's under ==, so the result
         * holds the chosen item and any child with an equal description.
         */
        internal fun buildPlaylist(
            item: MediaBrowserCompat.MediaItem,
            children: List<MediaBrowserCompat.MediaItem>
        ): List<MediaBrowserCompat.MediaItem> {
            val itemList = mutableListOf<MediaBrowserCompat.MediaItem>()
            children.forEach {
                if (it.description == item.description) {
                    itemList.add(it)
                }
            }
            return itemList
        }
    }

    /**
     * Translates player callbacks into session events. Play, pause, seek and stop go out as gemius
     * event types under NEW_PROGRAM_EVENT_SESSION_TAG, and state changes go out under their own
     * event names. Errors also put the session into an error state.
     */
    private val analyticsListener = object : AnalyticsListener {
        override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
            if (isPlaying) {
                val bundle = Bundle()
                bundle.putSerializable(EVENT_TYPE_KEY, com.gemius.sdk.stream.Player.EventType.PLAY)
                bundle.putLong(EVENT_TIME_KEY, eventTime.eventPlaybackPositionMs)
                mediaSession.sendSessionEvent(NEW_PROGRAM_EVENT_SESSION_TAG, bundle)
            } else {
                val bundle = Bundle()
                // PAUSE carries no time, so the client reports it at 0.
                bundle.putSerializable(EVENT_TYPE_KEY, com.gemius.sdk.stream.Player.EventType.PAUSE)
                mediaSession.sendSessionEvent(NEW_PROGRAM_EVENT_SESSION_TAG, bundle)
            }
        }

        override fun onPositionDiscontinuity(
            eventTime: AnalyticsListener.EventTime,
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // Only seeks count here; automatic transitions and other discontinuities send nothing.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                val bundle = Bundle()
                bundle.putSerializable(EVENT_TYPE_KEY, com.gemius.sdk.stream.Player.EventType.SEEK)
                mediaSession.sendSessionEvent(NEW_PROGRAM_EVENT_SESSION_TAG, bundle)
            }
        }

        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
            error: IOException,
            wasCanceled: Boolean
        ) {
            // Only HTTP response-code failures are reported; other load errors are left to
            // onPlayerError.
            if (error is HttpDataSource.InvalidResponseCodeException) {
                mediaSession.setPlaybackState(
                    PlaybackStateCompat.Builder()
                        .setState(
                            PlaybackStateCompat.STATE_ERROR, currentPlayer?.currentPosition ?: 0,
                            1f
                        )
                        .setErrorMessage(
                            PlaybackStateCompat.ERROR_CODE_APP_ERROR,
                            resources.getString(R.string.loading_error)
                        )
                        .build()
                )
                val bundle = Bundle()
                bundle.putString(EVENT_ERROR_KEY, error.message)
                mediaSession.sendSessionEvent(NEW_EVENT_ERROR, bundle)
            }
        }

        override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {
            val bundle = Bundle()
            bundle.putInt(PLAYBACK_STATE_KEY, playbackState)
            bundle.putLong(EVENT_TIME_KEY, eventTime.eventPlaybackPositionMs)
            bundle.putBoolean(PLAYBACK_WHEN_READY_KEY, playWhenReady)
            mediaSession.sendSessionEvent(EVENT_PLAYER_STATE_CHANGED, bundle)
            // The notification is shown on READY and hidden on idle, ended and any other state.
            // BUFFERING leaves it as it is.
            when (playbackState) {
                Player.STATE_IDLE -> hideNotification()
                Player.STATE_BUFFERING -> {
                    val bufferingBundle = Bundle()
                    bufferingBundle.putLong(EVENT_TIME_KEY, eventTime.eventPlaybackPositionMs)
                    mediaSession.sendSessionEvent(EVENT_MEDIA_WAITING, bufferingBundle)
                }

                Player.STATE_READY -> {
                    playerNotificationManager?.showNotificationForPlayer(currentPlayer)
                    // The playing event is sent only when playback actually proceeds from ready; a
                    // ready but paused player sends none.
                    if (playWhenReady) {
                        val playingBundle = Bundle()
                        playingBundle.putLong(EVENT_TIME_KEY, eventTime.eventPlaybackPositionMs)
                        mediaSession.sendSessionEvent(EVENT_MEDIA_PLAYING, playingBundle)
                    }
                }

                Player.STATE_ENDED -> hideNotification()
                else -> hideNotification()
            }
        }

        // Any player error sets STATE_ERROR with the error's message and sends a STOP program
        // event.
        override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
            mediaSession.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(
                        PlaybackStateCompat.STATE_ERROR, currentPlayer?.currentPosition ?: 0,
                        1f
                    )
                    .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, error.message)
                    .build()
            )
            val bundle = Bundle()
            bundle.putSerializable(EVENT_TYPE_KEY, com.gemius.sdk.stream.Player.EventType.STOP)
            mediaSession.sendSessionEvent(NEW_PROGRAM_EVENT_SESSION_TAG, bundle)
        }
    }

    /**
     * Holds the last list given to the browse-tree preparePlaylist.
     */
    private var currentPlaylistItems: List<MediaBrowserCompat.MediaItem> = listOf()

    /**
     * Describes timeline windows for the session queue and stops advertising skip actions.
     */
    inner class AudioPlayerQueueNavigator(
        mediaSession: MediaSessionCompat
    ) : TimelineQueueNavigator(mediaSession) {

        // Only the media ID comes from the item at windowIndex. Title, description, subtitle and
        // artwork come from the player's current metadata, so every queue entry shows the playing
        // item's details.
        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
            val descriptionBuilder = MediaDescriptionCompat.Builder()
                .setMediaId(player.getMediaItemAt(windowIndex).mediaId)
                .setTitle(player.mediaMetadata.title)
                .setDescription(player.mediaMetadata.description)
                .setSubtitle(player.mediaMetadata.subtitle)
                .setIconUri(player.mediaMetadata.artworkUri)
            return descriptionBuilder.build()
        }

        override fun getSupportedQueueNavigatorActions(player: Player): Long {
            val actions = super.getSupportedQueueNavigatorActions(player)
            // The inverted mask clears the skip-to-previous and skip-to-next bits and keeps every
            // other action the base class reports.
            return actions and (PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT).inv()
        }
    }

    /**
     * Session custom action shown as "Fast Forward" that jumps 30,000 ms ahead; for example,
     * 45,000 ms becomes 75,000 ms.
     */
    class FastForwardActionProvider : MediaSessionConnector.CustomActionProvider {

        companion object {
            const val ACTION_FAST_FORWARD = "com.agno.agnoplay.ACTION_FAST_FORWARD"
        }

        override fun onCustomAction(player: Player, action: String, extras: Bundle?) {
            when (action) {
                ACTION_FAST_FORWARD -> {
                    // Other action names fall through the when and do nothing.
                    player.seekTo(player.currentPosition + 30000)
                }
            }
        }

        override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction {
            val icon = R.drawable.ic_fast_forward
            return PlaybackStateCompat.CustomAction.Builder(ACTION_FAST_FORWARD, "Fast Forward", icon).build()
        }
    }

    /**
     * Session custom action that jumps 30,000 ms back; for example, 45,000 ms becomes 15,000 ms.
     */
    class RewindActionProvider : MediaSessionConnector.CustomActionProvider {

        companion object {
            const val ACTION_REWIND = "com.agno.agnoplay.ACTION_REWIND"
        }

        override fun onCustomAction(player: Player, action: String, extras: Bundle?) {
            when (action) {
                ACTION_REWIND -> {
                    // The target is not clamped here, so from 10,000 ms it asks for -20,000 ms.
                    player.seekTo(player.currentPosition - 30000)
                }
            }
        }

        override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction {
            val icon = R.drawable.ic_fast_rewind
            return PlaybackStateCompat.CustomAction.Builder(ACTION_REWIND, "rewind", icon).build()
        }
    }
}
