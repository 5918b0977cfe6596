/*
 * Binds the play teaser layout, a FrameLayout holding an ExoPlayer PlayerView and a thumbnail
 * image, so callers reach both through final fields. Inflation always goes through bind. bind
 * looks up the player view first and the thumbnail second, and returns a binding only when both
 * exist.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class LayoutAgnoPlayTeaserBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final AppCompatImageView thumbnail;

  public LayoutAgnoPlayTeaserBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerView playerView, @NonNull AppCompatImageView thumbnail) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAgnoPlayTeaserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAgnoPlayTeaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind always receives the layout's own root. When
    // attaching is requested, it happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_agno_play_teaser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAgnoPlayTeaserBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block leaves id set to the lookup that failed. A layout lacking playerView
    // therefore reports that id and never thumbnail.
    missingId: {
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      AppCompatImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Casting the root requires rootView to be a FrameLayout, otherwise ClassCastException is
      // thrown instead of the missing-view error.
      return new LayoutAgnoPlayTeaserBinding((FrameLayout) rootView, playerView, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
