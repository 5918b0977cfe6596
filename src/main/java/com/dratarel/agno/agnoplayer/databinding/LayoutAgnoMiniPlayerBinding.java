/*
 * Binds the mini player layout, exposing the root FrameLayout and seven children as final fields:
 * the ad label, close button, holder, title and subtitle texts, play-pause toggle and progress
 * bar. The inflate overloads create the view tree and always finish in bind. bind resolves each
 * child once under the root and either returns the filled binding or throws, naming the first id
 * it could not find.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;
import com.dratarel.agno.agnoplayer.util.CheckableImageView;

public final class LayoutAgnoMiniPlayerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView adPlaying;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout holder;

  @NonNull
  public final TextView mediaSubtitle;

  @NonNull
  public final TextView mediaTitle;

  /**
   * Must be a CheckableImageView, because bind casts the lookup result for play_pause_button to
   * that type.
   */
  @NonNull
  public final CheckableImageView playPauseButton;

  @NonNull
  public final ProgressBar progressBar;

  public LayoutAgnoMiniPlayerBinding(@NonNull FrameLayout rootView, @NonNull TextView adPlaying,
      @NonNull ImageView closeButton, @NonNull ConstraintLayout holder,
      @NonNull TextView mediaSubtitle, @NonNull TextView mediaTitle,
      @NonNull CheckableImageView playPauseButton, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.adPlaying = adPlaying;
    this.closeButton = closeButton;
    this.holder = holder;
    this.mediaSubtitle = mediaSubtitle;
    this.mediaTitle = mediaTitle;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAgnoMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent. The result is unattached, and its root lacks layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAgnoMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because the view is added manually below and
    // then bound. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_agno_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAgnoMiniPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before its lookup, so breaking out leaves id pointing at the missing
    // view. Lookups stop at the first failure: for example, a missing close_button is reported
    // even when later views are absent too.
    missingId: {
      id = R.id.ad_playing;
      TextView adPlaying = ViewBindings.findChildViewById(rootView, id);
      if (adPlaying == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.holder;
      ConstraintLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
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

      id = R.id.play_pause_button;
      CheckableImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The unchecked FrameLayout cast requires the view passed to bind to be a FrameLayout.
      return new LayoutAgnoMiniPlayerBinding((FrameLayout) rootView, adPlaying, closeButton, holder,
          mediaSubtitle, mediaTitle, playPauseButton, progressBar);
    }
    // Resolves the failed id to its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
