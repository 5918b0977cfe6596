/*
 * Shows a full-screen bottom sheet with the expanded player for one PlayerItem: artwork, texts,
 * play/pause, skip buttons, a seek bar and a cast button. LiveData on the service connection
 * drives the controls: local playback state, cast playback state, ad playback and now-playing
 * metadata. User actions go back through the same connection, either to the local transport
 * controls or to the cast player. Seek bar values are whole seconds, and a one-second runnable on
 * the main handler refreshes them; updateSeekBar is the only place that cancels and reposts it,
 * and onDestroyView removes it together with the cast state listener.
 */
package com.dratarel.agno.agnoplayer.player.ui

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.databinding.LayoutAgnoExpandedViewBinding
import com.dratarel.agno.agnoplayer.extensions.metaDataDurationMs
import com.dratarel.agno.agnoplayer.player.exoplayer.AgnoExoMediaPlayerViewModel
import com.dratarel.agno.agnoplayer.service.AgnoServiceConnection
import com.dratarel.agno.agnoplayer.util.CheckableImageView
import com.dratarel.agno.agnoplayer.util.imageutil.DefaultImageLoader
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.dratarel.agno.agnoplayer.util.toFormattedTime
import com.google.android.exoplayer2.C
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The activity is used only during construction, for the image loader, the preferences and the
 * cast context. Everything else reads the constructor properties directly.
 */
class AgnoPlayerExpandedView(
        activity: Activity,
        val viewAction: ViewAction,
        private val serviceConnection: AgnoServiceConnection,
        private val currentPlayerItem: PlayerItem?,
        private val lifecycleOwner: LifecycleOwner,
        private val shareCallback: ((PlayerItem) -> Unit)?,
        private val exoMediaPlayerViewModel: AgnoExoMediaPlayerViewModel,
) : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and otherwise null, so every view access below goes through safe calls.
     */
    internal var binding: LayoutAgnoExpandedViewBinding? = null

    /**
     * Posts updateProgressAction, so the repeated seek bar refreshes always run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val imageLoader: ImageLoader = DefaultImageLoader(activity)

    /**
     * Null when the fragment's dialog is not a BottomSheetDialog, in which case onStart skips the
     * expand-and-lock step.
     */
    private val bottomSheet by lazy { dialog as? BottomSheetDialog }

    /**
     * Stores resume positions keyed by the item's identifier. It is read only when play is
     * pressed, and the item's startOffset is the fallback.
     */
    private val progressPrefs: SharedPreferences = activity.getSharedPreferences("progress_prefs", Context.MODE_PRIVATE)

    private var castStateListener: CastStateListener? = null

    /**
     * getSharedInstance can throw, for example without usable Play Services. A null context makes
     * updateChromeCastSupport hide the cast button.
     */
    private var castContext: CastContext? = try {
        CastContext.getSharedInstance(activity)
    } catch (ex: java.lang.Exception) {
        Toast.makeText(activity, "Failed to initialize Chrome Cast, please update Google Play Services", Toast.LENGTH_SHORT).show()
        null
    }

    /**
     * Each run calls updateSeekBar, which may repost this runnable one second later, giving a
     * self-repeating refresh loop.
     */
    private val updateProgressAction = Runnable {
        updateSeekBar(serviceConnection.currentPositionFromPlaybackState)
    }

    /**
     * Starts the view in its non-ad state with the seek bar at the item's startOffset, or at 0
     * when there is no item.
     */
    private fun init() {
        setText(false)
        updateControls(false)
        updateSeekBar(currentPlayerItem?.startOffset ?: 0)

        val transparentDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.missing_thumbnail_center)

        // The elvis branch runs only when the poster URL is null or blank; otherwise the inner let
        // returns a non-null Unit.
        currentPlayerItem?.posterURL?.takeIf { it.isNotBlank() }?.let { url ->
            imageLoader.loadImage(url, fallbackDrawable = transparentDrawable).let { liveData ->
                liveData.observe(lifecycleOwner) {
                    // Observers are removed after the first emission, so only the first loaded
                    // drawable is applied.
                    liveData.removeObservers(lifecycleOwner)
                    binding?.imageView?.setImageDrawable(it)
                }
            }

        } ?: binding?.imageView?.setImageDrawable(transparentDrawable)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = LayoutAgnoExpandedViewBinding.inflate(inflater, container, false)
        // Lets the dialog window lay out beyond the screen limits, which pairs with the
        // transparent status bar set in onStart.
        dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // Safe here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()

        // Make the bottom sheet full screen
        val container = requireView().parent as? ViewGroup ?: return
        // The sheet's container is the parent of this view. If the parent is not a ViewGroup,
        // onStart returns early and also skips the status bar styling.
        container.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        container.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        // The sheet is locked open and cannot be dragged down, so it closes through the minimize
        // button.
        bottomSheet?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
        }

        // Makes the status bar transparent. On API 30 and above, passing 0 with the
        // light-status-bars mask clears that appearance; older versions use the layout flags
        // instead.
        activity?.window?.apply {
            statusBarColor = Color.TRANSPARENT;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                insetsController?.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Colors are applied before init fills texts and artwork. Both run before any observer can
        // deliver state.
        style()
        init()

        // Local playback updates count only while the now-playing media id equals this item's
        // mediaId. Buffering is shown as playing, and only STOPPED cancels the refresh loop.
        serviceConnection.playbackState.observe(viewLifecycleOwner) { stateCompat ->
            val currentSessionId = serviceConnection.nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (currentSessionId == currentPlayerItem?.mediaId) {
                when (stateCompat.state) {
                    PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING -> {
                        binding?.playPauseButton?.isChecked = true
                        updateSeekBar(serviceConnection.currentPositionFromPlaybackState)
                    }
                    PlaybackStateCompat.STATE_PAUSED -> {
                        binding?.playPauseButton?.isChecked = false
                    }
                    PlaybackStateCompat.STATE_STOPPED -> {
                        binding?.playPauseButton?.isChecked = false
                        mainHandler.removeCallbacks(updateProgressAction)
                    }
                    else -> Unit
                }
            }
        }

        // Cast state is not filtered by media id. The position comes from the cast player, or 0
        // when there is none.
        serviceConnection.castPlaybackState.observe(viewLifecycleOwner) { castPlaybackState ->
            when (castPlaybackState) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    binding?.playPauseButton?.isChecked = true
                    updateSeekBar(serviceConnection.castPlayer?.currentPosition ?: 0)
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    binding?.playPauseButton?.isChecked = false
                }
                else -> Unit
            }
        }

        // A first pair value above 0 means an ad is playing, which hides the seek controls and the
        // title texts.
        serviceConnection.playingAds.observe(viewLifecycleOwner) {
            it?.let { updateControls(it.first > 0) }
            it?.let { setText(it.first > 0) }
        }
        // When the item's duration is unset or null, the seek bar is drawn once and the refresh
        // just posted by updateSeekBar is cancelled. Items without a known duration therefore get
        // no per-second updates.
        serviceConnection.nowPlaying.observe(viewLifecycleOwner) { mediaMetadataCompat ->
            mediaMetadataCompat?.let {
                if (currentPlayerItem?.mediaData?.metadata?.duration == C.TIME_UNSET) {
                    updateSeekBar(serviceConnection.currentPositionFromPlaybackState)
                    mainHandler.removeCallbacks(updateProgressAction)
                } else if (currentPlayerItem?.mediaData?.metadata?.duration == null) {
                    updateSeekBar(serviceConnection.currentPositionFromPlaybackState)
                    mainHandler.removeCallbacks(updateProgressAction)
                }

                val mediaId = it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // If another item is now playing and nothing is casting, this view shows paused
                // and stops refreshing.
                if (mediaId != currentPlayerItem?.mediaId) {
                    if (serviceConnection.castPlayer == null) {
                        binding?.playPauseButton?.isChecked = false
                        mainHandler.removeCallbacks(updateProgressAction)
                    }
                }
            }
        }

        binding?.playPauseButton?.setOnCheckedChangeListener(object : CheckableImageView.OnCheckedChangeListener {
            override fun onCheckedChanged(checkableImageView: CheckableImageView, isChecked: Boolean) {
                if (isChecked) {
                    // Resumes from the position stored under the item's identifier, falling back
                    // to startOffset and then to 0.
                    serviceConnection.playMediaIdForCastOrLocal(currentPlayerItem?.mediaId, progressPrefs.getLong(currentPlayerItem?.identifier, currentPlayerItem?.startOffset ?: 0L))
                    updateSeekBar(serviceConnection.currentPositionFromPlaybackState)
                } else {
                    serviceConnection.pauseMediaIdForCastOrLocal(currentPlayerItem?.mediaId)
                }
            }
        })

        binding?.infoText?.movementMethod = ScrollingMovementMethod()
        // The info button appears only when the description sits behind it; toggling the button
        // shows or hides infoText.
        binding?.infoButton?.isVisible = currentPlayerItem?.podcastExpandedShowDescriptionBehindButton ?: false
        binding?.infoButton?.setOnCheckedChangeListener(object : CheckableImageView.OnCheckedChangeListener {
            override fun onCheckedChanged(checkableImageView: CheckableImageView, isChecked: Boolean) {
                binding?.infoText?.isVisible = isChecked
            }
        })

        binding?.descriptionText?.movementMethod = ScrollingMovementMethod()

        binding?.minimizeButton?.setOnClickListener {
            // Notifies the owner before dismissing the sheet.
            viewAction.closeExpandedOverlay()
            dismiss()
        }

        binding?.fastBackwardButton?.setOnClickListener {
            // Rewinds by 10 000 and forwards by 30 000 units. Both buttons are disabled during ads
            // by updateControls.
            serviceConnection.rewind(10 * 1000)
        }

        binding?.fastForwardButton?.setOnClickListener {
            serviceConnection.forward(30 * 1000)
        }

        // Elvis binds tighter than &&, so the button needs both a callback and an item whose
        // showShareButton is true.
        binding?.shareButton?.isVisible = shareCallback != null && currentPlayerItem?.showShareButton ?: false
        binding?.shareButton?.setOnClickListener {
            currentPlayerItem?.let { shareCallback?.invoke(it) }
        }

        // Seek bar progress is in seconds. Dragging only updates the labels, and the seek happens
        // on release; for example, progress 95 seeks to 95 000 ms.
        binding?.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    updateSeekBarWith(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    seek(it.progress.toLong() * 1000L)
                }
            }
        })

        updateChromeCastSupport()
    }

    /**
     * Both labels are computed from seconds. For a 180 000 ms duration and progress 45, remaining
     * is 180 − 45 = 135. Unlike updateSeekBar, the duration comes from the now-playing metadata or
     * the cast player.
     */
    private fun updateSeekBarWith(progress: Long) {
        binding?.timePassed?.text = progress.toFormattedTime()
        if (serviceConnection.castPlayer == null) {
            binding?.timeRemaining?.text = requireContext().getString(R.string.agno_text_remaining_time, ((serviceConnection.nowPlaying.value?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    ?: 0) / 1000 - progress).toFormattedTime())
        } else {
            binding?.timeRemaining?.text = requireContext().getString(R.string.agno_text_remaining_time, ((serviceConnection.castPlayer?.duration
                    ?: 0) / 1000 - progress).toFormattedTime())
        }
    }

    /**
     * INVISIBLE keeps the layout space while an ad or a blank text hides a view. The description
     * uses GONE only when it lives behind the info button.
     */
    private fun setText(playingAd: Boolean) {
        val showDescriptionBehindButton = currentPlayerItem?.podcastExpandedShowDescriptionBehindButton ?: false
        if (playingAd) {
            binding?.adPlaying?.setVisibility(View.VISIBLE)
            binding?.mediaTitle?.visibility = View.INVISIBLE
            binding?.mediaSubtitle?.visibility = View.INVISIBLE
            if (!showDescriptionBehindButton) {
                binding?.descriptionText?.visibility = View.INVISIBLE
            }
        } else {
            binding?.adPlaying?.setVisibility(View.INVISIBLE)
            val title = currentPlayerItem?.podcastExpandedPlayerTitle ?: ""
            val subtitle = currentPlayerItem?.podcastExpandedPlayerSubTitle ?: ""
            binding?.mediaTitle?.text = title
            binding?.mediaTitle?.visibility = if (title.isBlank()) View.INVISIBLE else View.VISIBLE
            binding?.mediaSubtitle?.text = subtitle
            binding?.mediaSubtitle?.visibility = if (subtitle.isBlank()) View.INVISIBLE else View.VISIBLE

            val descriptionText = currentPlayerItem?.description
            binding?.infoText?.text = descriptionText
            binding?.descriptionText?.text = descriptionText
            binding?.descriptionText?.visibility = if (showDescriptionBehindButton) View.GONE else View.VISIBLE
        }
    }

    /**
     * Cast support needs a cast context, a state other than NO_DEVICES_AVAILABLE, and
     * chromecastEnabled on the item. Otherwise the button is hidden and the current session ends
     * with stopCasting false.
     */
    private fun updateChromeCastSupport() {
        if (castContext != null && castContext?.castState != CastState.NO_DEVICES_AVAILABLE) {
            if (currentPlayerItem?.chromecastEnabled == true) {
                updateChromeCastAvailability(/* chromeCastAvailable= */true)
                // Removes any earlier listener before creating a new one, so at most one is
                // registered.
                castStateListener?.also { castContext?.removeCastStateListener(it) }
                castStateListener = CastStateListener { state ->
                    if (state == CastState.NO_DEVICES_AVAILABLE || currentPlayerItem?.chromecastEnabled != true) {
                        updateChromeCastAvailability(/* chromeCastAvailable= */false)
                    } else {
                        updateChromeCastAvailability(/* chromeCastAvailable= */true)
                    }
                    // On connect, the local position is written to startOffset and to the player
                    // settings. While playing, the last reported position is extrapolated:
                    // position 60 000 ms, updated 2 000 ms ago at speed 1.0, gives 62 000.
                    if (state == CastState.CONNECTED) {
                        // Make sure that we have a valid local position here before we connect
                        currentPlayerItem?.startOffset = serviceConnection.playbackState.value?.let {
                            if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                                val playbackSpeedAdjustment = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
                                val updatedCurrentTime = it.position + playbackSpeedAdjustment * it.playbackSpeed
                                updatedCurrentTime.toLong()
                            } else {
                                it.position
                            }
                        } ?: 0
                        // Set the position for the local player to update later
                        this@AgnoPlayerExpandedView.exoMediaPlayerViewModel.agnoMediaPlayerSettings.playbackPosition = (serviceConnection.playbackState
                                .value?.let {
                                    if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                                        val playbackSpeedAdjustment = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
                                        val updatedCurrentTime = it.position + playbackSpeedAdjustment * it.playbackSpeed
                                        updatedCurrentTime.toLong()
                                    } else {
                                        it.position
                                    }
                                } ?: 0)
                    } else {
                        // Make sure that we have a valid casted position here before we return
                        this@AgnoPlayerExpandedView.exoMediaPlayerViewModel.agnoMediaPlayerSettings.playbackPosition = (serviceConnection.castPlayer?.currentPosition ?: 0)
                        currentPlayerItem?.startOffset = serviceConnection.castPlayer?.currentPosition

                        serviceConnection.setCasting(null)
                    }
                }
                castContext?.addCastStateListener(castStateListener!!)
            } else {
                updateChromeCastAvailability(/* chromeCastAvailable= */false)
                castContext?.sessionManager?.endCurrentSession(/* stopCasting= */false)
            }
        } else {
            updateChromeCastAvailability(/* chromeCastAvailable= */false)
            castContext?.sessionManager?.endCurrentSession(/* stopCasting= */false)
        }
    }

    /**
     * During ads, the skip buttons are dimmed to 0.7 alpha and disabled, and the seek bar and time
     * labels are hidden.
     */
    private fun updateControls(playingAd: Boolean) {
        binding?.fastBackwardButton?.alpha = if (playingAd) 0.7f else 1f
        binding?.fastBackwardButton?.isEnabled = !playingAd
        binding?.fastForwardButton?.alpha = if (playingAd) 0.7f else 1f
        binding?.fastForwardButton?.isEnabled = !playingAd
        binding?.seekBar?.visibility = if (playingAd) View.INVISIBLE else View.VISIBLE
        binding?.timePassed?.visibility = if (playingAd) View.INVISIBLE else View.VISIBLE
        binding?.timeRemaining?.visibility = if (playingAd) View.INVISIBLE else View.VISIBLE
    }

    /**
     * If a Chromecast is available, make the MediaRouteButton visible, otherwise gone.
     */
    internal fun updateChromeCastAvailability(chromeCastAvailable: Boolean) {
        binding?.castMediaRouteButton?.visibility = if (chromeCastAvailable) View.VISIBLE else View.GONE
    }

    /**
     * Each color group is parsed in its own try block. A null or unparsable string throws and is
     * logged, and only that group keeps its default look.
     */
    private fun style() {
        try {
            val color = Color.parseColor(currentPlayerItem?.playerSkinColor)
            binding?.seekBar?.progressTintList = ColorStateList.valueOf(color)
            binding?.seekBar?.thumb?.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            binding?.infoButton?.checkedColorFilter = color
        } catch (e: Exception) {
            Log.e(AgnoPlayerExpandedView::class.simpleName, "Error while parsing skin color", e)
        }

        try {
            val backgroundColor = Color.parseColor(currentPlayerItem?.playButtonBackgroundColor)
            binding?.playPauseButton?.checkedColorFilter = backgroundColor
            binding?.playPauseButton?.defaultColorFilter = backgroundColor
            binding?.infoButton?.defaultColorFilter = backgroundColor
            // The skin color tints the seek bar and the checked info button. The button color
            // tints the other controls, and the background color fills the holder and infoText.
            binding?.minimizeButton?.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY)
            binding?.shareButton?.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY)
            binding?.fastBackwardButton?.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY)
            binding?.fastForwardButton?.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY)
        } catch (e: Exception) {
            Log.e(AgnoPlayerExpandedView::class.simpleName, "Error while parsing skin color", e)
        }

        try {
            val color = Color.parseColor(currentPlayerItem?.podcastPlayerBackgroundColor)
            binding?.holder?.setBackgroundColor(color)
            binding?.infoText?.setBackgroundColor(color)
        } catch (e: Exception) {
            Log.e(AgnoPlayerExpandedView::class.simpleName, "Error while parsing skin color", e)
        }

        binding?.castMediaRouteButton?.let {
            // Lets the framework wire the route button to the cast session.
            CastButtonFactory.setUpMediaRouteButton(requireContext(), it)
        }
    }

    /**
     * Seeks the cast player while one exists; otherwise the seek goes to the local transport
     * controls, if present.
     */
    private fun seek(timeMs: Long) {
        if (serviceConnection.castPlayer == null) {
            serviceConnection.transportControls?.seekTo(timeMs)
        } else {
            serviceConnection.castPlayer?.seekTo(timeMs)
        }
    }

    /**
     * The seek bar is enabled only while no ads are playing.
     */
    private fun updateSeekBar(currentPositionMs: Long) {
        binding?.seekBar?.isEnabled = serviceConnection.isNotPlayingAds()

        // Locally, the item's metadata duration comes first, then the service's current media
        // duration. Casting prefers a positive cast duration, then the item's metadata duration
        // times 1000, then 0.
        val mediaDurationMs = if (serviceConnection.castPlayer == null) {
            val playerItemDuration = currentPlayerItem?.let { it.metaDataDurationMs() }
            playerItemDuration ?: serviceConnection.currentMediaDuration
        } else {
            // Choose ChromeCast duration first
            val chromeCastDuration = serviceConnection.castPlayer?.duration ?: 0
            if (chromeCastDuration > 0) {
                chromeCastDuration
            } else {
                // Then fall back to episode duration
                currentPlayerItem?.mediaData?.metadata?.duration?.times(1000) ?: 0L
            }
        }
        // Values are truncated to whole seconds: 185 500 ms gives a max of 185.
        binding?.seekBar?.max = (mediaDurationMs / 1000).toInt()
        binding?.seekBar?.progress = (currentPositionMs / 1000).toInt()

        // The time labels are left unchanged while the duration is unknown or 0.
        if (mediaDurationMs > 0) {
            binding?.timePassed?.text = (currentPositionMs / 1000).toFormattedTime()
            binding?.timeRemaining?.text = context?.getString(R.string.agno_text_remaining_time, ((mediaDurationMs - currentPositionMs) / 1000).toFormattedTime())
        }

        // Remove scheduled updates.
        mainHandler.removeCallbacks(updateProgressAction)
        // Schedule an update if necessary.
        if (serviceConnection.mediaStartedPlayingOrPaused() || serviceConnection.castPlayer != null) {
            // Reposts only while media has started or paused, or while a cast player exists.
            mainHandler.postDelayed(updateProgressAction, 1000)
        }
    }

    override fun onDestroyView() {
        // Unregisters the cast listener and the pending refresh before the view goes away, since
        // both reach binding.
        castStateListener?.also { castContext?.removeCastStateListener(it) }
        castStateListener = null
        mainHandler.removeCallbacks(updateProgressAction)
        super.onDestroyView()
    }

    /**
     * False when there is no view, or when the root view is not a CoordinatorLayout.
     */
    val isExpanded: Boolean
        get() = (view as? CoordinatorLayout)?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state == BottomSheetBehavior.STATE_EXPANDED
        } ?: false
}
