/*
 * Holds direct references to the views of the main player control layout. Its ConstraintLayout
 * root carries twenty-two children looked up by id, among them the play, pause and replay images,
 * the project's own time bar and its preview, the volume, fullscreen, subtitle, settings and media
 * route buttons, and the live indicators. inflate builds the tree from
 * R.layout.exo_player_control_view and hands it to bind, which resolves each child and feeds the
 * constructor. Apart from these final references the instance has no state. Any absent id aborts
 * bind with a NullPointerException naming it, so a returned binding always has every field filled.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;
import com.dratarel.agno.agnoplayer.player.ui.AgonPlayerTimeBar;
import com.dratarel.agno.agnoplayer.player.ui.AgonPlayerTimeBarPreview;

/**
 * getRoot returns the root as a ConstraintLayout; rootView and exoControllerPlaceholder are the
 * same typed view.
 */
public final class ExoPlayerControlViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView controlBigPlayButton;

  /**
   * Filled by casting the root in bind, not by an id lookup, so it and rootView are one object.
   */
  @NonNull
  public final ConstraintLayout exoControllerPlaceholder;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final FrameLayout exoDurationWrapper;

  @NonNull
  public final TextView exoLivePosition;

  @NonNull
  public final ImageView exoPause;

  @NonNull
  public final ImageView exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final FrameLayout exoPositionWrapper;

  /**
   * Declared as the project's AgonPlayerTimeBar, so the exo_progress entry in the layout must be
   * that class or a subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AgonPlayerTimeBar exoProgress;

  @NonNull
  public final ImageView exoReplay;

  @NonNull
  public final ImageView fullscreenButton;

  @NonNull
  public final FrameLayout liveIndicator;

  @NonNull
  public final TextView liveMessage;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final FrameLayout playPauseContainer;

  @NonNull
  public final ImageView subtitleImageView;

  /**
   * Looked up by its own id. bind does not check that it sits inside timeBarPreviewContainer, only
   * that both exist somewhere under the root.
   */
  @NonNull
  public final AgonPlayerTimeBarPreview timeBarPreview;

  @NonNull
  public final FrameLayout timeBarPreviewContainer;

  @NonNull
  public final ImageView videoSettingsButton;

  @NonNull
  public final FrameLayout volumeButton;

  @NonNull
  public final ImageView volumeOff;

  @NonNull
  public final ImageView volumeOn;

  /**
   * Stores each argument unchecked. Only bind ensures they were all found, so direct callers must
   * supply matching views themselves.
   */
  public ExoPlayerControlViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView controlBigPlayButton,
      @NonNull ConstraintLayout exoControllerPlaceholder, @NonNull TextView exoDuration,
      @NonNull FrameLayout exoDurationWrapper, @NonNull TextView exoLivePosition,
      @NonNull ImageView exoPause, @NonNull ImageView exoPlay, @NonNull TextView exoPosition,
      @NonNull FrameLayout exoPositionWrapper, @NonNull AgonPlayerTimeBar exoProgress,
      @NonNull ImageView exoReplay, @NonNull ImageView fullscreenButton,
      @NonNull FrameLayout liveIndicator, @NonNull TextView liveMessage,
      @NonNull MediaRouteButton mediaRouteButton, @NonNull FrameLayout playPauseContainer,
      @NonNull ImageView subtitleImageView, @NonNull AgonPlayerTimeBarPreview timeBarPreview,
      @NonNull FrameLayout timeBarPreviewContainer, @NonNull ImageView videoSettingsButton,
      @NonNull FrameLayout volumeButton, @NonNull ImageView volumeOff,
      @NonNull ImageView volumeOn) {
    this.rootView = rootView;
    this.controlBigPlayButton = controlBigPlayButton;
    this.exoControllerPlaceholder = exoControllerPlaceholder;
    this.exoDuration = exoDuration;
    this.exoDurationWrapper = exoDurationWrapper;
    this.exoLivePosition = exoLivePosition;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoPositionWrapper = exoPositionWrapper;
    this.exoProgress = exoProgress;
    this.exoReplay = exoReplay;
    this.fullscreenButton = fullscreenButton;
    this.liveIndicator = liveIndicator;
    this.liveMessage = liveMessage;
    this.mediaRouteButton = mediaRouteButton;
    this.playPauseContainer = playPauseContainer;
    this.subtitleImageView = subtitleImageView;
    this.timeBarPreview = timeBarPreview;
    this.timeBarPreviewContainer = timeBarPreviewContainer;
    this.videoSettingsButton = videoSettingsButton;
    this.volumeButton = volumeButton;
    this.volumeOff = volumeOff;
    this.volumeOn = volumeOn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, leaving layout params unresolved until the
   * caller adds the root to a container.
   */
  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false, and the view is added by hand when asked; if attachToParent is
    // true with a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.exo_player_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root holding the control children. Each found child is cast to the
   * type of its local variable, so a matching id on a view of another class throws
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static ExoPlayerControlViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it in the exception.
    int id;
    // A break skips the return and reaches the error path with id holding the failing lookup. For
    // example, if exo_live_position is missing, controlBigPlayButton, exo_duration and
    // exo_duration_wrapper resolve first, and the message names exo_live_position.
    missingId: {
      id = R.id.controlBigPlayButton;
      ImageView controlBigPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (controlBigPlayButton == null) {
        break missingId;
      }

      // The root cast comes after the first lookup. So a root that is not a ConstraintLayout and
      // also lacks controlBigPlayButton reports the missing id, while one that has that button
      // fails here with ClassCastException.
      ConstraintLayout exoControllerPlaceholder = (ConstraintLayout) rootView;

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_duration_wrapper;
      FrameLayout exoDurationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (exoDurationWrapper == null) {
        break missingId;
      }

      id = R.id.exo_live_position;
      TextView exoLivePosition = ViewBindings.findChildViewById(rootView, id);
      if (exoLivePosition == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageView exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageView exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_position_wrapper;
      FrameLayout exoPositionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (exoPositionWrapper == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      AgonPlayerTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_replay;
      ImageView exoReplay = ViewBindings.findChildViewById(rootView, id);
      if (exoReplay == null) {
        break missingId;
      }

      id = R.id.fullscreen_button;
      ImageView fullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButton == null) {
        break missingId;
      }

      id = R.id.live_indicator;
      FrameLayout liveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveIndicator == null) {
        break missingId;
      }

      id = R.id.live_message;
      TextView liveMessage = ViewBindings.findChildViewById(rootView, id);
      if (liveMessage == null) {
        break missingId;
      }

      id = R.id.media_route_button;
      MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaRouteButton == null) {
        break missingId;
      }

      id = R.id.play_pause_container;
      FrameLayout playPauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (playPauseContainer == null) {
        break missingId;
      }

      id = R.id.subtitle_image_view;
      ImageView subtitleImageView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleImageView == null) {
        break missingId;
      }

      id = R.id.time_bar_preview;
      AgonPlayerTimeBarPreview timeBarPreview = ViewBindings.findChildViewById(rootView, id);
      if (timeBarPreview == null) {
        break missingId;
      }

      id = R.id.time_bar_preview_container;
      FrameLayout timeBarPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeBarPreviewContainer == null) {
        break missingId;
      }

      id = R.id.video_settings_button;
      ImageView videoSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (videoSettingsButton == null) {
        break missingId;
      }

      id = R.id.volume_button;
      FrameLayout volumeButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      id = R.id.volume_off;
      ImageView volumeOff = ViewBindings.findChildViewById(rootView, id);
      if (volumeOff == null) {
        break missingId;
      }

      id = R.id.volume_on;
      ImageView volumeOn = ViewBindings.findChildViewById(rootView, id);
      if (volumeOn == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned views. The root appears twice, once as
      // rootView and once as exoControllerPlaceholder.
      return new ExoPlayerControlViewBinding((ConstraintLayout) rootView, controlBigPlayButton,
          exoControllerPlaceholder, exoDuration, exoDurationWrapper, exoLivePosition, exoPause,
          exoPlay, exoPosition, exoPositionWrapper, exoProgress, exoReplay, fullscreenButton,
          liveIndicator, liveMessage, mediaRouteButton, playPauseContainer, subtitleImageView,
          timeBarPreview, timeBarPreviewContainer, videoSettingsButton, volumeButton, volumeOff,
          volumeOn);
    }
    // Turns the failed id into its package:type/entry name for the message, which the caller
    // receives as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
