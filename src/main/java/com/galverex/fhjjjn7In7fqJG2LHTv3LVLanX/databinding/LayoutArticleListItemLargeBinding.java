/*
 * Holds typed references to the views of layout_article_list_item_large. Unlike the other row
 * bindings, it treats the three guidelines as optional. bind looks them up without any check and
 * stores null when they are absent, while the item type, thumbnail, body and video time views
 * remain required. The body view is again wrapped in a LayoutArticleListItemBodyBinding. The item
 * type view is typed as a plain View, so its XML tag is not limited to one widget class.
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

public final class LayoutArticleListItemLargeBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind, so that view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable, like the other two guidelines, because bind accepts a layout without them; callers
   * must null-check before use.
   */
  @Nullable
  public final Guideline glLeft;

  @Nullable
  public final Guideline glRight;

  @Nullable
  public final Guideline glThumbnailRight;

  /**
   * Declared as View rather than ShapeableImageView, so only View methods are available without a
   * cast.
   */
  @NonNull
  public final View imageViewItemType;

  @NonNull
  public final ShapeableImageView imageViewThumbnail;

  @NonNull
  public final LayoutArticleListItemBodyBinding lArticleBody;

  @NonNull
  public final TextView tvVideoTime;

  /**
   * Private; bind passes the guidelines as found, including null, and every other argument only
   * after its null check.
   */
  private LayoutArticleListItemLargeBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline glLeft, @Nullable Guideline glRight,
      @Nullable Guideline glThumbnailRight, @NonNull View imageViewItemType,
      @NonNull ShapeableImageView imageViewThumbnail,
      @NonNull LayoutArticleListItemBodyBinding lArticleBody, @NonNull TextView tvVideoTime) {
    this.rootView = rootView;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.glThumbnailRight = glThumbnailRight;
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
   * Inflates with no parent and no attaching, so the root keeps no layout params from a container.
   */
  @NonNull
  public static LayoutArticleListItemLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListItemLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps attaching in one place. The
    // parent argument still provides layout params, and it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_article_list_item_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListItemLargeBinding bind(@NonNull View rootView) {
    // The guidelines are optional; each required child is looked up in turn and the first
    // missing one breaks out to the error below.
    int id;
    missingId: {
      // These three lookups do not assign id and never break, so a missing guideline can never be
      // the id named in the error below.
      Guideline glLeft = ViewBindings.findChildViewById(rootView, R.id.glLeft);

      Guideline glRight = ViewBindings.findChildViewById(rootView, R.id.glRight);

      Guideline glThumbnailRight = ViewBindings.findChildViewById(rootView, R.id.glThumbnailRight);

      id = R.id.imageView_itemType;
      View imageViewItemType = ViewBindings.findChildViewById(rootView, id);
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
      // The nested bind throws on its own if the body lacks any of its nine children or is not a
      // ConstraintLayout, so the exception may come from there instead of from this method.
      LayoutArticleListItemBodyBinding binding_lArticleBody = LayoutArticleListItemBodyBinding.bind(lArticleBody);

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      return new LayoutArticleListItemLargeBinding((ConstraintLayout) rootView, glLeft, glRight,
          glThumbnailRight, imageViewItemType, imageViewThumbnail, binding_lArticleBody, tvVideoTime
          );
    }
    // id is set only from imageView_itemType onward, so the reported name is always one of the
    // four required views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
