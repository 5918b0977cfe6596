package com.dratarel.agno.agnoplayer.player.exoplayer

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.analytics.ad.AdErrorListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdEventListener
import com.dratarel.agno.agnoplayer.analytics.ad.AdRequestEventListener
import com.dratarel.agno.agnoplayer.analytics.stats.StatsTracker
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.PodcastFeature
import com.dratarel.agno.agnoplayer.data.model.media.MediaSource
import com.dratarel.agno.agnoplayer.extensions.getEnrichedVastUrl
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.mediasource.MediaSourceResolver
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.debug
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AgnoExoMediaPlayer : AgnoMediaPlayer, DefaultLifecycleObserver, AgoPlayerKoinComponent {
    // provides methods to track and control the playback service
    private val connection: AgnoServiceConnection

    private val progressPrefs: SharedPreferences

    // Context from user
    internal val context: Context

    private val mediaSourceResolver: MediaSourceResolver

    // AgnoPlayerView used to control UI
    val agnoPlayerView: AgnoPlayerView

    private val miniPlayerView: AgnoPlayerMiniPlayerView?

    private var trackedCimdataForCurrentItem = false

    internal val logLevel: LogLevel?

    private var statsTracker: StatsTracker? = null

    // analytics listener
    private val defaultAnalyticsEventListener: DefaultAnalyticsEventListener

    private var adsLoader: AgnoImaAdsLoader? = null
    private val imaAdEventListener : AdEventListener
    private val imaAdRequestEventListener : AdRequestEventListener
    private val imaAdErrorListener : AdErrorListener

    // chromecast player
    private var castPlayer: CastPlayer? = null
    private var currentPlayer: Player? = null
    private var exoPlayer: ExoPlayer? = null

    private val getScreenSize: (() -> Point)?

    private var isUniquePlayEventSent = false
    private var isContentPlayEventSent = false

    private var openAdvancedPlayerExpanded = false
    private var pausedByScroll = false
    private var switchingPlayer = false

    /**
     * Builds the cast item with title, description and optional artwork only; missing text becomes
     * an empty string.
     */
    private fun toCastableItem(playerItem: PlayerItem): MediaItem {
        val mediaItemBuilder = createMediaItemFromPlayerItem(playerItem)
        val mediaMetadataBuilder = MediaMetadata.Builder()
            .setTitle(playerItem.itemTitle ?: "")
            .setDescription(playerItem.description ?: "")
        // A null or blank poster URL leaves the artwork unset instead of parsing an empty Uri.
        if (!playerItem.posterURL.isNullOrBlank()) {
            mediaMetadataBuilder.setArtworkUri(Uri.parse(playerItem.posterURL))
        }
        mediaItemBuilder.setMediaMetadata(mediaMetadataBuilder.build())
        return mediaItemBuilder.build()
    }

    private fun handlePlayerItem(playerItem: PlayerItem, autoPlay: Boolean, uniquePlay: Boolean) {
        debug(logLevel, TAG, "Handle PlayerItem:  ${playerItem.brandName} - ${playerItem.mediaId}")
        agnoPlayerView.setMediaTitle(playerItem.itemTitle ?: "")
        miniPlayerView?.playerItem = playerItem
        exoPlayerViewModel.currentPlayerItem = playerItem
        miniPlayerView?.connection = connection
        // The mini player is shown only for advanced podcasts that are audio-only.
        miniPlayerView?.showOrHide(playerItem.podcastFeature == PodcastFeature.ADVANCED && playerItem.audioOnly == true)
        isContentPlayEventSent = false
        if (uniquePlay) {
            // A missing startOffset leaves the window unset and the position at 0; any offset
            // selects window 0.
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
            // Without a unique play the ads loader is kept only while the ad tag matches the one
            // already loaded.
            if (exoPlayerViewModel.currentAdsTag != playerItem.vastUrl) {
                releaseAdsLoader()
            }
        }

        if (playerItem.audioOnly == true && currentPlayer != castPlayer && playerItem.podcastFeature == PodcastFeature.ADVANCED) {
            currentPlayer = null
            val mediaMetadataCompat: MediaMetadataCompat? =
                connection.nowPlaying.value
            // The load command is skipped when the service already reports this mediaId, so
            // re-handling the current item does not reload the queue.
            if (mediaMetadataCompat?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != playerItem.mediaId) {
                connection.sendCommand(
                    "cmd_load_data",
                    MediaSource.createBundle(playerItem)
                )
            }
            // True means autoplay is held back: the item wants autoplay only in view and the
            // player is currently off-screen.
            val autoPlayWhenInView =
                exoPlayerViewModel.currentPlayerItem?.autoPlayOnlyInView == true && !isPlayerVisibleOnScreen()
            // Seeks to startOffset first; the branches below may seek again to saved progress,
            // which then wins.
            connection.transportControls?.seekTo(playerItem.startOffset ?: 0)
            exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady =
                autoPlay && !autoPlayWhenInView

            defaultAnalyticsEventListener.onEvent(
                Event.MediaLoaded(),
                this
            )

            // Branch order matters: media already playing or buffering resumes from saved
            // progress, started or paused media only seeks to it, and otherwise startOffset is
            // used. The saved progress lookup falls back to -1L when nothing is stored for this
            // identifier.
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
            // The expanded view is opened, at full volume, only when nothing has started or been
            // paused yet.
            if (openAdvancedPlayerExpanded && playerItem.podcastFeature == PodcastFeature.ADVANCED) {
                if (!connection.mediaStartedPlayingOrPaused()) {
                    connection.setVolume(1F)
                    showExpandedPlayerView()
                }
            }
            // Audio-only advanced podcasts are played through the service connection, so the
            // ExoPlayer and cast setup below is skipped.
            return
        }

        exoPlayer = null
        initializeCurrentPlayer()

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
            val displayAds =
                mediaSourceResolver.shouldDisplayAdsForMedia(playerItem)
            if (displayAds) {
                // The loader is reused across items and rebuilt only after releaseAdsLoader
                // cleared it on a unique play or a changed ad tag.
                if (adsLoader == null) {
                    val adsLoaderBuilder = AgnoImaAdsLoader.Builder(context)

                    val imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
                    imaSdkSettings.language = Locale.getDefault().language

                    adsLoaderBuilder.setImaSdkSettings(imaSdkSettings)

                    adsLoaderBuilder.setAdEventListener(imaAdEventListener)
                    adsLoaderBuilder.setAdErrorListener(imaAdErrorListener)
                    adsLoaderBuilder.setAdRequestEventListener(imaAdRequestEventListener)

                    // The same adTimeout drives both the VAST load and media load timeouts;
                    // toInt() truncates the Long.
                    playerItem.adTimeout?.let {
                        adsLoaderBuilder.setVastLoadTimeoutMs(it.toInt())
                    }
                    playerItem.adTimeout?.let {
                        adsLoaderBuilder.setMediaLoadTimeoutMs(it.toInt())
                    }
                    adsLoaderBuilder.setPlayAdBeforeStartPosition(playerItem.playAdBeforeStartPosition)

                    adsLoader = adsLoaderBuilder.build()
                }
                adsLoader?.setPlayer(currentPlayer)
                // With noAds the loader is still attached to the player, but no ads configuration
                // is set, so no ad tag is requested for this item.
                if (!playerItem.noAds) {
                    mediaItemBuilder.setAdsConfiguration(
                        MediaItem.AdsConfiguration.Builder(
                            Uri.parse(playerItem.getEnrichedVastUrl())
                        ).build()
                    )
                }
            }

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
                exoPlayerViewModel.viewModelScope.launch {
                    val chapters =
                        runBlocking { loadChapters(playerItem) }
                    // Chapters are applied only when loading returns at least one entry.
                    if (chapters.isNotEmpty()) {
                        agnoPlayerView.applyChaptersForPlayerItem(chapters, playerItem)
                    }
                }
            }

            val mediaItem = mediaItemBuilder.build()
            exoPlayer?.let { exo ->
                val autoPlayWhenInView =
                    exoPlayerViewModel.currentPlayerItem?.autoPlayOnlyInView == true && !isPlayerVisibleOnScreen()
                // Records that playback was held back by scroll position rather than paused by the
                // user.
                if (autoPlayWhenInView) {
                    pausedByScroll = true
                }
                exoPlayerViewModel.agnoMediaPlayerSettings.playWhenReady =
                    autoPlay && !autoPlayWhenInView

                // Looping applies only to non-audio files with loop set; everything else plays
                // once.
                exo.repeatMode =
                    if (!isPlayingAudioFile() && playerItem.loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF

                if (playerItem.audioOnly == true && connection.nowPlaying.value?.getString(
                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                    ) != playerItem.mediaId
                ) {
                    connection.sendCommand(
                        "cmd_load_data",
                        MediaSource.createBundle(exoPlayerViewModel.currentPlayerItem!!)
                    )
                }

                // During a player switch the stored playbackPosition is kept instead of the item's
                // startOffset.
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
                        // Without a startOffset the position is reset to the item's default start.
                        exo.setMediaItem(mediaItem, true)
                    }
                }

                exo.prepare()

                defaultAnalyticsEventListener.onEvent(
                    Event.MediaLoaded(),
                    this
                )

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
        // The switch flag applies to a single load and is cleared after either player has been set
        // up.
        switchingPlayer = false
    }

    companion object {
        private val TAG = AgnoExoMediaPlayer::class.java.simpleName
    }
}
