/*
 * Holds typed references to the views of the layout_article_list_grid_item layout, so callers can
 * reach them without repeated lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind finds each required child by id, wraps the nested body view in a
 * LayoutArticleListItemBodyBinding, and either returns a fully filled instance or throws. All
 * fields are final and set once, so getRoot and every child field always point into the same tree.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutArticleListGridItemBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the view it receives to ConstraintLayout, so a root of any other
   * type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final ShapeableImageView imageViewItemType;

  @NonNull
  public final ShapeableImageView imageViewThumbnail;

  /**
   * Child binding for the included body view, which exposes the headline, badge and timestamp
   * views through one field.
   */
  @NonNull
  public final LayoutArticleListItemBodyBinding lArticleBody;

  @NonNull
  public final TextView tvVideoTime;

  /**
   * Private, so instances come only from bind, after every required child has been found.
   */
  private LayoutArticleListGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glLeft, @NonNull Guideline glRight,
      @NonNull ShapeableImageView imageViewItemType, @NonNull ShapeableImageView imageViewThumbnail,
      @NonNull LayoutArticleListItemBodyBinding lArticleBody, @NonNull TextView tvVideoTime) {
    this.rootView = rootView;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.imageViewItemType = imageViewItemType;
    this.imageViewThumbnail = imageViewThumbnail;
    this.lArticleBody = lArticleBody;
    this.tvVideoTime = tvVideoTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout params from the XML are dropped; use the
   * three-argument form when the view goes into a list or other container.
   */
  @NonNull
  public static LayoutArticleListGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params for the root can be built from it. Attaching
    // is always left to the addView below, so calling with attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_article_list_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListGridItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.glLeft;
      Guideline glLeft = ViewBindings.findChildViewById(rootView, id);
      if (glLeft == null) {
        break missingId;
      }

      id = R.id.glRight;
      Guideline glRight = ViewBindings.findChildViewById(rootView, id);
      if (glRight == null) {
        break missingId;
      }

      id = R.id.imageView_itemType;
      ShapeableImageView imageViewItemType = ViewBindings.findChildViewById(rootView, id);
      if (imageViewItemType == null) {
        break missingId;
      }

      id = R.id.imageView_thumbnail;
      ShapeableImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.lArticleBody;
      View lArticleBody = ViewBindings.findChildViewById(rootView, id);
      if (lArticleBody == null) {
        break missingId;
      }
      // The body binding checks its own children here, so a missing view inside the body throws
      // from that bind before tvVideoTime is looked up.
      LayoutArticleListItemBodyBinding binding_lArticleBody = LayoutArticleListItemBodyBinding.bind(lArticleBody);

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      return new LayoutArticleListGridItemBinding((ConstraintLayout) rootView, glLeft, glRight,
          imageViewItemType, imageViewThumbnail, binding_lArticleBody, tvVideoTime);
    }
    // id still holds the last id assigned, which is the one that was not found; getResourceName
    // turns it into a full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
