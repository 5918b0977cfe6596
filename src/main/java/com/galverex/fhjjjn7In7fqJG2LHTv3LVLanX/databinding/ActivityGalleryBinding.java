/*
 * Inflates or wraps the gallery screen layout and exposes typed references to its paging view,
 * caption switcher, position text, close and arrow images, and two ConstraintLayout Group helpers.
 * inflate creates the view tree and passes its root to bind. bind looks up all eight children by
 * id in declaration order and either returns a fully populated binding or throws naming the first
 * missing id. Fields are final and set once in the constructor, so an instance always refers to
 * the one view tree it was built from.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.widget.GalleryViewPager;

public final class ActivityGalleryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: setting its visibility also sets the visibility of every view it
   * references in the layout.
   */
  @NonNull
  public final Group clgGalleryNavArrows;

  @NonNull
  public final Group clgOverlays;

  @NonNull
  public final ImageView ivGalleryArrowLeft;

  @NonNull
  public final ImageView ivGalleryArrowRight;

  @NonNull
  public final ImageView ivGalleryClose;

  /**
   * A TextSwitcher holds two child views and animates between them when its text is set.
   */
  @NonNull
  public final TextSwitcher tsCaption;

  @NonNull
  public final TextView tvGalleryPosition;

  /**
   * If the view under R.id.viewPager_gallery is of another type, the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final GalleryViewPager viewPagerGallery;

  public ActivityGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clgGalleryNavArrows, @NonNull Group clgOverlays,
      @NonNull ImageView ivGalleryArrowLeft, @NonNull ImageView ivGalleryArrowRight,
      @NonNull ImageView ivGalleryClose, @NonNull TextSwitcher tsCaption,
      @NonNull TextView tvGalleryPosition, @NonNull GalleryViewPager viewPagerGallery) {
    this.rootView = rootView;
    this.clgGalleryNavArrows = clgGalleryNavArrows;
    this.clgOverlays = clgOverlays;
    this.ivGalleryArrowLeft = ivGalleryArrowLeft;
    this.ivGalleryArrowRight = ivGalleryArrowRight;
    this.ivGalleryClose = ivGalleryClose;
    this.tsCaption = tsCaption;
    this.tvGalleryPosition = tvGalleryPosition;
    this.viewPagerGallery = viewPagerGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so bind receives the layout's root and not the parent.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clgGalleryNavArrows;
      Group clgGalleryNavArrows = ViewBindings.findChildViewById(rootView, id);
      if (clgGalleryNavArrows == null) {
        break missingId;
      }

      id = R.id.clgOverlays;
      Group clgOverlays = ViewBindings.findChildViewById(rootView, id);
      if (clgOverlays == null) {
        break missingId;
      }

      id = R.id.ivGalleryArrowLeft;
      ImageView ivGalleryArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryArrowLeft == null) {
        break missingId;
      }

      id = R.id.ivGalleryArrowRight;
      ImageView ivGalleryArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryArrowRight == null) {
        break missingId;
      }

      id = R.id.ivGalleryClose;
      ImageView ivGalleryClose = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryClose == null) {
        break missingId;
      }

      // Field names differ from ids here: tsCaption comes from ts_caption and viewPagerGallery
      // from viewPager_gallery, so renaming either id in the layout must be matched here.
      id = R.id.ts_caption;
      TextSwitcher tsCaption = ViewBindings.findChildViewById(rootView, id);
      if (tsCaption == null) {
        break missingId;
      }

      id = R.id.tvGalleryPosition;
      TextView tvGalleryPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryPosition == null) {
        break missingId;
      }

      id = R.id.viewPager_gallery;
      GalleryViewPager viewPagerGallery = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerGallery == null) {
        break missingId;
      }

      // All eight lookups succeeded; the root must still be a ConstraintLayout, or the cast throws
      // ClassCastException.
      return new ActivityGalleryBinding((ConstraintLayout) rootView, clgGalleryNavArrows,
          clgOverlays, ivGalleryArrowLeft, ivGalleryArrowRight, ivGalleryClose, tsCaption,
          tvGalleryPosition, viewPagerGallery);
    }
    // A layout lacking ivGalleryClose passes the first four checks and breaks at the fifth, so id
    // holds R.id.ivGalleryClose and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
