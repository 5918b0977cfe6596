/*
 * Holds typed references to the views of layout_article_list_item_body, the shared body part of
 * the article list rows. The grid, item and large item bindings each call bind on their included
 * body view, and inflate can also build the layout on its own. bind checks nine children in a
 * fixed order and stops at the first missing one. The root must be a ConstraintLayout because bind
 * casts it. No child is optional, so a layout that drops any of these ids makes every parent
 * binding fail too.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.flexbox.FlexboxLayout;

public final class LayoutArticleListItemBodyBinding implements ViewBinding {
  /**
   * Root of the body; when the body is included in a row, this is the included view itself, not
   * the row's root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewFlag;

  @NonNull
  public final ImageView imageViewPremium;

  @NonNull
  public final ImageView ivTimestamp;

  /**
   * FlexboxLayout from the Google flexbox library, a container that wraps its children onto new
   * lines when they do not fit.
   */
  @NonNull
  public final FlexboxLayout lBadgesAndTimeStamp;

  @NonNull
  public final TextView textViewItemTimestamp;

  @NonNull
  public final TextView textViewSectionIndicator;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvReadTime;

  @NonNull
  public final TextView tvSectionAndReadTimeSeparator;

  /**
   * Private; the only path to an instance is bind, so every field is non-null once built.
   */
  private LayoutArticleListItemBodyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewFlag, @NonNull ImageView imageViewPremium,
      @NonNull ImageView ivTimestamp, @NonNull FlexboxLayout lBadgesAndTimeStamp,
      @NonNull TextView textViewItemTimestamp, @NonNull TextView textViewSectionIndicator,
      @NonNull TextView tvHeadline, @NonNull TextView tvReadTime,
      @NonNull TextView tvSectionAndReadTimeSeparator) {
    this.rootView = rootView;
    this.imageViewFlag = imageViewFlag;
    this.imageViewPremium = imageViewPremium;
    this.ivTimestamp = ivTimestamp;
    this.lBadgesAndTimeStamp = lBadgesAndTimeStamp;
    this.textViewItemTimestamp = textViewItemTimestamp;
    this.textViewSectionIndicator = textViewSectionIndicator;
    this.tvHeadline = tvHeadline;
    this.tvReadTime = tvReadTime;
    this.tvSectionAndReadTimeSeparator = tvSectionAndReadTimeSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given here, so the root's layout params from the XML are ignored until the root
   * is added to a container.
   */
  @NonNull
  public static LayoutArticleListItemBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListItemBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets layout params be built from it without adding the
    // view. The manual addView then decides attaching, which throws if the parent is null.
    View root = inflater.inflate(R.layout.layout_article_list_item_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The parent row bindings call this with the included view they found, so this is where a cast
   * failure or a missing body child surfaces for them.
   */
  @NonNull
  public static LayoutArticleListItemBodyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // The check order decides which id is reported. If imageView_flag and tvHeadline are both
    // missing, the message names imageView_flag, because the block is left at the first failure.
    missingId: {
      id = R.id.imageView_flag;
      ImageView imageViewFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFlag == null) {
        break missingId;
      }

      id = R.id.imageView_premium;
      ImageView imageViewPremium = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPremium == null) {
        break missingId;
      }

      id = R.id.ivTimestamp;
      ImageView ivTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (ivTimestamp == null) {
        break missingId;
      }

      // This looks inside the body's own root, so it finds the FlexboxLayout that holds the badges
      // and the timestamp, not the body view that a parent row found under the same id.
      id = R.id.lBadgesAndTimeStamp;
      FlexboxLayout lBadgesAndTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (lBadgesAndTimeStamp == null) {
        break missingId;
      }

      id = R.id.textView_itemTimestamp;
      TextView textViewItemTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemTimestamp == null) {
        break missingId;
      }

      id = R.id.textView_sectionIndicator;
      TextView textViewSectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textViewSectionIndicator == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvReadTime;
      TextView tvReadTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReadTime == null) {
        break missingId;
      }

      id = R.id.tvSectionAndReadTimeSeparator;
      TextView tvSectionAndReadTimeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionAndReadTimeSeparator == null) {
        break missingId;
      }

      return new LayoutArticleListItemBodyBinding((ConstraintLayout) rootView, imageViewFlag,
          imageViewPremium, ivTimestamp, lBadgesAndTimeStamp, textViewItemTimestamp,
          textViewSectionIndicator, tvHeadline, tvReadTime, tvSectionAndReadTimeSeparator);
    }
    // id is the one whose lookup returned null, and getResourceName gives its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
