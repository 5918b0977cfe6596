/*
 * Holds typed references to the views of the layout_article_list_item layout. Callers get an
 * instance from inflate or bind. bind looks up each required child, hands the included
 * lBadgesAndTimeStamp view to LayoutArticleListItemBodyBinding.bind, and throws as soon as one id
 * is missing. This class has the same child types and the same lookup order as the grid item
 * binding. Only the layout resource and the id of the included body differ.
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

public final class LayoutArticleListItemBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so that view must be a ConstraintLayout.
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
   * A LayoutArticleListItemBodyBinding, not a single view. It is built from the child whose id is
   * lBadgesAndTimeStamp, so that child must itself be a ConstraintLayout that holds every view the
   * body binding needs.
   */
  @NonNull
  public final LayoutArticleListItemBodyBinding lBadgesAndTimeStamp;

  @NonNull
  public final TextView tvVideoTime;

  /**
   * Private; bind is the only caller, and it calls only after every lookup has succeeded.
   */
  private LayoutArticleListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glLeft, @NonNull Guideline glRight,
      @NonNull ShapeableImageView imageViewItemType, @NonNull ShapeableImageView imageViewThumbnail,
      @NonNull LayoutArticleListItemBodyBinding lBadgesAndTimeStamp, @NonNull TextView tvVideoTime) {
    this.rootView = rootView;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.imageViewItemType = imageViewItemType;
    this.imageViewThumbnail = imageViewThumbnail;
    this.lBadgesAndTimeStamp = lBadgesAndTimeStamp;
    this.tvVideoTime = tvVideoTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. The root then gets no layout params
   * from a container until it is added somewhere.
   */
  @NonNull
  public static LayoutArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here stops the inflater from attaching. The parent still supplies layout params,
    // and the explicit addView below does the attaching, so attachToParent true with a null parent
    // cannot work.
    View root = inflater.inflate(R.layout.layout_article_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListItemBinding bind(@NonNull View rootView) {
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

      id = R.id.lBadgesAndTimeStamp;
      View lBadgesAndTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (lBadgesAndTimeStamp == null) {
        break missingId;
      }
      // The nested bind runs before tvVideoTime is checked. If both the body's children and
      // tvVideoTime are missing, the error names the body's missing view.
      LayoutArticleListItemBodyBinding binding_lBadgesAndTimeStamp = LayoutArticleListItemBodyBinding.bind(lBadgesAndTimeStamp);

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      return new LayoutArticleListItemBinding((ConstraintLayout) rootView, glLeft, glRight,
          imageViewItemType, imageViewThumbnail, binding_lBadgesAndTimeStamp, tvVideoTime);
    }
    // The message uses the id that failed last, for example the full resource name ending in
    // id/tvVideoTime when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
