package com.dratarel.agno.agnoplayer.player.exoplayer

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.data.model.AssetType
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.PodcastFeature
import com.dratarel.agno.agnoplayer.data.model.cim.CimTracker
import com.dratarel.agno.agnoplayer.data.network.DataResource
import com.dratarel.agno.agnoplayer.extensions.isSameLiveMediaAsset
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.mediasource.MediaSourceResolver
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerExpandedView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerMiniPlayerView
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.player.ui.ViewAction
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.debug
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.dratarel.agno.agnoplayer.util.observeOnce
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import org.koin.core.Koin

class AgnoExoMediaPlayer(
    internal val context: Context,
    viewModelStoreOwner: ViewModelStoreOwner,
    playerId: String? = null,
    private val lifecycleOwner: LifecycleOwner,
    mediaSourceResolver: MediaSourceResolver,
    private val agnoPlayerView: AgnoPlayerView,
    miniPlayerView: AgnoPlayerMiniPlayerView,
    internal val logLevel: LogLevel? = null,
    onDestroy: (() -> Unit)? = null
) : AgnoMediaPlayer, DefaultLifecycleObserver, AgoPlayerKoinComponent {
    private lateinit var exoPlayerViewModelLazy: Lazy<AgnoExoMediaPlayerViewModel>
    private var castPlayer: CastPlayer? = null
    private var currentPlayer: Player? = null
    private lateinit var connection: AgnoServiceConnection
    private var exoPlayer: ExoPlayer? = null
    private lateinit var audioAttributes: AudioAttributes
    private var adsLoader: AgnoImaAdsLoader? = null
    private lateinit var trackInfoResolver: TrackInfoResolver
    private var pausedByScroll: Boolean = false
    private lateinit var trackSelector: DefaultTrackSelector
    private var trackedCimdataForCurrentItem: Boolean = false
    private lateinit var cimTracker: CimTracker
    private lateinit var imageLoader: ImageLoader
    private var visibilityThreshold: Double = 0.0
    private var shareCallback: ((PlayerItem) -> Unit)? = null
    private lateinit var viewAction: ViewAction
    private var agnoPlayerExpandedView: AgnoPlayerExpandedView? = null
    private var isUniquePlayEventSent: Boolean = false
    private lateinit var dataSourceFactoryLazy: Lazy<DataSource.Factory>
    private var ignoreUniquePlayEvent: Boolean = false
    private lateinit var defaultAnalyticsEventListener: DefaultAnalyticsEventListener
    private var isContentPlayEventSent: Boolean = false

    val exoPlayerViewModel: AgnoExoMediaPlayerViewModel
        get() = exoPlayerViewModelLazy.value

    private val dataSourceFactory: DataSource.Factory
        get() = dataSourceFactoryLazy.value

    override val playerItem: PlayerItem?
        get() = exoPlayerViewModel.currentPlayerItem?.copy()

    /**
     * A new factory is built on every access. The lambdas read adsLoader and the view model when
     * the factory asks for them, not when the getter runs.
     */
    private val mediaSourceFactory: MediaSource.Factory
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

    private fun loadNewThumbnail(thumbnailUrl: String?) {
        // A null URL shows the bundled placeholder. Otherwise the artwork is set once the image
        // loads, and only while lifecycleOwner is active.
        if (thumbnailUrl == null) {
            agnoPlayerView.playerView.defaultArtwork =
                ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left)
        } else {
            imageLoader.loadImage(thumbnailUrl).observeOnce(lifecycleOwner) { drawable ->
                agnoPlayerView.playerView.defaultArtwork = drawable
            }
        }
    }

    private fun handleReadyState(playbackPosition: Long, playWhenReady: Boolean) {
        // Audio focus is requested only when volume is above zero, so a muted player leaves other
        // apps' audio alone. With no player, volume counts as 0 and focus is not handled.
        exoPlayer?.setAudioAttributes(audioAttributes, (exoPlayer?.volume ?: 0f) > 0f)

        // CIM program data is sent once per item, and only when content is playing rather than an
        // ad. The flag stays false if there is no current item, so a later ready state retries.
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

        if (!isUniquePlayEventSent && playWhenReady) {
            // Live streams start at the live edge
            if (currentPlayer?.isCurrentMediaItemLive == true) {
                currentPlayer?.seekTo(
                    currentPlayer?.currentMediaItemIndex ?: 0,
                    currentPlayer?.contentDuration ?: 0L
                )
            }
            // isUniquePlayEventSent is set even when the event is ignored. This keeps the
            // live-edge seek above to the first ready state with playWhenReady.
            if (!ignoreUniquePlayEvent) {
                defaultAnalyticsEventListener.onEvent(Event.UniquePlay(), this)
            }
            isUniquePlayEventSent = true
        }

        // Unlike UniquePlay, this needs actual playback outside an ad. Ready-but-buffering or ad
        // playback does not count as content play.
        if (!isContentPlayEventSent && playWhenReady &&
            exoPlayer?.isPlaying == true && exoPlayer?.isPlayingAd == false
        ) {
            resetLiveStreamEventValues()
            defaultAnalyticsEventListener.onEvent(Event.ContentPlay(), this)
            isContentPlayEventSent = true
        }

        // Real playback clears pausedByScroll. A later scroll into view then does not resume a
        // pause the user made.
        if (exoPlayer?.isPlaying == true) {
            pausedByScroll = false
            agnoPlayerView.removeOverlay()
            defaultAnalyticsEventListener.onEvent(Event.Playing(playbackPosition = playbackPosition), this)
        }

        agnoPlayerView.setSubtitleAvailable(trackInfoResolver.hasSubtitle(trackSelector))
        agnoPlayerView.setMultipleResolution(trackInfoResolver.hasMultipleVideoResolution(trackSelector))
    }

    private fun showExpandedPlayerView() {
        // Without this guard, each call while expanded would stack another dialog fragment.
        if (agnoPlayerExpandedView?.isExpanded == true) {
            // Expanded view is already visible, no need to show again
            return
        }

        // The context must be a FragmentActivity, or these casts throw ClassCastException.
        val agnoPlayerExpandedView =
            AgnoPlayerExpandedView(
                context = context as Activity,
                viewAction = viewAction,
                connection = connection,
                playerItem = exoPlayerViewModel.currentPlayerItem,
                lifecycleOwner = lifecycleOwner,
                shareCallback = shareCallback,
                exoPlayerViewModel = exoPlayerViewModel
            )
        agnoPlayerExpandedView.show(
            (context as FragmentActivity).supportFragmentManager,
            "AgnoPlayerExpandedView"
        )
        this.agnoPlayerExpandedView = agnoPlayerExpandedView
    }

    companion object {
        private val TAG: String = AgnoExoMediaPlayer::class.java.simpleName
    }

    private fun isPlayerVisibleOnScreen(): Boolean {
        val rect = Rect()
        // This holds the visible height in pixels, or 0 when no part of the view is on screen.
        val isFullyVisible = if (agnoPlayerView.contentView.getGlobalVisibleRect(rect)) {
            val height = rect.height()
            height
        } else {
            0
        }
        val view = agnoPlayerView.contentView
        val height = view.measuredHeight

        // Visible fraction of the measured height, for example 300 of 600 px gives 0.5. With the
        // default threshold of 0.0, even a hidden or unmeasured view passes.
        val visibility =
            if (height == 0) 0.0 else isFullyVisible.toDouble() / height.toDouble()
        return visibility >= visibilityThreshold
    }

    private fun autoPlayScrolled() {
        autoplayOnlyInView(isPlayerVisibleOnScreen())
    }

    /**
     * Only a pause made here is undone on return to view. A user pause stays paused.
     */
    private fun autoplayOnlyInView(isVisible: Boolean) {
        if (isVisible) {
            // play if stopped due to scroll
            if (!isPlaying() && pausedByScroll) {
                play()
            }
        } else if (isPlaying()) {
            pause()
            pausedByScroll = true
        }
    }

    private fun getCurrentItemType(): CurrentMediaType? {
        return when {
            currentPlayer != null -> {
                when {
                    // A cast session is reported as CAST_CONTENT, whatever the ad or live state.
                    // With no player the result is null.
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

    private fun isBehindLiveWindow(error: PlaybackException): Boolean {
        // A non-source ExoPlaybackException is rejected at once. Other PlaybackException types
        // still have their cause chain searched.
        if (error is ExoPlaybackException && error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false
        }
        var cause: Throwable? = error.cause
        // The whole cause chain is walked, since the BehindLiveWindowException may be wrapped
        // several levels deep.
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
        // Loading and error resources leave the current playback untouched.
        if (mediaAssetResource is DataResource.Success) {
            val newPlayerItem: PlayerItem = mediaAssetResource.data
            // This is read before any stop or reload, so the playing state from before the update
            // carries into the new item.
            val isPlaying = isPlaying()

            // A live asset that is not on air stops playback and shows the offline message instead
            // of loading a stream.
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
                    // The stream counts as current only if one of the item's adaptive sources
                    // matches the loaded media item's URI string.
                    val isCurrentSource =
                        exoPlayerViewModel.currentPlayerItem?.mediaData?.locations?.adaptive?.any { source ->
                            source.src == exoPlayer?.currentMediaItem?.localConfiguration?.uri.toString()
                        } == true
                    if (isCurrentSource &&
                        exoPlayerViewModel.currentPlayerItem?.isSameLiveMediaAsset(newPlayerItem) == true
                    ) {
                        // Even the same live asset is reloaded when the player has fallen back to
                        // idle, for example after an error.
                        isValidAsset = currentPlayer?.playbackState != Player.STATE_IDLE
                    }
                }
                if (!isValidAsset) {
                    debug(logLevel, TAG, "Reload the new live media asset")
                    agnoPlayerView.onMediaLoaded(
                        newPlayerItem,
                        lifecycleOwner,
                        autoplay = !(newPlayerItem.autoplay ?: true)
                    )
                    // Playback continues after the reload if the new item asks for autoplay or the
                    // old one was playing. uniquePlay is false so the refresh does not count as a
                    // new play.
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

    override fun getKoin(): Koin {
        return super.getKoin()
    }

}
