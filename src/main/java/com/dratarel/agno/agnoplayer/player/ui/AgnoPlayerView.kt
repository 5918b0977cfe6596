/*
 * A FrameLayout that inflates the player layout and drives what the user sees around an ExoPlayer
 * PlayerView: overlays, controller widgets, the cast panel, ad controls, the title and the brand
 * logo. Callers pass a PlayerItem through onMediaLoaded or applyConfigForPlayerItem, attach a
 * Player with setPlayer, and then report media type, picture-in-picture, volume, fullscreen and
 * cast changes. Each of those callbacks only changes views. Taps and button presses go to
 * controlActionHandler; only the live indicator seek and the two track dialogs act on the player
 * directly. Per-item flags such as titleEnabled, showPlayButtonOnPause and videoSettingsOn are
 * written by applyConfigForPlayerItem and read later by the listeners, so an item's config has to
 * be applied before its playback events can reflect it.
 */
package com.dratarel.agno.agnoplayer.player.ui

import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.databinding.AgnoPlayerOverlayBinding
import com.dratarel.agno.agnoplayer.databinding.ExoPlayerCastControlViewBinding
import com.dratarel.agno.agnoplayer.databinding.ExoPlayerControlViewBinding
import com.dratarel.agno.agnoplayer.databinding.ExoPlayerViewBinding
import com.dratarel.agno.agnoplayer.databinding.LayoutAgnoPlayerBinding
import com.dratarel.agno.agnoplayer.extensions.customPlayButtonDrawable
import com.dratarel.agno.agnoplayer.player.exoplayer.CurrentMediaType
import com.dratarel.agno.agnoplayer.player.exoplayer.TrackInfoResolver
import com.dratarel.agno.agnoplayer.util.exception
import com.dratarel.agno.agnoplayer.util.imageutil.DefaultImageLoader
import com.dratarel.agno.agnoplayer.util.imageutil.ImageLoader
import com.dratarel.agno.agnoplayer.util.toFormattedTime
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
import com.google.android.gms.cast.framework.CastButtonFactory

class AgnoPlayerView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, because the views exist only after loadLayout has inflated layout_agno_player into
     * this view. The first access happens inside loadLayout, right after inflate.
     */
    private val layoutBinding: LayoutAgnoPlayerBinding by lazy {
        LayoutAgnoPlayerBinding.bind(this)
    }
    /**
     * This binding and the three below are found by id inside the main binding's tree, so they
     * also resolve only after inflation.
     */
    private val playerOverlayBinding: AgnoPlayerOverlayBinding by lazy {
        AgnoPlayerOverlayBinding.bind(layoutBinding.agnoPlayerOverlay.findViewById(R.id.agnoOverlayRoot))
    }
    private val playerViewBinding: ExoPlayerViewBinding by lazy {
        ExoPlayerViewBinding.bind(layoutBinding.root.findViewById(R.id.playerView))
    }
    private val exoPlayerControlViewBinding: ExoPlayerControlViewBinding by lazy {
        ExoPlayerControlViewBinding.bind(layoutBinding.root.findViewById(R.id.exo_controller_placeholder))
    }
    private val castControlBinding: ExoPlayerCastControlViewBinding by lazy {
        ExoPlayerCastControlViewBinding.bind(layoutBinding.castControlView.findViewById(R.id.playerControlParent))
    }
    /**
     * Receives every user-intent callback from taps and buttons. While it is null, those presses
     * are silently dropped.
     */
    var controlActionHandler: ViewAction? = null
    private val imageLoader: ImageLoader = DefaultImageLoader(context)
    /**
     * Assigned in init after loadLayout. It is read only from click handlers, so it is always set
     * by the time it is used.
     */
    private lateinit var trackInfoResolver: TrackInfoResolver

    private var hideProgressBarInAds = false
    private var videoSettingsOn = false
    private var shouldShowMediaRouterButton = false
    private var titleEnabled = false
    private var showPlayButtonOnPause = false
    /**
     * Invoked by both the overlay big play button and the controller big play button.
     */
    var onBigPlayButtonClicked: (() -> Unit)? = null
    /**
     * Supplied from outside. While it is null, the subtitle and resolution buttons open no dialog.
     */
    var trackSelector: DefaultTrackSelector? = null
    /**
     * Kept together with playerListener so that setPlayer can detach the listener from the
     * previous player before swapping.
     */
    private var player: Player? = null
    private var playerListener: Player.Listener? = null

    /**
     * Holds the last quick-seek toast so that a new seek or a fullscreen change can cancel it
     * first.
     */
    private var forwardIndicatorToast: Toast? = null

    /**
     * Kotlin runs initializers in declaration order, so this block runs before gestureListener is
     * assigned. The touch listener registered in loadLayout reads gestureListener only when a
     * touch arrives, which is after construction.
     */
    init {
        loadLayout(context)
        trackInfoResolver = TrackInfoResolver(context)
    }

    /**
     * Fed by the touch listener on the controller placeholder.
     */
    private val gestureListener = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        // A confirmed single tap, meaning one not followed by a second tap, is forwarded only
        // while the controller is showing. Returning true consumes it either way.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (layoutBinding.playerView.isControllerVisible) {
                controlActionHandler?.onSingleTap()
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Tap position as a fraction of the width, e.g. width = 1000 and x = 250 gives
            // 0.25, a left double tap; 500 gives 0.5, a centre double tap.
            val tapLocation = e.x / width
            // Thresholds: up to 0.3 counts as left and 0.7 or more as right. For example, x = 320
            // on a width of 1000 gives 0.32 and falls through to the centre onDoubleTap.
            when {
                tapLocation <= 0.3 -> {
                    controlActionHandler?.onDoubleTapLeft()
                }

                tapLocation >= 0.7 -> {
                    controlActionHandler?.onDoubleTapRight()
                }

                else -> {
                    controlActionHandler?.onDoubleTap()
                }
            }
            return true
        }
    })

    /**
     * Applies the item's config, then shows either the thumbnail overlay or the video surface,
     * then loads the poster and the brand logo.
     */
    internal fun onMediaLoaded(
        playerItem: PlayerItem,
        lifecycleOwner: LifecycleOwner,
        showOverlay: Boolean = false
    ) {
        applyConfigForPlayerItem(playerItem)
        // The offline panel is hidden first because showLiveOfflineMessage may have left it shown.
        playerOverlayBinding.agnoOfflineOverlay.visibility = View.GONE
        // With showOverlay the content overlay (thumbnail and big play button) covers the player.
        // Otherwise only the video content is revealed, and agnoPlayerOverlay keeps whatever
        // visibility it had.
        if (showOverlay) {
            layoutBinding.agnoPlayerOverlay.visibility = View.VISIBLE
            playerOverlayBinding.agnoErrorOverlay.visibility = View.GONE
            playerOverlayBinding.agnoContentOverlay.visibility = View.VISIBLE
        } else {
            layoutBinding.videoContent.visibility = View.VISIBLE
        }

        val thumbnailView = layoutBinding.agnoPlayerOverlay.findViewById<ImageView>(R.id.thumbnail)
        playerItem.posterURL?.let { posterURL ->

            imageLoader.loadImage(posterURL).apply {
                // The observer removes itself on the first value, so the poster is applied once
                // per load.
                observe(lifecycleOwner) { drawable ->
                    removeObservers(lifecycleOwner)
                    // A null result falls back to the missing-thumbnail drawable. The same
                    // drawable goes to both the overlay thumbnail and the cast poster so that they
                    // match.
                    val drawable = drawable as Drawable?
                        ?: ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left)
                    thumbnailView.setImageDrawable(drawable)
                    castControlBinding.castOverlayPoster.setImageDrawable(drawable)
                }
            }
        } ?: run {
            // With no poster URL, the placeholder is set at once with no load.
            val drawable = ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left)
            thumbnailView.setImageDrawable(drawable)
            castControlBinding.castOverlayPoster.setImageDrawable(drawable)
        }

        // The standalone logo starts hidden. fadeInBrandLogo shows it later, when the controller
        // hides or playback starts.
        layoutBinding.brandLogo.visibility = View.GONE
        val brandImageBase64 = playerItem.brandImage
        // The logo is decoded only when an image exists and the position is not "off". For
        // example, an image with position "off" yields null and takes the clearing branch.
        val brandImage = if (brandImageBase64 != null && playerItem.brandLogoPosition != LOGO_POSITION_BOTTOM_OFF) {
            imageLoader.loadSvgImageFromBase64(brandImageBase64)
        } else {
            null
        }
        val brandImageView = layoutBinding.agnoPlayerOverlay.findViewById<ImageView>(R.id.brand_logo)
        if (brandImage != null) {
            brandImageView.setImageDrawable(brandImage)
            brandImageView.visibility = View.VISIBLE
            layoutBinding.brandLogo.setImageDrawable(brandImage)
        } else {
            // Transparent drawables replace any previous item's logo, so a stale logo cannot
            // reappear when brandLogo is faded in later.
            brandImageView.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
            brandImageView.visibility = View.GONE
            layoutBinding.brandLogo.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Gravity is applied even when no logo is shown, so the wrappers always match the current
        // item.
        applyBrandLogoAttributes(playerItem.brandLogoPosition)
    }

    /**
     * Shows only the offline panel with the item's message and poster, hiding the error panel, the
     * content overlay and the video.
     */
    fun showLiveOfflineMessage(playerItem: PlayerItem, lifecycleOwner: LifecycleOwner) {
        layoutBinding.agnoPlayerOverlay.visibility = View.VISIBLE
        playerOverlayBinding.agnoOfflineOverlay.visibility = View.VISIBLE
        playerOverlayBinding.agnoOfflineErrorTextView.text = playerItem.liveOfflineMessage
        playerOverlayBinding.agnoErrorOverlay.visibility = View.GONE
        playerOverlayBinding.agnoContentOverlay.visibility = View.GONE
        layoutBinding.videoContent.visibility = View.GONE

        playerItem.posterURL?.let { posterURL ->
            imageLoader.loadImage(posterURL, true).apply {
                observe(lifecycleOwner) { drawable ->
                    removeObservers(lifecycleOwner)
                    // Unlike onMediaLoaded, a null result here clears the image rather than using
                    // the placeholder.
                    playerOverlayBinding.agnoOfflineImage.setImageDrawable(drawable as Drawable?)
                }
            }
        } ?: run {
            playerOverlayBinding.agnoOfflineImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.missing_thumbnail_left))
        }
    }

    /**
     * Runs once from init. It inflates the layout, wires the cast buttons, applies styled colours
     * and registers every click, touch and controller listener.
     */
    private fun loadLayout(context: Context) {
        // Inflation must come first. Every binding resolves lazily from this tree, so
        // setupChromeCast and the listeners below need it in place.
        inflate(context, R.layout.layout_agno_player, this)
        setupChromeCast()
        val a = context.obtainStyledAttributes(attrs, R.styleable.AgnoPlayerView, defStyleAttr, 0)
        val backgroundColor = a.getColor(R.styleable.AgnoPlayerView_player_background_color, Color.WHITE)
        val progressBarColor = a.getColorStateList(R.styleable.AgnoPlayerView_progress_bar_color)
        // Color.WHITE is both the default and the marker for "not set". The colour is applied only
        // when the attribute resolves to something else, so an explicit white keeps the layout's
        // own backgrounds.
        if (backgroundColor != Color.WHITE) {
            layoutBinding.loaderAnimation.setBackgroundColor(backgroundColor)
            layoutBinding.content.setBackgroundColor(backgroundColor)
        }
        progressBarColor?.let {
            layoutBinding.progressBar.indeterminateTintList = it
        }
        // Recycled only after both reads; the TypedArray cannot be read afterwards.
        a.recycle()
        // The overlay's big play button notifies the listener and then drops the overlay so the
        // video surface shows.
        layoutBinding.agnoPlayerOverlay.findViewById<ImageView>(R.id.bigPlayButton).setOnClickListener {
            onBigPlayButtonClicked?.invoke()
            removeOverlay()
        }
        // performClick on ExoPlayer's own exoPlay button runs the PlayerView's play logic before
        // the listener is notified.
        exoPlayerControlViewBinding.controlBigPlayButton.setOnClickListener {
            exoPlayerControlViewBinding.exoPlay.performClick()
            onBigPlayButtonClicked?.invoke()
        }

        // All three pause buttons (controller, cast and ads) report the click and then ask the
        // handler to pause. The volume buttons only report the click.
        exoPlayerControlViewBinding.exoPause.setOnClickListener {
            controlActionHandler?.onPauseButtonClicked()
            controlActionHandler?.pause()
        }

        exoPlayerControlViewBinding.volumeButton.setOnClickListener {
            controlActionHandler?.onVolumeButtonClicked()
        }
        castControlBinding.castVolumeButton.setOnClickListener {
            controlActionHandler?.onVolumeButtonClicked()
        }

        castControlBinding.exoPause.setOnClickListener {
            controlActionHandler?.onPauseButtonClicked()
            controlActionHandler?.pause()
        }

        layoutBinding.adsVolumeButton.setOnClickListener {
            controlActionHandler?.onVolumeButtonClicked()
        }
        layoutBinding.adsPauseButton.setOnClickListener {
            controlActionHandler?.onPauseButtonClicked()
            controlActionHandler?.pause()
        }
        // The ads play button calls play directly, with no separate click report.
        layoutBinding.adsPlayButton.setOnClickListener {
            controlActionHandler?.play()
        }
        exoPlayerControlViewBinding.subtitleImageView.setOnClickListener { subtitleViewClicked() }
        // Touches on the controller placeholder drive the double-tap detection. The detector's
        // return value decides whether the touch is consumed.
        exoPlayerControlViewBinding.exoControllerPlaceholder.setOnTouchListener { _, event ->
            gestureListener.onTouchEvent(event)
        }
        // Setting a click listener also marks the placeholder clickable.
        exoPlayerControlViewBinding.exoControllerPlaceholder.setOnClickListener {
            // Intentionally empty click listener
        }
        exoPlayerControlViewBinding.liveIndicator.setOnClickListener {
            // Seeks the current item to its content duration, the live edge. With no player
            // attached, the safe-call makes this a no-op.
            player?.seekTo(player?.currentMediaItemIndex ?: 0, player?.contentDuration ?: 0L)
        }
        exoPlayerControlViewBinding.fullscreenButton.setOnClickListener {
            controlActionHandler?.onFullScreenButtonClicked()
        }
        exoPlayerControlViewBinding.videoSettingsButton.setOnClickListener {
            videoSettingsClicked()
        }

        // Hides the logo while the controls show and fades it in when they hide. The rest applies
        // three exclusive cases in order.
        layoutBinding.playerView.setControllerVisibilityListener { visibility ->
            if (visibility == View.VISIBLE) {
                layoutBinding.brandLogo.visibility = View.GONE
            } else {
                fadeInBrandLogo()
            }
            // Case 1: the controller appears while the player is not set to play, and the title is
            // enabled and the controller is in use. The title shows and nothing else changes.
            if (visibility == View.VISIBLE && player?.playWhenReady != true && titleEnabled && layoutBinding.playerView.useController) {
                layoutBinding.mediaTitle.visibility = View.VISIBLE
                return@setControllerVisibilityListener
            }
            // Case 2: this view is visible and the player is not set to play. The controller's big
            // play button is hidden.
            if (this@AgnoPlayerView.visibility == View.VISIBLE && player?.playWhenReady != true) {
                exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.GONE
                return@setControllerVisibilityListener
            }
            // Case 3: the title shows only when the controller is hidden, the cast panel is
            // visible and playback is not requested; otherwise it is hidden.
            layoutBinding.mediaTitle.visibility = if (visibility != View.VISIBLE && layoutBinding.castControlView.isVisible && player?.playWhenReady != true) View.VISIBLE else View.GONE
        }
        // Makes the time bar span all windows of a multi-window timeline.
        layoutBinding.playerView.setShowMultiWindowTimeBar(true)
    }

    /**
     * First resets the live indicator and the cast panel, then sets each view group for the given
     * type. For VOD, LIVE and ADS the item's hideControls flag decides whether the controller or
     * the ad controls are shown.
     */
    private fun updateUiForMediaType(
        currentMediaType: CurrentMediaType,
        isInPictureInPictureMode: Boolean,
        currentPlayerItem: PlayerItem?
    ) {
        // A null item counts as not hiding controls.
        val hideControls = currentPlayerItem?.hideControls ?: false
// Always hide live indicator
        exoPlayerControlViewBinding.liveIndicator.visibility = View.GONE
        layoutBinding.castControlView.visibility = View.GONE
        when (currentMediaType) {
            CurrentMediaType.VOD -> {

                // VOD shows the full timeline and the plain position label, with the live position
                // label off.
                exoPlayerControlViewBinding.exoControllerPlaceholder.visibility =
                    if (hideControls) View.GONE else View.VISIBLE
                layoutBinding.adsControl.visibility = View.GONE
                layoutBinding.playerView.adViewGroup.visibility = View.GONE
                exoPlayerControlViewBinding.exoProgress.visibility = View.VISIBLE
                castControlBinding.castExoDurationWrapper.visibility = View.VISIBLE
                castControlBinding.castExoPositionWrapper.visibility = View.VISIBLE
                exoPlayerControlViewBinding.exoPosition.visibility = View.VISIBLE
                exoPlayerControlViewBinding.exoLivePosition.visibility = View.GONE

                // The title appears only if enabled, the controller is in use and controls are not
                // hidden.
                if (titleEnabled && layoutBinding.playerView.useController && !hideControls) {
                    layoutBinding.mediaTitle.visibility = View.VISIBLE
                }
            }

            // LIVE layout depends on seekability and duration, which handleLiveUiVisibility
            // computes.
            CurrentMediaType.LIVE -> {
                handleLiveUiVisibility(currentPlayerItem)
            }

            CurrentMediaType.ADS -> {
                exoPlayerControlViewBinding.exoControllerPlaceholder.visibility = View.GONE
                // In picture-in-picture the ad view group and ad controls are left as they are;
                // both callers hide them when entering that mode.
                if (!isInPictureInPictureMode) {
                    layoutBinding.playerView.adViewGroup.visibility = View.VISIBLE
                    layoutBinding.adsControl.visibility = if (hideControls) View.GONE else View.VISIBLE
                }
                layoutBinding.mediaTitle.visibility = View.GONE
                layoutBinding.brandLogo.visibility = View.GONE
            }

            CurrentMediaType.CAST_CONTENT -> {
                exoPlayerControlViewBinding.exoControllerPlaceholder.visibility = View.GONE
                layoutBinding.playerView.adViewGroup.visibility = View.GONE
                layoutBinding.adsControl.visibility = View.GONE

                layoutBinding.castControlView.visibility = View.VISIBLE
                playerViewBinding.exoBuffering.visibility = View.GONE

                castControlBinding.castExoPositionWrapper.visibility = View.VISIBLE
                castControlBinding.castExoDurationWrapper.visibility = View.VISIBLE
                castControlBinding.exoProgress.visibility = View.VISIBLE
                castControlBinding.castLiveIndicator.visibility = View.GONE

                // Cast starts with the full timeline and switches to the live indicator only for a
                // CastPlayer whose duration is known and either negative or live. Example: 120000
                // ms with a live item switches; C.TIME_UNSET keeps the timeline even for a live
                // item.
                val castPlayer = player as? CastPlayer
                castPlayer?.let {
                    val duration = it.contentDuration
                    if (duration != C.TIME_UNSET && (duration < 0L || player?.isCurrentMediaItemLive == true)) {
                        castControlBinding.castExoPositionWrapper.visibility = View.GONE
                        castControlBinding.castExoDurationWrapper.visibility = View.GONE
                        castControlBinding.exoProgress.visibility = View.GONE
                        castControlBinding.castLiveIndicator.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Blanks the thumbnail, hides both logos, every overlay panel and the video content.
     * agnoPlayerOverlay's own visibility is left unchanged.
     */
    fun reset() {
        layoutBinding.agnoPlayerOverlay.findViewById<ImageView>(R.id.thumbnail)
            .setImageDrawable(ColorDrawable(Color.BLACK))
        layoutBinding.agnoPlayerOverlay.findViewById<View>(R.id.brand_logo).visibility = View.GONE
        layoutBinding.brandLogo.visibility = View.GONE
        playerOverlayBinding.agnoContentOverlay.visibility = View.GONE
        playerOverlayBinding.agnoErrorOverlay.visibility = View.GONE
        playerOverlayBinding.agnoOfflineOverlay.visibility = View.GONE
        playerOverlayBinding.agnoContentOverlay.visibility = View.GONE
        layoutBinding.videoContent.visibility = View.GONE
    }

    /**
     * Blacks out the thumbnail and hides the overlay logo while the loader animation shows.
     */
    fun showLoaderAnimation() {
        layoutBinding.agnoPlayerOverlay.findViewById<ImageView>(R.id.thumbnail)
            .setImageDrawable(ColorDrawable(Color.BLACK))
        layoutBinding.agnoPlayerOverlay.findViewById<View>(R.id.brand_logo).visibility = View.GONE
        layoutBinding.loaderAnimation.visibility = View.VISIBLE
    }

    /**
     * Toggles both this view and its content frame together.
     */
    fun showOrHideContent(showContent: Boolean) {
        this.visibility = if (showContent) View.VISIBLE else View.GONE
        layoutBinding.content.visibility = if (showContent) View.VISIBLE else View.GONE
    }

    /**
     * When audioOnly is true, or the tracks have no video, the controller is pinned: touches don't
     * hide it, and a timeout of 0 means it never auto-hides. Otherwise it auto-hides after 5000
     * ms.
     */
    fun onTracksChanged(tracks: Tracks, audioOnly: Boolean?) {
        if (audioOnly == true) {
            layoutBinding.playerView.setControllerHideOnTouch(false)
            layoutBinding.playerView.controllerShowTimeoutMs = 0
            layoutBinding.playerView.showController()
        } else if (tracks.containsType(C.TRACK_TYPE_VIDEO)) {
            // Enable controller auto-hide for video playback
            layoutBinding.playerView.setControllerHideOnTouch(true)
            layoutBinding.playerView.controllerShowTimeoutMs = 5000
        } else {
            // Keep the controller visible when the tracks contain no video,
            // e.g. for audio only playback
            layoutBinding.playerView.setControllerHideOnTouch(false)
            layoutBinding.playerView.controllerShowTimeoutMs = 0
            layoutBinding.playerView.showController()
        }
    }

    /**
     * Only exactly 0f counts as muted; any other level shows the "on" icons. The controller, cast
     * panel and ad button are updated together.
     */
    internal fun volumeChanged(currentVolume: Float) {
        if (currentVolume == 0f) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_volume_mute)
            exoPlayerControlViewBinding.volumeOn.visibility = View.GONE
            exoPlayerControlViewBinding.volumeOff.visibility = View.VISIBLE
            castControlBinding.castVolumeOn.visibility = View.GONE
            castControlBinding.castVolumeOff.visibility = View.VISIBLE
            layoutBinding.adsVolumeButton.setImageDrawable(drawable)
        } else {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_volume_up)
            exoPlayerControlViewBinding.volumeOn.visibility = View.VISIBLE
            exoPlayerControlViewBinding.volumeOff.visibility = View.GONE
            castControlBinding.castVolumeOn.visibility = View.VISIBLE
            castControlBinding.castVolumeOff.visibility = View.GONE
            layoutBinding.adsVolumeButton.setImageDrawable(drawable)
        }
    }

    /**
     * Logo: hidden during an ad or while the cast panel is visible. Otherwise it is faded in when
     * playback starts with the controller hidden.
     */
    internal fun onIsPlayingChange(isPlaying: Boolean) {
        if (player?.isPlayingAd == true || layoutBinding.castControlView.isVisible) {
            layoutBinding.brandLogo.visibility = View.GONE
        } else if (isPlaying) {
            if (!layoutBinding.playerView.isControllerVisible) {
                fadeInBrandLogo()
            }
        }
        // While playing, the ad controls show pause, and the big play button and the title are
        // hidden.
        if (isPlaying) {
            layoutBinding.adsPlayButton.visibility = View.GONE
            layoutBinding.adsPauseButton.visibility = View.VISIBLE
            exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.GONE
            layoutBinding.mediaTitle.visibility = View.GONE
        } else {
            layoutBinding.adsPlayButton.visibility = View.VISIBLE
            layoutBinding.adsPauseButton.visibility = View.GONE

            // Local copy so that the null check below smart-casts the player.
            val player = player

            // The paused title needs all of these: enabled, a player attached, no ad playing, and
            // either the controller in use or the cast panel visible.
            layoutBinding.mediaTitle.visibility = if (titleEnabled && player != null && !player.isPlayingAd && (layoutBinding.playerView.useController || layoutBinding.castControlView.isVisible)) {
                VISIBLE
            } else {
                View.GONE
            }

            // Shown only when the item opted in and the player is not about to play. For example,
            // a user pause sets playWhenReady to false, so the button shows.
            if (showPlayButtonOnPause && !shouldShowPauseButton()) {
                exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.VISIBLE
            } else {
                exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the text-track dialog only when a track selector is set, the resolver finds a subtitle
     * and a player is attached. The disable option lets the user turn subtitles off.
     */
    private fun subtitleViewClicked() {
        val trackSelector = this.trackSelector
        if (trackSelector != null) {
            if (trackInfoResolver.hasSubtitle(trackSelector)) {
                player?.let {
                    // The view's context is passed to the dialog builder as it is.
                    TrackSelectionDialogBuilder(
                        context,
                        context.getString(R.string.agno_settings_select_subtitle),
                        it,
                        C.TRACK_TYPE_TEXT
                    ).apply { setShowDisableOption(true) }.build().show()
                }
            }
        }
    }

    /**
     * Same gates as the subtitle dialog, but for video tracks, with no disable option.
     */
    private fun videoSettingsClicked() {
        val trackSelector = this.trackSelector
        if (trackSelector != null) {
            if (trackInfoResolver.hasMultipleVideoResolution(trackSelector)) {
                player?.let {
                    TrackSelectionDialogBuilder(
                        context,
                        context.getString(R.string.agno_setting_resolution),
                        it,
                        C.TRACK_TYPE_VIDEO
                    ).build().show()
                }
            }
        }
    }

    /**
     * The pending seek toast is cancelled because its offsets came from this view's bounds, which
     * a fullscreen change alters. The icon then flips to exit or enter.
     */
    internal fun onFullScreenChanged(isFullScreen: Boolean) {
        forwardIndicatorToast?.cancel()
        exoPlayerControlViewBinding.fullscreenButton.setImageResource(
            if (isFullScreen) R.drawable.ic_fullscreen_exit else R.drawable.ic_fullscreen
        )
    }

    /**
     * Picture-in-picture strips the controller, ad and timeline views and disables the controller.
     * Otherwise the controller is re-enabled, the route buttons are updated and the layout is
     * rebuilt for the type.
     */
    internal fun currentMediaTypeChanged(
        currentMediaType: CurrentMediaType,
        isInPictureInPictureMode: Boolean,
        chromeCastAvailable: Boolean,
        currentPlayerItem: PlayerItem?
    ) {

        if (isInPictureInPictureMode) {
            exoPlayerControlViewBinding.exoControllerPlaceholder.visibility = View.GONE
            layoutBinding.playerView.adViewGroup.visibility = View.GONE
            layoutBinding.adsControl.visibility = View.GONE
            exoPlayerControlViewBinding.exoProgress.visibility = View.GONE
            exoPlayerControlViewBinding.exoDurationWrapper.visibility = View.GONE
            exoPlayerControlViewBinding.exoPositionWrapper.visibility = View.GONE

            exoPlayerControlViewBinding.mediaRouteButton.visibility = View.GONE
            shouldShowMediaRouterButton = false
            layoutBinding.playerView.useController = false
        } else {

            layoutBinding.playerView.useController = true
            // Route buttons show when cast is available outside ads and are hidden during ads.
            // With cast unavailable outside ads they keep their current state.
            if (chromeCastAvailable && currentMediaType != CurrentMediaType.ADS) {
                exoPlayerControlViewBinding.mediaRouteButton.visibility = View.VISIBLE
                castControlBinding.castMediaRouteButton.visibility = View.VISIBLE
                shouldShowMediaRouterButton = true
            } else if (currentMediaType == CurrentMediaType.ADS) {
                exoPlayerControlViewBinding.mediaRouteButton.visibility = View.GONE
                castControlBinding.castMediaRouteButton.visibility = View.GONE
                shouldShowMediaRouterButton = false
            }
            // false is passed because this branch runs only outside picture-in-picture.
            updateUiForMediaType(currentMediaType, false, currentPlayerItem)
        }
    }

    internal fun setFullscreenAvailable(fullScreenAvailable: Boolean) {
        exoPlayerControlViewBinding.fullscreenButton.visibility = if (fullScreenAvailable) View.VISIBLE else View.GONE
    }

    internal fun setSubtitleAvailable(subtitleAvailable: Boolean) {
        exoPlayerControlViewBinding.subtitleImageView.visibility = if (subtitleAvailable) View.VISIBLE else View.GONE
    }

    /**
     * Needs both several resolutions and the item's videoSettings flag. applyConfigForPlayerItem
     * must run first, or the button stays hidden.
     */
    fun setMultipleResolution(multipleResolution: Boolean) {
        exoPlayerControlViewBinding.videoSettingsButton.visibility = if (multipleResolution && videoSettingsOn) View.VISIBLE else View.GONE
    }

    /**
     * Forwards the lifecycle pause to the PlayerView.
     */
    internal fun onPause() {
        layoutBinding.playerView.onPause()
    }

    /**
     * Forwards the lifecycle resume to the PlayerView.
     */
    internal fun onResume() {
        layoutBinding.playerView.onResume()
    }

    internal fun getAdOverlayViews(): Array<View> = arrayOf(layoutBinding.adsControl)

    /**
     * The PlayerView's overlay frame, cast to ViewGroup for callers that place ad UI over the
     * video.
     */
    internal fun getAdOverlayLayout(): ViewGroup = layoutBinding.playerView.overlayFrameLayout as ViewGroup

    /**
     * Like currentMediaTypeChanged, but entering also hides the cast route button and the title.
     * Exiting shows both route buttons whenever cast is available, ads included.
     */
    internal fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        currentMediaType: CurrentMediaType,
        chromeCastAvailable: Boolean,
        currentPlayerItem: PlayerItem?
    ) {
        if (isInPictureInPictureMode) {
            exoPlayerControlViewBinding.exoControllerPlaceholder.visibility = View.GONE
            layoutBinding.playerView.adViewGroup.visibility = View.GONE
            layoutBinding.adsControl.visibility = View.GONE
            exoPlayerControlViewBinding.mediaRouteButton.visibility = View.GONE
            castControlBinding.castMediaRouteButton.visibility = View.GONE
            shouldShowMediaRouterButton = false
            layoutBinding.mediaTitle.visibility = View.GONE
            layoutBinding.playerView.useController = false
        } else {
            layoutBinding.playerView.useController = true
            if (chromeCastAvailable) {
                exoPlayerControlViewBinding.mediaRouteButton.visibility = View.VISIBLE
                castControlBinding.castMediaRouteButton.visibility = View.VISIBLE
                shouldShowMediaRouterButton = true
            }
            updateUiForMediaType(currentMediaType, false, currentPlayerItem)
        }
    }

    internal fun updateTimelineForLive(currentPlayerItem: PlayerItem?) {
        handleLiveUiVisibility(currentPlayerItem)
    }

    /**
     * Shows the live indicator, then starts from a default of position and duration hidden and
     * progress visible before choosing the timeline form.
     */
    private fun handleLiveUiVisibility(currentPlayerItem: PlayerItem?) {
        exoPlayerControlViewBinding.liveIndicator.visibility = View.VISIBLE
        // With no player, the duration is C.TIME_UNSET, which is negative and so below the
        // threshold, so the time bar is hidden.
        val duration = player?.contentDuration ?: C.TIME_UNSET

        // Default hide
        exoPlayerControlViewBinding.exoPositionWrapper.visibility = View.GONE
        exoPlayerControlViewBinding.exoDurationWrapper.visibility = View.GONE
        // Show progress bar by default
        exoPlayerControlViewBinding.exoProgress.visibility = View.VISIBLE

        if (player?.isCurrentMediaItemSeekable == true && duration >= SEEKABLE_LIVE_DURATION_THRESHOLD) {
            // MediaItem is seekable && content duration is at least 1 min
            exoPlayerControlViewBinding.exoPositionWrapper.visibility = View.VISIBLE
            exoPlayerControlViewBinding.exoLivePosition.visibility = View.VISIBLE
            exoPlayerControlViewBinding.exoPosition.visibility = View.GONE
        } else {
            // MediaItem is not seekable || content duration < 1 min
            // Hide TimeBar
            exoPlayerControlViewBinding.exoLivePosition.visibility = View.GONE
            exoPlayerControlViewBinding.exoDurationWrapper.visibility = View.GONE
            exoPlayerControlViewBinding.exoPositionWrapper.visibility = View.GONE
            exoPlayerControlViewBinding.exoProgress.visibility = View.GONE
        }

        // A null item or a false hideControls keeps the controller visible.
        exoPlayerControlViewBinding.exoControllerPlaceholder.visibility = if (currentPlayerItem?.hideControls == true) View.GONE else View.VISIBLE
        layoutBinding.adsControl.visibility = View.GONE
        layoutBinding.playerView.adViewGroup.visibility = View.GONE

        // Remaining time is duration minus position. Example: 3600000 − 3000000 = 600000 ms, shown
        // as "-" plus 600 seconds formatted.
        val currentPosition = player?.contentPosition ?: 0L
        val endPosition = (player?.contentDuration ?: 0L) - currentPosition

        // Only remaining times over 10 seconds get a label. This sets the text only and does not
        // re-show a label the branch above hid.
        if (endPosition > 10000L) {
            exoPlayerControlViewBinding.exoLivePosition.text = "-" + endPosition.div(1000).toFormattedTime()
        } else {
            exoPlayerControlViewBinding.exoLivePosition.visibility = View.GONE
        }
    }

    /**
     * Binds both route buttons, controller and cast panel, to the cast framework's device picker.
     */
    private fun setupChromeCast() {
        CastButtonFactory.setUpMediaRouteButton(context, exoPlayerControlViewBinding.mediaRouteButton)
        CastButtonFactory.setUpMediaRouteButton(context, castControlBinding.castMediaRouteButton)
    }

    /**
     * Sets shouldShowMediaRouterButton only when cast is available; both route buttons follow the
     * same visibility.
     */
    internal fun updateChromeCastAvailability(chromeCastAvailable: Boolean) {
        val visibility = if (chromeCastAvailable) {
            shouldShowMediaRouterButton = true
            View.VISIBLE
        } else {
            View.GONE
        }
        exoPlayerControlViewBinding.mediaRouteButton.visibility = visibility
        castControlBinding.castMediaRouteButton.visibility = visibility
    }

    /**
     * With a device name, the name fills the formatted string; otherwise a generic connected
     * message is used.
     */
    internal fun onChromeCastConnectedToDevice(chromeCastConnectedDeviceName: String?) {
        chromeCastConnectedDeviceName?.let {
            castControlBinding.castOverlayText.text = resources.getString(R.string.agno_chromecast_connected_to_device_with_name, it)
        } ?: run {
            castControlBinding.castOverlayText.text = resources.getString(R.string.agno_chromecast_connected_to_device)
        }
    }

    /**
     * Hides the overlay and all its panels and reveals the video content.
     */
    internal fun removeOverlay() {
        layoutBinding.agnoPlayerOverlay.visibility = View.GONE
        playerOverlayBinding.agnoErrorOverlay.visibility = View.GONE
        playerOverlayBinding.agnoOfflineOverlay.visibility = View.GONE
        playerOverlayBinding.agnoContentOverlay.visibility = View.GONE
        layoutBinding.videoContent.visibility = View.VISIBLE
    }

    /**
     * A null media type leaves the UI unchanged.
     */
    internal fun mediaChanged(currentPlayerItem: PlayerItem?, currentMediaType: CurrentMediaType?, isInPictureInPictureMode: Boolean) {
        currentMediaType?.let { updateUiForMediaType(it, isInPictureInPictureMode, currentPlayerItem) }
    }

    /**
     * Resets the big play buttons, parses the optional colours, applies them and stores the flags
     * that later listeners read. A colour that Color.parseColor rejects, such as "#GG", is logged
     * and left null, so the default look stays.
     */
    internal fun applyConfigForPlayerItem(playerItem: PlayerItem) {
        // An empty list clears the previous item's chapter marks.
        applyChaptersForPlayerItem(listOf(), playerItem)
        // Reset to visible first, because a previous item may have hidden it.
        playerOverlayBinding.bigPlayButton.visibility = View.VISIBLE
        if (playerItem.hideControls == true) {
            playerOverlayBinding.bigPlayButton.visibility = View.GONE
            exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.GONE
        } else if (playerItem.customPlayButton != null) {
            playerOverlayBinding.bigPlayButton.setImageDrawable(playerItem.customPlayButtonDrawable(context))
            exoPlayerControlViewBinding.controlBigPlayButton.setImageDrawable(playerItem.customPlayButtonDrawable(context))
        } else {
            playerOverlayBinding.bigPlayButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.big_play_icon))
            exoPlayerControlViewBinding.controlBigPlayButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.big_play_icon))
        }
        var bigPlayIconColor: Int? = null
        // The background colour is ignored when the item supplies a custom play button.
        if (playerItem.customPlayButton == null && playerItem.playButtonBackgroundColor?.isNotBlank() == true) {
            try {
                bigPlayIconColor = Color.parseColor(playerItem.playButtonBackgroundColor)
            } catch (e: Exception) {
                exception(TAG, e)
            }
        }

        videoSettingsOn = playerItem.videoSettings ?: false
        if (videoSettingsOn) {
            exoPlayerControlViewBinding.videoSettingsButton.visibility = View.VISIBLE
        } else {
            exoPlayerControlViewBinding.videoSettingsButton.visibility = View.GONE
        }

        var playerSkinColor: Int? = null
        if (playerItem.playerSkinColor?.isNotBlank() == true) {
            try {
                playerSkinColor = Color.parseColor(playerItem.playerSkinColor)
            } catch (e: Exception) {
                exception(TAG, e)
            }
        }
        applyPlayerSkinColor(playerSkinColor, bigPlayIconColor)
        hideProgressBarInAds = playerItem.hideProgressBarInAds
        showPlayButtonOnPause = playerItem.showPlayButtonOnPause
        // A null showTitle counts as disabled.
        titleEnabled = playerItem.showTitle == true
        applyTitleAttributes(playerItem.titlePosition)
    }

    internal fun setMediaTitle(mediaTitle: String) {
        layoutBinding.mediaTitle.text = mediaTitle
    }

    /**
     * Sets the played colour on both time bars. Builds one tinted vector drawable and sets that
     * same instance as the background of both big play buttons. Any exception is logged.
     */
    private fun applyPlayerSkinColor(@ColorInt seekBarColor: Int?, @ColorInt bigPlayIconColor: Int?) {
        try {
            seekBarColor?.let {
                exoPlayerControlViewBinding.exoProgress.setPlayedColor(seekBarColor)
                castControlBinding.exoProgress.setPlayedColor(seekBarColor)
            }
            bigPlayIconColor?.let {
                VectorDrawableCompat.create(context.resources, R.drawable.bg_big_play_icon_colored, null)?.apply {
                    setTint(it)
                    playerOverlayBinding.bigPlayButton.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    playerOverlayBinding.bigPlayButton.background = this
                    exoPlayerControlViewBinding.controlBigPlayButton.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    exoPlayerControlViewBinding.controlBigPlayButton.background = this
                }
            }
        } catch (ex: Exception) {
            exception(TAG, ex)
        }
    }

    /**
     * top-right and bottom-right both map to top-end. top-left, bottom-left, null and unknown
     * values map to top-start.
     */
    private fun applyTitleAttributes(titlePosition: String?) {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = when (titlePosition) {
            TITLE_POSITION_TOP_LEFT -> Gravity.TOP or Gravity.START
            TITLE_POSITION_TOP_RIGHT, TITLE_POSITION_BOTTOM_RIGHT -> Gravity.TOP or Gravity.END
            else -> Gravity.TOP or Gravity.START
        }
        layoutBinding.mediaTitle.layoutParams = layoutParams
    }

    /**
     * "off", null and unknown values fall back to top-start. The same params go to both logo
     * wrappers so that they align.
     */
    private fun applyBrandLogoAttributes(brandLogoPosition: String?) {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = when (brandLogoPosition) {
            LOGO_POSITION_TOP_LEFT -> Gravity.TOP or Gravity.START
            LOGO_POSITION_BOTTOM_LEFT -> (Gravity.START or Gravity.BOTTOM)
            LOGO_POSITION_BOTTOM_RIGHT -> (Gravity.END or Gravity.BOTTOM)
            LOGO_POSITION_TOP_RIGHT -> Gravity.TOP or Gravity.END
            else -> Gravity.TOP or Gravity.START
        }

        layoutBinding.agnoPlayerOverlay.findViewById<FrameLayout>(R.id.brand_logo_wrapper).layoutParams = layoutParams
        layoutBinding.brandLogoWrapper.layoutParams = layoutParams
    }

    /**
     * A null or empty message falls back to the default string. The error panel is shown over
     * visible content, and the loader is hidden.
     */
    internal fun onPlaybackError(customPlaybackErrorMessage: String? = null) {
        playerOverlayBinding.agnoErrorOverlay.findViewById<TextView>(R.id.agnoPlaybackErrorTextView).text =
            if (customPlaybackErrorMessage.isNullOrEmpty()) context.getString(R.string.agno_media_playback_error_message) else customPlaybackErrorMessage
        layoutBinding.agnoPlayerOverlay.visibility = View.VISIBLE
        playerOverlayBinding.agnoOfflineOverlay.visibility = View.GONE
        playerOverlayBinding.agnoErrorOverlay.visibility = View.VISIBLE
        playerOverlayBinding.agnoContentOverlay.visibility = View.GONE
        showOrHideContent(true)
        hideLoaderAnimation()
    }

    /**
     * Detaches the old listener from the old player before replacing it, then attaches a new
     * listener to the new player. A null player leaves the listener unattached.
     */
    internal fun setPlayer(player: Player?) {
        playerListener?.let { this.player?.removeListener(it) }
        this.player = player
        layoutBinding.playerView.setPlayer(this.player)
        playerListener = object : Player.Listener {

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)

                onIsPlayingChange(isPlaying)
            }

            // Buffering hides the controller's big play button. A paused state with the opt-in
            // shows it.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)

                if (playbackState == Player.STATE_BUFFERING) {
                    exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.GONE
                } else if (!playWhenReady && showPlayButtonOnPause) {
                    exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.VISIBLE
                }
                // For a CastPlayer, reaching READY re-runs onIsPlayingChange with the current
                // isPlaying value.
                if (this@AgnoPlayerView.player is CastPlayer && playbackState == Player.STATE_READY) {
                    onIsPlayingChange(this@AgnoPlayerView.player?.isPlaying == true)
                }
            }
        }.also { this.player?.addListener(it) }
    }

    /**
     * Hides the big play button and the overlay and shows the buffering spinner over the video.
     */
    internal fun mediaLoading() {
        exoPlayerControlViewBinding.controlBigPlayButton.visibility = View.GONE
        layoutBinding.agnoPlayerOverlay.visibility = View.GONE
        layoutBinding.videoContent.visibility = View.VISIBLE
        playerViewBinding.exoBuffering.visibility = View.VISIBLE
    }

    /**
     * Builds a custom-view toast. Its x offset is right − 50 for forward and left + 10 for rewind,
     * and its y offset is half this view's height. Example: left 0, right 1080, top 0, bottom 600
     * gives x 1030 forward, x 10 rewind, y 300.
     */
    internal fun onQuickSeek(forwardSeek: Boolean, seekValue: Int) {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.forward_toast_layout, null) as ViewGroup

        val text = layout.findViewById<TextView>(R.id.seek_toast_text)
        val image = layout.findViewById<ImageView>(R.id.seek_toast_image)
        val mHeight = (bottom - top) / 2

        val seekEvent = if (forwardSeek) {
            text.text = String.format(context.getString(R.string.agno_text_quick_forward_seek), seekValue)
            image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fast_forward))
            right - 50
        } else {
            text.text = String.format(context.getString(R.string.agno_text_quick_rewind_seek), seekValue)
            image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fast_rewind))
            left + 10
        }
        // The previous toast is cancelled so that rapid seeks replace each other rather than
        // queue.
        forwardIndicatorToast?.cancel()
        forwardIndicatorToast = Toast(context).also {
            it.setGravity(Gravity.START or Gravity.TOP, seekEvent, mHeight)
            it.duration = Toast.LENGTH_SHORT
            it.view = layout
            it.show()
        }
    }

    /**
     * True only for a player that wants to play and is neither ended nor idle, so buffering or
     * ready with playWhenReady.
     */
    private fun shouldShowPauseButton(): Boolean {
        return player != null &&
            player?.playbackState != Player.STATE_ENDED &&
            player?.playbackState != Player.STATE_IDLE &&
            player?.playWhenReady == true
    }

    fun hideLoaderAnimation() {
        layoutBinding.loaderAnimation.visibility = View.GONE
    }

    /**
     * Clearing the listener before cancel stops the old listener from hearing the cancel. The fade
     * then restarts from alpha 0 to 1 over 1500 ms.
     */
    private fun fadeInBrandLogo() {
        val brandView = layoutBinding.brandLogo
        brandView.animate().setListener(null).cancel()
        brandView.alpha = 0f
        brandView.visibility = View.VISIBLE
        with(brandView.animate()) {
            setDuration(1500L)
            setListener(object : AnimatorListenerAdapter() {})
            alpha(1f)
            setInterpolator(FastOutSlowInInterpolator())
            start()
        }
    }

    /**
     * Initialises the custom time bar with the chapter cues and the preview view. An unparsable
     * chapter colour is logged and skipped.
     */
    fun applyChaptersForPlayerItem(chapters: List<WebvttCueInfo>, playerItem: PlayerItem) {
        exoPlayerControlViewBinding.exoProgress.init(chapters, exoPlayerControlViewBinding.timeBarPreview)
        if (!playerItem.chaptersCuesColor.isNullOrBlank()) {
            try {
                exoPlayerControlViewBinding.exoProgress.setChapterColor(Color.parseColor(playerItem.chaptersCuesColor))
            } catch (ex: Exception) {
                exception(TAG, ex)
            }
        }
    }

    val playerView: PlayerView get() {
        return layoutBinding.playerView
    }

    val contentView: FrameLayout get() {
        return layoutBinding.content
    }

    internal fun setControlHandler(controlHandler: ViewAction) {
        controlActionHandler = controlHandler
    }
    companion object {
        /**
         * The threshold is in milliseconds (60 s). The position strings are matched against
         * PlayerItem values, and "off" disables the logo.
         */
        const val SEEKABLE_LIVE_DURATION_THRESHOLD: Long = 60000L
        const val LOGO_POSITION_BOTTOM_LEFT = "bottom-left"
        const val LOGO_POSITION_BOTTOM_RIGHT = "bottom-right"
        const val LOGO_POSITION_TOP_LEFT = "top-left"
        const val LOGO_POSITION_TOP_RIGHT = "top-right"
        const val LOGO_POSITION_BOTTOM_OFF = "off"

        const val TITLE_POSITION_TOP_LEFT = "top-left"
        const val TITLE_POSITION_TOP_RIGHT = "top-right"
        const val TITLE_POSITION_BOTTOM_LEFT = "bottom-left"
        const val TITLE_POSITION_BOTTOM_RIGHT = "bottom-right"

        private val TAG = AgnoPlayerView::class.java.simpleName
    }
}
