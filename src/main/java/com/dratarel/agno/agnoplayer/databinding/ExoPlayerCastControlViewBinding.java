/*
 * Holds direct references to the views of the cast control layout. Its root is a ConstraintLayout,
 * and seventeen children are looked up by id, so callers reach each control without their own
 * lookups. Control runs from inflate, which builds the tree from
 * R.layout.exo_player_cast_control_view and may add it to a parent, into bind, which finds every
 * required child and passes them all to the constructor. The instance keeps only these final
 * references and has no other state. A layout that lacks any of the seventeen ids makes bind throw
 * a NullPointerException naming the missing resource, so bind never returns a partly filled
 * binding.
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
import com.google.android.exoplayer2.ui.DefaultTimeBar;

/**
 * getRoot returns the root typed as ConstraintLayout rather than View, so callers need no cast to
 * use its layout features.
 */
public final class ExoPlayerCastControlViewBinding implements ViewBinding {
  /**
   * Set by bind to the same object as playerControlParent; both fields name the inflated root.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout castExoDurationWrapper;

  @NonNull
  public final FrameLayout castExoPositionWrapper;

  @NonNull
  public final FrameLayout castLiveIndicator;

  /**
   * Typed as the AndroidX MediaRouteButton, so the layout entry under cast_media_route_button must
   * be that class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MediaRouteButton castMediaRouteButton;

  @NonNull
  public final ImageView castOverlayPoster;

  @NonNull
  public final TextView castOverlayText;

  @NonNull
  public final FrameLayout castVolumeButton;

  @NonNull
  public final ImageView castVolumeOff;

  @NonNull
  public final ImageView castVolumeOn;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoPause;

  @NonNull
  public final ImageView exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageView exoReplay;

  @NonNull
  public final TextView liveMessage;

  @NonNull
  public final FrameLayout playPauseContainer;

  /**
   * Not found by id: bind fills it by casting the root itself, so changing it changes rootView as
   * well.
   */
  @NonNull
  public final ConstraintLayout playerControlParent;

  public ExoPlayerCastControlViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout castExoDurationWrapper, @NonNull FrameLayout castExoPositionWrapper,
      @NonNull FrameLayout castLiveIndicator, @NonNull MediaRouteButton castMediaRouteButton,
      @NonNull ImageView castOverlayPoster, @NonNull TextView castOverlayText,
      @NonNull FrameLayout castVolumeButton, @NonNull ImageView castVolumeOff,
      @NonNull ImageView castVolumeOn, @NonNull TextView exoDuration, @NonNull ImageView exoPause,
      @NonNull ImageView exoPlay, @NonNull TextView exoPosition,
      @NonNull DefaultTimeBar exoProgress, @NonNull ImageView exoReplay,
      @NonNull TextView liveMessage, @NonNull FrameLayout playPauseContainer,
      @NonNull ConstraintLayout playerControlParent) {
    this.rootView = rootView;
    this.castExoDurationWrapper = castExoDurationWrapper;
    this.castExoPositionWrapper = castExoPositionWrapper;
    this.castLiveIndicator = castLiveIndicator;
    this.castMediaRouteButton = castMediaRouteButton;
    this.castOverlayPoster = castOverlayPoster;
    this.castOverlayText = castOverlayText;
    this.castVolumeButton = castVolumeButton;
    this.castVolumeOff = castVolumeOff;
    this.castVolumeOn = castVolumeOn;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoReplay = exoReplay;
    this.liveMessage = liveMessage;
    this.playPauseContainer = playPauseContainer;
    this.playerControlParent = playerControlParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflated root gets no layout params from a container
   * and stays detached until the caller adds it.
   */
  @NonNull
  public static ExoPlayerCastControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlayerCastControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, then adds the view by hand when asked; passing
    // parent still lets the inflater build layout params for it. When attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.exo_player_cast_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a ConstraintLayout holding the cast control children. A root of
   * another type passes all lookups and then fails with ClassCastException at the cast below. Each
   * lookup's result type is inferred from its local variable, so a child whose id matches but
   * whose class differs also throws ClassCastException at that assignment, not the missing-view
   * error.
   */
  @NonNull
  public static ExoPlayerCastControlViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it in the exception.
    int id;
    // Every break leaves this labeled block and skips the return, landing on the error path with
    // id still set. For example, if only cast_media_route_button is absent, the first three
    // lookups succeed, id becomes R.id.cast_media_route_button, and the exception names that
    // entry.
    missingId: {
      id = R.id.cast_exo_duration_wrapper;
      FrameLayout castExoDurationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (castExoDurationWrapper == null) {
        break missingId;
      }

      id = R.id.cast_exo_position_wrapper;
      FrameLayout castExoPositionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (castExoPositionWrapper == null) {
        break missingId;
      }

      id = R.id.cast_live_indicator;
      FrameLayout castLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (castLiveIndicator == null) {
        break missingId;
      }

      id = R.id.cast_media_route_button;
      MediaRouteButton castMediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (castMediaRouteButton == null) {
        break missingId;
      }

      id = R.id.castOverlayPoster;
      ImageView castOverlayPoster = ViewBindings.findChildViewById(rootView, id);
      if (castOverlayPoster == null) {
        break missingId;
      }

      id = R.id.castOverlayText;
      TextView castOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (castOverlayText == null) {
        break missingId;
      }

      id = R.id.cast_volume_button;
      FrameLayout castVolumeButton = ViewBindings.findChildViewById(rootView, id);
      if (castVolumeButton == null) {
        break missingId;
      }

      id = R.id.cast_volume_off;
      ImageView castVolumeOff = ViewBindings.findChildViewById(rootView, id);
      if (castVolumeOff == null) {
        break missingId;
      }

      id = R.id.cast_volume_on;
      ImageView castVolumeOn = ViewBindings.findChildViewById(rootView, id);
      if (castVolumeOn == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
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

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_replay;
      ImageView exoReplay = ViewBindings.findChildViewById(rootView, id);
      if (exoReplay == null) {
        break missingId;
      }

      id = R.id.live_message;
      TextView liveMessage = ViewBindings.findChildViewById(rootView, id);
      if (liveMessage == null) {
        break missingId;
      }

      id = R.id.play_pause_container;
      FrameLayout playPauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (playPauseContainer == null) {
        break missingId;
      }

      // The root doubles as playerControlParent; this cast runs only after all seventeen lookups
      // succeed.
      ConstraintLayout playerControlParent = (ConstraintLayout) rootView;

      return new ExoPlayerCastControlViewBinding((ConstraintLayout) rootView,
          castExoDurationWrapper, castExoPositionWrapper, castLiveIndicator, castMediaRouteButton,
          castOverlayPoster, castOverlayText, castVolumeButton, castVolumeOff, castVolumeOn,
          exoDuration, exoPause, exoPlay, exoPosition, exoProgress, exoReplay, liveMessage,
          playPauseContainer, playerControlParent);
    }
    // getResourceName yields the full package:type/entry name, which is what the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
