/*
 * Binds the expanded player screen by turning twenty-one child views and the root FrameLayout into
 * final fields that the constructor sets once. The children run from the title and subtitle texts
 * through the seek bar, time labels, cast route button and control buttons. Callers either inflate
 * the layout through one of the two inflate methods, both of which end in bind, or call bind
 * directly on a tree that already exists. bind looks up every child under the root in a fixed
 * order. It then either returns an instance with every field filled or throws.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;
import com.dratarel.agno.agnoplayer.util.CheckableImageView;

public final class LayoutAgnoExpandedViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView adPlaying;

  /**
   * This is a constraint helper rather than a widget the user sees. It is still required like any
   * other child, so bind fails if it is absent.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout bigControlsContainer;

  @NonNull
  public final ConstraintLayout bottomInfoContainer;

  @NonNull
  public final MediaRouteButton castMediaRouteButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView fastBackwardButton;

  @NonNull
  public final ImageView fastForwardButton;

  @NonNull
  public final ConstraintLayout holder;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as CheckableImageView, so the view found under info_button must be one, or the implicit
   * cast of the generic lookup result in bind throws ClassCastException.
   */
  @NonNull
  public final CheckableImageView infoButton;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView mediaSubtitle;

  @NonNull
  public final TextView mediaTitle;

  @NonNull
  public final ImageView minimizeButton;

  @NonNull
  public final CheckableImageView playPauseButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final TextView timePassed;

  @NonNull
  public final TextView timeRemaining;

  /**
   * Declared as plain View, so any view type under widest_ratio is accepted and only its presence
   * is checked.
   */
  @NonNull
  public final View widestRatio;

  public LayoutAgnoExpandedViewBinding(@NonNull FrameLayout rootView, @NonNull TextView adPlaying,
      @NonNull Barrier barrier, @NonNull ConstraintLayout bigControlsContainer,
      @NonNull ConstraintLayout bottomInfoContainer,
      @NonNull MediaRouteButton castMediaRouteButton, @NonNull TextView descriptionText,
      @NonNull ImageView fastBackwardButton, @NonNull ImageView fastForwardButton,
      @NonNull ConstraintLayout holder, @NonNull ImageView imageView,
      @NonNull CheckableImageView infoButton, @NonNull TextView infoText,
      @NonNull TextView mediaSubtitle, @NonNull TextView mediaTitle,
      @NonNull ImageView minimizeButton, @NonNull CheckableImageView playPauseButton,
      @NonNull SeekBar seekBar, @NonNull ImageView shareButton, @NonNull TextView timePassed,
      @NonNull TextView timeRemaining, @NonNull View widestRatio) {
    this.rootView = rootView;
    this.adPlaying = adPlaying;
    this.barrier = barrier;
    this.bigControlsContainer = bigControlsContainer;
    this.bottomInfoContainer = bottomInfoContainer;
    this.castMediaRouteButton = castMediaRouteButton;
    this.descriptionText = descriptionText;
    this.fastBackwardButton = fastBackwardButton;
    this.fastForwardButton = fastForwardButton;
    this.holder = holder;
    this.imageView = imageView;
    this.infoButton = infoButton;
    this.infoText = infoText;
    this.mediaSubtitle = mediaSubtitle;
    this.mediaTitle = mediaTitle;
    this.minimizeButton = minimizeButton;
    this.playPauseButton = playPauseButton;
    this.seekBar = seekBar;
    this.shareButton = shareButton;
    this.timePassed = timePassed;
    this.timeRemaining = timeRemaining;
    this.widestRatio = widestRatio;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows the View return type of ViewBinding to FrameLayout, so callers can use FrameLayout
    // methods without a cast.
    return rootView;
  }

  @NonNull
  public static LayoutAgnoExpandedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no layout params derived from a parent.
    // The caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAgnoExpandedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only borrows parent's layout params, and the
    // addView below does the attaching. For example, inflate(inflater, container, true) sizes the
    // root from container's params, adds it as the last child, then binds it. With a null parent,
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_agno_expanded_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAgnoExpandedViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it names the view that was not found.
    int id;
    // The labeled block gives every failure a single exit: each null check breaks out to the throw
    // below instead of repeating the error code twenty-one times. Lookups run in field order, so
    // when both seek_bar and share_button are absent, the message names only seek_bar.
    missingId: {
      id = R.id.ad_playing;
      TextView adPlaying = ViewBindings.findChildViewById(rootView, id);
      if (adPlaying == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.big_controls_container;
      ConstraintLayout bigControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bigControlsContainer == null) {
        break missingId;
      }

      id = R.id.bottom_info_container;
      ConstraintLayout bottomInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoContainer == null) {
        break missingId;
      }

      id = R.id.cast_media_route_button;
      MediaRouteButton castMediaRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (castMediaRouteButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.fast_backward_button;
      ImageView fastBackwardButton = ViewBindings.findChildViewById(rootView, id);
      if (fastBackwardButton == null) {
        break missingId;
      }

      id = R.id.fast_forward_button;
      ImageView fastForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (fastForwardButton == null) {
        break missingId;
      }

      id = R.id.holder;
      ConstraintLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_button;
      CheckableImageView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.media_subtitle;
      TextView mediaSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaSubtitle == null) {
        break missingId;
      }

      id = R.id.media_title;
      TextView mediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaTitle == null) {
        break missingId;
      }

      id = R.id.minimize_button;
      ImageView minimizeButton = ViewBindings.findChildViewById(rootView, id);
      if (minimizeButton == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      CheckableImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.time_passed;
      TextView timePassed = ViewBindings.findChildViewById(rootView, id);
      if (timePassed == null) {
        break missingId;
      }

      id = R.id.time_remaining;
      TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (timeRemaining == null) {
        break missingId;
      }

      id = R.id.widest_ratio;
      View widestRatio = ViewBindings.findChildViewById(rootView, id);
      if (widestRatio == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The root cast throws
      // ClassCastException if rootView is not a FrameLayout.
      return new LayoutAgnoExpandedViewBinding((FrameLayout) rootView, adPlaying, barrier,
          bigControlsContainer, bottomInfoContainer, castMediaRouteButton, descriptionText,
          fastBackwardButton, fastForwardButton, holder, imageView, infoButton, infoText,
          mediaSubtitle, mediaTitle, minimizeButton, playPauseButton, seekBar, shareButton,
          timePassed, timeRemaining, widestRatio);
    }
    // getResourceName turns the numeric id back into its package:type/entry name so the message is
    // readable. It throws Resources.NotFoundException for an id that has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch only other exception types will not
    // intercept a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
