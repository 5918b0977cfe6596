/*
 * Shows a compact player bar for one PlayerItem: the item's title and subtitle (or an ad label), a
 * play/pause toggle and a progress bar counted in seconds. setConnection ties the view to the
 * service's LiveData through the view tree lifecycle owner, and each observer acts only while the
 * service's now-playing media id matches the current item. Progress refreshes itself through a
 * Runnable that re-posts every second until a media change or the close button removes it. The
 * play/pause listener reads serviceConnection, so setConnection must run before the toggle is
 * used, and setPlayerItem supplies the item that the id checks compare against.
 */
package com.dratarel.agno.agnoplayer.player.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.extensions.metaDataDurationMs
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.CheckableImageView
import com.google.android.exoplayer2.Player

/**
 * Mini player showing the current item's title, a play/pause button and the playback progress.
 */
class AgnoPlayerMiniPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by setConnection; reading it earlier throws UninitializedPropertyAccessException,
     * which is why updateProgressBar checks isInitialized first.
     */
    lateinit var serviceConnection: AgnoServiceConnection

    /**
     * Saved resume positions keyed by the item's identifier, read when playback starts from the
     * toggle.
     */
    private val progressPrefs = context.getSharedPreferences("progress_prefs", Context.MODE_PRIVATE)

    private var playPauseButton: CheckableImageView? = null
    private var mediaTitleView: TextView? = null
    private var mediaSubTitleView: TextView? = null
    private var adPlayingView: TextView? = null
    private var closeButton: View? = null
    private var holder: View? = null
    private var progressBar: ProgressBar? = null

    private var controlActionHandler: ViewAction? = null

    /**
     * Each run ends by posting itself again after 1000 ms, so one call keeps the bar updating
     * until the callback is removed.
     */
    private val updateProgressAction = Runnable { updateProgressBar() }

    private var currentPlayerItem: PlayerItem? = null

    init {
        loadLayout(context)
    }

    private fun loadLayout(context: Context) {
        View.inflate(context, R.layout.layout_agno_mini_player, this)
        playPauseButton = findViewById(R.id.play_pause_button)
        closeButton = findViewById(R.id.close_button)
        mediaTitleView = findViewById(R.id.media_title)
        mediaSubTitleView = findViewById(R.id.media_subtitle)
        adPlayingView = findViewById(R.id.ad_playing)
        holder = findViewById(R.id.holder)
        progressBar = findViewById(R.id.progress_bar)

        playPauseButton?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Resume point: the saved position for the identifier, else the item's
                // startOffset, else 0.
                serviceConnection.playMediaIdForCastOrLocal(currentPlayerItem?.mediaId, progressPrefs.getLong(currentPlayerItem?.identifier, currentPlayerItem?.startOffset ?: 0))
            } else {
                serviceConnection.pauseMediaIdForCastOrLocal(currentPlayerItem?.mediaId)
            }
        }
        closeButton?.setOnClickListener {
            // Stops the once-a-second refresh so it does not keep running while the bar is hidden.
            handler?.removeCallbacks(updateProgressAction)
            controlActionHandler?.closeMiniPlayer()
            showOrHide(false)
        }
        holder?.setOnClickListener {
            controlActionHandler?.openExpandedOverlay()
        }
    }

    internal fun setConnection(connection: AgnoServiceConnection) {
        serviceConnection = connection
        // Observers are bound to the owner's lifecycle; with no owner found, no observers are
        // registered and only the click listeners work.
        findViewTreeLifecycleOwner()?.apply {
            serviceConnection.playbackState.observe(this) {
                val currentItem = connection.nowPlaying.value
                // Null ids also match (null == null), so with no item set and nothing playing the
                // state is still applied.
                if (currentItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == currentPlayerItem?.mediaId) {
                    when (it.state) {
                        PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                            playPauseButton?.isChecked = true
                            setTitle(false)
                            // Starts the self-posting progress loop.
                            updateProgressBar()
                        }
                        PlaybackStateCompat.STATE_PAUSED -> {
                            playPauseButton?.isChecked = false
                        }
                        else -> Unit
                    }
                }
            }

            serviceConnection.takeIf { it != null }?.let {
                it.castPlaybackState?.observe(this) {
                    if (connection.nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == currentPlayerItem?.mediaId) when (it) {
                        PlaybackStateCompat.STATE_PLAYING -> {
                            playPauseButton?.isChecked = true
                        }
                        PlaybackStateCompat.STATE_PAUSED -> playPauseButton?.isChecked = false
                        else -> Unit
                    }
                }
            }

            // When the service switches to different media, the toggle is reset and the refresh
            // loop stopped, so the bar does not keep tracking another item's position.
            connection.nowPlaying.observe(this) { newItem ->
                if (newItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != currentPlayerItem?.mediaId) {
                    playPauseButton?.isChecked = false
                    handler?.removeCallbacks(updateProgressAction)
                }
            }
            serviceConnection.playingAds.observe(this) {
                if (it != null) {
                    // The pair's first value is the ad duration, also used as the bar maximum in
                    // updateProgressBar; e.g. (30000.0, 4000) shows the ad label, while 0.0
                    // restores the titles.
                    val playingAds = it.first > 0.0
                    setTitle(playingAds)
                }
            }

            serviceConnection.castPlaybackState
                .observe(this) {
                    val currentItem = serviceConnection.nowPlaying.value
                    if (currentItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == currentPlayerItem?.mediaId) {
                        when (it) {
                            PlaybackStateCompat.STATE_PLAYING -> {
                                playPauseButton?.isChecked = true
                            }
                            PlaybackStateCompat.STATE_PAUSED -> playPauseButton?.isChecked = false
                            else -> Unit
                        }
                    }
                }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each text view's space, so the bar's layout does not shift
     * when switching between ad and title.
     */
    private fun setTitle(playingAd: Boolean) {
        if (playingAd) {
            adPlayingView?.visibility = VISIBLE
            mediaTitleView?.visibility = INVISIBLE
            mediaSubTitleView?.visibility = INVISIBLE
        } else {
            adPlayingView?.visibility = INVISIBLE
            currentPlayerItem?.apply {
                val title = this.podcastMiniPlayerTitle
                val subTitle = this.podcastMiniPlayerSubTitle
                mediaTitleView?.text = title
                mediaTitleView?.visibility = if (title.isBlank()) INVISIBLE else VISIBLE
                mediaTitleView?.isSelected = true
                mediaSubTitleView?.text = subTitle
                mediaSubTitleView?.visibility = if (subTitle.isBlank()) INVISIBLE else VISIBLE
                mediaSubTitleView?.isSelected = true
            }
        }
    }

    /**
     * Values are milliseconds turned into whole seconds: a 185000 ms duration gives max 185 and a
     * 61500 ms position gives progress 61. The position comes from the argument when given, else
     * from the playback state; during an ad both come from the playingAds pair.
     */
    private fun updateProgressBar(currentPosition: Long? = null) {
        // Nothing to show until a connection has been set
        if (::serviceConnection.isInitialized) serviceConnection.apply {
            val playingAd = !isNotPlayingAds()
            val mediaDuration = if (playingAd) {
                (playingAds.value as Pair<Double, Long>).first.toLong()
            } else {
                // The item's metadata duration wins; the service's current media duration is used
                // only when that is null.
                currentPlayerItem?.metaDataDurationMs() ?: currentMediaDuration
            }
            progressBar?.max = (mediaDuration / 1000).toInt()
            progressBar?.progress = ((if (playingAd) playingAds.value!!.second else currentPosition
                ?: currentPositionFromPlaybackState) / 1000).toInt()

            // Removing before posting keeps at most one pending refresh. handler is null while the
            // view is detached, so then no loop is scheduled.
            handler?.removeCallbacks(updateProgressAction)
            handler?.postDelayed(updateProgressAction, 1000)
        }
    }

    internal fun setPlayer(player: Player?) {
        updateProgressBar()
        // A null player leaves the toggle unchecked.
        playPauseButton?.isChecked = player?.isPlaying ?: false
    }

    /**
     * GONE collapses the bar entirely; on show, the progress is seeded from the item's startOffset
     * rather than the live position.
     */
    fun showOrHide(showContent: Boolean) {
        holder?.visibility = if (showContent) VISIBLE else GONE
        if (showContent) {
            updateProgressBar(currentPlayerItem?.startOffset)
        }
    }

    fun reset() {
        showOrHide(false)
    }

    /**
     * A null item leaves titles and colours as they were. Each colour string goes through
     * Color.parseColor, which throws on an unknown format; the exception is logged and that colour
     * is left unchanged.
     */
    fun setPlayerItem(item: PlayerItem?) {
        currentPlayerItem = item
        setTitle(false)
        item?.playerSkinColor?.let {
            try {
                val value = Color.parseColor(it)
                progressBar?.progressTintList = ColorStateList.valueOf(value)
            } catch (e: Exception) {
                Log.w(AgnoPlayerMiniPlayerView::class.simpleName, "Error while parsing player skin color $it", e)
            }
        }
        item?.playButtonBackgroundColor?.let {
            try {
                val value = Color.parseColor(it)
                // The same colour is used for both toggle states.
                playPauseButton?.checkedColorFilter = value
                playPauseButton?.defaultColorFilter = value
            } catch (e: Exception) {
                Log.w(AgnoPlayerMiniPlayerView::class.simpleName, "Error while parsing play button background color $it", e)
            }
        }
        item?.podcastPlayerBackgroundColor?.let {
            try {
                val value = Color.parseColor(it)
                holder?.setBackgroundColor(value)
            } catch (e: Exception) {
                Log.w(AgnoPlayerMiniPlayerView::class.simpleName, "Error while parsing podcast player background color $it", e)
            }
        }
    }

    /**
     * Receives the close request from the close button and the expand request from a tap on the
     * bar.
     */
    internal fun setControlHandler(controlHandler: ViewAction) {
        this.controlActionHandler = controlHandler
    }
}
