/*
 * Binds the layout_article_list_carousel_item layout: a ConstraintLayout root with two guidelines,
 * an item-type image, a shapeable thumbnail, a video time label and an included article body with
 * its own nested binding. bind resolves all six children in declaration order and throws
 * NullPointerException naming the first missing id. The inflate overloads only build the root and
 * defer to bind. The resulting references are final and tied to one inflated view tree.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutArticleListCarouselItemBinding implements ViewBinding {
  /**
   * The ConstraintLayout root returned by getRoot. bind casts it only after all six children are
   * found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are looked up like any other child, so a layout version without glLeft or glRight
   * fails in bind.
   */
  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final ImageView imageViewItemType;

  @NonNull
  public final ShapeableImageView imageViewThumbnail;

  /**
   * A nested binding rather than a View. It wraps the child found under R.id.lArticleBody, and
   * that child's inner views belong to LayoutArticleListItemBodyBinding.
   */
  @NonNull
  public final LayoutArticleListItemBodyBinding lArticleBody;

  @NonNull
  public final TextView tvVideoTime;

  private LayoutArticleListCarouselItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glLeft, @NonNull Guideline glRight, @NonNull ImageView imageViewItemType,
      @NonNull ShapeableImageView imageViewThumbnail,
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

  @NonNull
  public static LayoutArticleListCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. A true attachToParent needs a non-null parent,
    // since addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_article_list_carousel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListCarouselItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is then reported below.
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
      ImageView imageViewItemType = ViewBindings.findChildViewById(rootView, id);
      if (imageViewItemType == null) {
        break missingId;
      }

      id = R.id.imageView_thumbnail;
      // The assignment narrows the found view to ShapeableImageView, so a plain ImageView under
      // this id throws ClassCastException.
      ShapeableImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.lArticleBody;
      View lArticleBody = ViewBindings.findChildViewById(rootView, id);
      if (lArticleBody == null) {
        break missingId;
      }
      // The nested bind runs between the thumbnail and tvVideoTime lookups, so any failure inside
      // it comes before tvVideoTime is checked.
      LayoutArticleListItemBodyBinding binding_lArticleBody = LayoutArticleListItemBodyBinding.bind(lArticleBody);

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      // Reached only when every lookup passed. A root of another type still throws
      // ClassCastException at this cast.
      return new LayoutArticleListCarouselItemBinding((ConstraintLayout) rootView, glLeft, glRight,
          imageViewItemType, imageViewThumbnail, binding_lArticleBody, tvVideoTime);
    }
    // Example: if only tvVideoTime is absent, the article body is already bound, id holds
    // R.id.tvVideoTime, and the message ends with package:id/tvVideoTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
