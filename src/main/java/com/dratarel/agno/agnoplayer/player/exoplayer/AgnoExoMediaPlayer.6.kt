package com.dratarel.agno.agnoplayer.player.exoplayer

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.plugin.AgnoplayDataPluginAnalyticsListener
import com.dratarel.agno.agnoplayer.analytics.stats.StatsTracker
import com.dratarel.agno.agnoplayer.data.model.AssetType
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.PodcastResumeStrategy
import com.dratarel.agno.agnoplayer.data.model.cim.CimTracker
import com.dratarel.agno.agnoplayer.data.network.DataResource
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.AssetSourceType
import com.dratarel.agno.agnoplayer.player.ExoPlayerManager
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.debug
import com.gemius.sdk.stream.Player as CimPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.util.Timer
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.max

class AgnoExoMediaPlayer : AgnoMediaPlayer, DefaultLifecycleObserver, AgoPlayerKoinComponent {

    internal lateinit var context: Context
    private lateinit var connection: AgnoServiceConnection
    private lateinit var audioAttributes: AudioAttributes
    private lateinit var progressPrefs: SharedPreferences
    private lateinit var agnoPlayerView: AgnoPlayerView
    private var switchingPlayer = false
    private var ignoreUniquePlayEvent = false
    internal var logLevel: LogLevel? = null

    private var currentPlayer: Player? = null
    private lateinit var lifecycleOwner: LifecycleOwner

    private var exoPlayer: ExoPlayer? = null
    private var castPlayer: CastPlayer? = null

    private var adsLoader: AgnoImaAdsLoader? = null
    private lateinit var trackInfoResolver: TrackInfoResolver
    private lateinit var trackSelector: DefaultTrackSelector

    private lateinit var cimTracker: CimTracker

    private var playerTimer: Timer? = null

    private lateinit var mediaSession: MediaSessionCompat
    private var statsTracker: StatsTracker? = null
    private lateinit var mediaSessionConnector: MediaSessionConnector

    private lateinit var analyticsListener: AnalyticsListener
    private val analyticEventListeners = CopyOnWriteArraySet<AnalyticsEventListener>()

    private lateinit var processLifecycleObserver: DefaultLifecycleObserver

    override fun pause() {
        getExoPlayerViewModel().agnoMediaPlayerSettings.playWhenReady = false
        // The resume point is stored as the item's start offset. It stays -1 when nothing has been
        // saved for the identifier.
        getExoPlayerViewModel().currentPlayerItem =
            playerItem?.copy(startOffset = progressPrefs.getLong(playerItem?.identifier, -1))

        if (isPlayingAudioFile()) {
            connection.transportControls?.pause()
        } else {
            currentPlayer?.playWhenReady = false
        }
    }

    override fun stop() {
        getExoPlayerViewModel().agnoMediaPlayerSettings.playWhenReady = false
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

    private fun setVolume(volume: Float) {
        if (isPlayingAudioFile()) {
            connection.setVolume(volume)
        } else {
            when (val p = currentPlayer) {
                is ExoPlayer? -> {
                    // Audio focus is handled only while audible and playing, so muting does not
                    // keep focus.
                    p?.setAudioAttributes(audioAttributes, volume > 0f && isPlaying)
                    p?.volume = volume
                }
                else -> {}
            }
        }
    }

    override fun setMuted(muted: Boolean) {
        when (muted) {
            true -> setVolume(0f)
            false -> setVolume(1f)
        }
    }

    override fun release() {
        playerTimer?.cancel()
        // Settings are captured before the player is released below. The position is clamped to at
        // least 0, and the window is -1 when there is no player.
        getExoPlayerViewModel().agnoMediaPlayerSettings.playWhenReady =
            currentPlayer?.playWhenReady ?: false
        getExoPlayerViewModel().agnoMediaPlayerSettings.playbackPosition =
            max(0, currentPlayer?.contentPosition ?: 0)
        getExoPlayerViewModel().agnoMediaPlayerSettings.currentWindow =
            currentPlayer?.currentMediaItemIndex ?: -1

        if (exoPlayer != null) {
            statsTracker?.release()
        }

        // In the audio-only case the ExoPlayer is detached and dropped without release(), and the
        // ads loader and media session connector keep their player.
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

        cimTracker.onNewProgramEvent(getExoPlayerViewModel().cimPlayer, getExoPlayerViewModel().currentPlayerItem, castPlayer, CimPlayer.EventType.STOP)

        // Both observers are removed so that no lifecycle callbacks reach a released player.
        lifecycleOwner.lifecycle.removeObserver(this)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(processLifecycleObserver)
    }

    override fun clearServiceConnection() {
        ExoPlayerManager.releasePlayer()
        connection.transportControls?.stop()
        connection.clearPlaybackState()
    }

    private fun isPlayingAudioFileAndAudioPlayerEnabled(): Boolean {
        return (currentPlayer == exoPlayer && isPlayingAudioFile() && getExoPlayerViewModel().currentPlayerItem?.audioOnly == true)
    }

    private fun isPlayingAudioFile(): Boolean {
        // Audio means the asset type is AUDIO or TTS, or the selected tracks are audio-only.
        return (getExoPlayerViewModel().currentPlayerItem?.assetType == AssetType.AUDIO
                || getExoPlayerViewModel().currentPlayerItem?.assetType == AssetType.TTS) || trackInfoResolver.isAudioOnly(
            trackSelector
        )
    }

    override fun getPlaybackState(): Int {
        return when {
            isPlayingAudioFile() -> {
                // Without a playback state this reports 0. Paused maps to 1, the same value the
                // other branch returns for ready but not playing.
                val state = connection.playbackState.value ?: return 0
                when (state.state) {
                    PlaybackStateCompat.STATE_PLAYING -> Player.STATE_READY
                    PlaybackStateCompat.STATE_PAUSED -> 1
                    PlaybackStateCompat.STATE_BUFFERING -> Player.STATE_BUFFERING
                    else -> 0
                }
            }
            else -> {
                when (currentPlayer?.playbackState ?: return 0) {
                    Player.STATE_READY -> {
                        // READY is reported only while actually playing. Otherwise it reports 1,
                        // the same value the service branch uses for paused.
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

    private fun preparePlayerItem(playerItem: PlayerItem, autoPlay: Boolean, uniquePlay: Boolean) {
        debug(logLevel, TAG, "Prepare PlayerItem:  " + playerItem.brandName + " - " + playerItem.mediaId + ", with autoPlay=" + autoPlay)
        loadNewThumbnail(playerItem.posterURL)
        agnoPlayerView.setMediaTitle(playerItem.itemTitle.orEmpty())
        // The conditions short-circuit. While switching players, casting, or once media has
        // started or paused, the resume strategy is never consulted, so the saved offset and the
        // playback-state clearing are skipped. When the strategy returns true, a dialog is showing
        // and its buttons call handlePlayerItem, so it must not also be called here.
        if (switchingPlayer || currentPlayer == castPlayer || connection.mediaStartedPlayingOrPaused() || !handlePodcastPromptStrategy(playerItem, autoPlay, uniquePlay)) {
            handlePlayerItem(playerItem, autoPlay, uniquePlay)
        }
    }

    private fun handlePodcastPromptStrategy(playerItem: PlayerItem, autoPlay: Boolean, uniquePlay: Boolean): Boolean {
        // -1 means no progress has been saved for this identifier, and it makes
        // prevPlayerWasPodcast false.
        val currentTime = progressPrefs.getLong(playerItem.identifier, -1)
        val prevPlayerWasPodcast = currentTime != -1L && isPlayingAudioFile()

        // This runs whenever the strategy is consulted, even when no prompt follows.
        connection.clearPlaybackState()

        if (playerItem.podcastResumeStrategy?.code == PodcastResumeStrategy.PROMPT.code) {
            val length = playerItem.mediaData?.metadata?.duration
            // The duration is compared in seconds and the saved position in milliseconds, so the
            // saved value is divided by 1000. The prompt appears only when more than 30 s remain,
            // or when the duration is unknown. For example, with a 600 s duration, a saved 300000
            // ms (300 s) prompts, but 580000 ms (580 s) does not, since 570 is not greater than
            // 580.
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
                // Returning true hands playback over to the dialog's buttons. Either choice sets
                // startOffset first and then starts the item.
                return true
            }
        } else if (playerItem.podcastResumeStrategy?.code == PodcastResumeStrategy.RESUME.code) {
            if (prevPlayerWasPodcast) {
                // RESUME applies the saved offset without asking and still returns false, so the
                // caller starts playback immediately.
                playerItem.startOffset = currentTime
            }
        }
        return false
    }

    private fun configureAgnoplayDataPlugin(playerItem: PlayerItem) {
        // Iteration runs over a snapshot of the copy-on-write set, so listeners can be removed
        // inside the loop. This keeps at most one plugin listener per item.
        for (listener in analyticEventListeners) {
            if (listener is AgnoplayDataPluginAnalyticsListener) {
                removeAnalyticsListener(listener)
            }
        }
        if (playerItem.agnoplayData == true && !playerItem.agnoplayDataCaptureEventType.isNullOrEmpty()) {
            addAnalyticsListener(AgnoplayDataPluginAnalyticsListener())
        }
    }

    override fun reload(playerItem: PlayerItem?) {
        debug(logLevel, TAG, "Reload PlayerItem:  " + playerItem?.brandName + " - " + playerItem?.mediaId)
        if (playerItem == null) {
            agnoPlayerView.onPlaybackError()
        } else {
            // A reload marks the unique-play event to be ignored. An item whose autoplay is null
            // passes false here.
            ignoreUniquePlayEvent = true
            getExoPlayerViewModel().currentPlayerItem = playerItem
            playerItemFetched(DataResource.Success(playerItem, "Media Asset Fetched successfully"), playerItem.autoplay == false)
        }
    }

    override suspend fun getPlayerItem(
        brandId: String,
        type: AssetSourceType?,
        videoId: String,
        preferredProtocol: String?,
        playAd: Boolean,
        advertTag: String?
    ): PlayerItem? {
        // Playback is paused before the fetch so the old item does not keep playing behind the
        // loader.
        if (isPlaying) pause()
        showLoaderAnimation()
        return AgnoMediaPlayer.getPlayerItem(brandId, type, videoId, preferredProtocol, playAd, advertTag, getExoPlayerViewModel().environment)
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
        return AgnoMediaPlayer.getPlayerItemFromUrl(brandId, type, videoUrl, preferredProtocol, playAd, advertTag, getExoPlayerViewModel().environment)
    }

    private fun showLoaderAnimation() {
        agnoPlayerView.showLoaderAnimation()
    }

    private fun hideLoaderAnimation() {
        agnoPlayerView.hideLoaderAnimation()
    }

    override fun load(playerItem: PlayerItem?) {
        load(playerItem, true)
    }

    companion object {
        private val TAG = AgnoExoMediaPlayer::class.java.simpleName
    }
}
