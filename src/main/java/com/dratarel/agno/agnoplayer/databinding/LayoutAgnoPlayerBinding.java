/*
 * Binds the views of the layout_agno_player layout to typed, non-null fields, so callers can use
 * them without looking each one up. An instance comes either from inflate, which inflates the
 * layout and passes its root to bind, or from calling bind on a view tree that already exists.
 * bind looks up fifteen child ids in a fixed order and builds the object only once every one is
 * found; otherwise it throws, naming the first id it could not find. All references are final and
 * set once in the constructor, so an instance always points at the tree it was bound to.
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
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerInitialOverlayView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

public final class LayoutAgnoPlayerBinding implements ViewBinding {
  /**
   * Top of the bound tree: the same object that was passed to bind, cast to FrameLayout, and the
   * value getRoot returns.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout adsControl;

  @NonNull
  public final ImageView adsPauseButton;

  @NonNull
  public final ImageView adsPlayButton;

  @NonNull
  public final FrameLayout adsPlayPauseContainer;

  @NonNull
  public final ImageView adsVolumeButton;

  @NonNull
  public final AgnoPlayerInitialOverlayView agnoPlayerOverlay;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final FrameLayout brandLogoWrapper;

  @NonNull
  public final PlayerControlView castControlView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout loaderAnimation;

  @NonNull
  public final TextView mediaTitle;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout videoContent;

  /**
   * Stores the references without checking them; the non-null guarantee comes from bind, which
   * calls this only after every lookup has succeeded.
   */
  public LayoutAgnoPlayerBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout adsControl,
      @NonNull ImageView adsPauseButton, @NonNull ImageView adsPlayButton,
      @NonNull FrameLayout adsPlayPauseContainer, @NonNull ImageView adsVolumeButton,
      @NonNull AgnoPlayerInitialOverlayView agnoPlayerOverlay, @NonNull ImageView brandLogo,
      @NonNull FrameLayout brandLogoWrapper, @NonNull PlayerControlView castControlView,
      @NonNull FrameLayout content, @NonNull FrameLayout loaderAnimation,
      @NonNull TextView mediaTitle, @NonNull PlayerView playerView, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout videoContent) {
    this.rootView = rootView;
    this.adsControl = adsControl;
    this.adsPauseButton = adsPauseButton;
    this.adsPlayButton = adsPlayButton;
    this.adsPlayPauseContainer = adsPlayPauseContainer;
    this.adsVolumeButton = adsVolumeButton;
    this.agnoPlayerOverlay = agnoPlayerOverlay;
    this.brandLogo = brandLogo;
    this.brandLogoWrapper = brandLogoWrapper;
    this.castControlView = castControlView;
    this.content = content;
    this.loaderAnimation = loaderAnimation;
    this.mediaTitle = mediaTitle;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.videoContent = videoContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static LayoutAgnoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAgnoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root rather than the parent, and bind
    // needs that root; parent still supplies layout params. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.layout_agno_player, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is looked up among rootView's descendants with ViewBindings.findChildViewById;
   * rootView must be a FrameLayout, or the cast in the constructor call throws ClassCastException.
   */
  @NonNull
  public static LayoutAgnoPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent only the first in this
      // sequence is reported; for example, if both brand_logo and mediaTitle are missing, the loop
      // breaks at brand_logo and id holds R.id.brand_logo.
      id = R.id.adsControl;
      ConstraintLayout adsControl = ViewBindings.findChildViewById(rootView, id);
      if (adsControl == null) {
        break missingId;
      }

      id = R.id.adsPauseButton;
      ImageView adsPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (adsPauseButton == null) {
        break missingId;
      }

      id = R.id.adsPlayButton;
      ImageView adsPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (adsPlayButton == null) {
        break missingId;
      }

      id = R.id.adsPlayPauseContainer;
      FrameLayout adsPlayPauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsPlayPauseContainer == null) {
        break missingId;
      }

      id = R.id.adsVolumeButton;
      ImageView adsVolumeButton = ViewBindings.findChildViewById(rootView, id);
      if (adsVolumeButton == null) {
        break missingId;
      }

      id = R.id.agnoPlayerOverlay;
      AgnoPlayerInitialOverlayView agnoPlayerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (agnoPlayerOverlay == null) {
        break missingId;
      }

      id = R.id.brand_logo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.brand_logo_wrapper;
      FrameLayout brandLogoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (brandLogoWrapper == null) {
        break missingId;
      }

      id = R.id.castControlView;
      PlayerControlView castControlView = ViewBindings.findChildViewById(rootView, id);
      if (castControlView == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.loader_animation;
      FrameLayout loaderAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loaderAnimation == null) {
        break missingId;
      }

      id = R.id.mediaTitle;
      TextView mediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaTitle == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.videoContent;
      FrameLayout videoContent = ViewBindings.findChildViewById(rootView, id);
      if (videoContent == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view, which is what makes every @NonNull
      // field hold in the new instance.
      return new LayoutAgnoPlayerBinding((FrameLayout) rootView, adsControl, adsPauseButton,
          adsPlayButton, adsPlayPauseContainer, adsVolumeButton, agnoPlayerOverlay, brandLogo,
          brandLogoWrapper, castControlView, content, loaderAnimation, mediaTitle, playerView,
          progressBar, videoContent);
    }
    // getResourceName turns the int id into the "package:type/name" form, so the example above
    // gives a message ending in "id/brand_logo" rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a binding is never returned with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
