/*
 * Wraps one sponsored-article row so callers reach its guidelines, thumbnail and two text views
 * through typed fields instead of repeated lookups. The inflate methods build the view tree from
 * R.layout.sponsored_article_layout and hand it to bind. bind looks up each required child and
 * throws with the resource name of the first one that is absent. Otherwise it passes them all to
 * the constructor. The root view also serves as layoutArticleListItem.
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

public final class SponsoredArticleLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final ShapeableImageView ivThumbnail;

  /**
   * Same object as rootView, because bind assigns the root view to both fields.
   */
  @NonNull
  public final ConstraintLayout layoutArticleListItem;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvSponsoredBy;

  public SponsoredArticleLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline glLeft,
      @NonNull Guideline glRight, @NonNull ShapeableImageView ivThumbnail,
      @NonNull ConstraintLayout layoutArticleListItem, @NonNull TextView tvHeadline,
      @NonNull TextView tvSponsoredBy) {
    this.rootView = rootView;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.ivThumbnail = ivThumbnail;
    this.layoutArticleListItem = layoutArticleListItem;
    this.tvHeadline = tvHeadline;
    this.tvSponsoredBy = tvSponsoredBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsoredArticleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsoredArticleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.sponsored_article_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsoredArticleLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Children are checked in field order, and the first absent one stops the search while id
    // still holds its id. For example, if only tvHeadline is missing, the three earlier lookups
    // succeed, id is R.id.tvHeadline at the break, and the error names that id.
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

      id = R.id.ivThumbnail;
      ShapeableImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      // No lookup is done here, because the root itself is this view. A root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout layoutArticleListItem = (ConstraintLayout) rootView;

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvSponsoredBy;
      TextView tvSponsoredBy = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsoredBy == null) {
        break missingId;
      }

      return new SponsoredArticleLayoutBinding((ConstraintLayout) rootView, glLeft, glRight,
          ivThumbnail, layoutArticleListItem, tvHeadline, tvSponsoredBy);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
