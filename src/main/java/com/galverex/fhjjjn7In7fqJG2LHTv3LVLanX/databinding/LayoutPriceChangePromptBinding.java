/*
 * Gives typed access to the views of the price change prompt layout, whose root is a ScrollView.
 * Both inflate overloads build the view tree and then hand its root to bind. bind looks up each
 * required child by id and passes them all to the constructor, or throws a NullPointerException
 * that names the first missing id. An instance only holds these final view references and never
 * changes them.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutPriceChangePromptBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnOne;

  @NonNull
  public final TextView btnTwo;

  @NonNull
  public final ConstraintLayout clPriceChangeDetails;

  /**
   * bind sets this to the root view itself instead of looking up a child, so this field and
   * rootView hold the same ScrollView.
   */
  @NonNull
  public final ScrollView fragmentSubscriptionSuccessOverlay;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView ivPriceArrow;

  @NonNull
  public final ProgressBar pbPriceChangeLoadingSpinner;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvInfoText1;

  @NonNull
  public final TextView tvInfoText2;

  @NonNull
  public final TextView tvSubscriptionName;

  @NonNull
  public final TextView tvSubscriptionNewPrice;

  @NonNull
  public final TextView tvSubscriptionOldPrice;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  /**
   * Stores the references without checking them. Only bind looks the views up and confirms that
   * none is null before calling this.
   */
  public LayoutPriceChangePromptBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnOne, @NonNull TextView btnTwo,
      @NonNull ConstraintLayout clPriceChangeDetails,
      @NonNull ScrollView fragmentSubscriptionSuccessOverlay, @NonNull ImageView imageView2,
      @NonNull ImageView ivPriceArrow, @NonNull ProgressBar pbPriceChangeLoadingSpinner,
      @NonNull TextView tvHeading, @NonNull TextView tvInfoText1, @NonNull TextView tvInfoText2,
      @NonNull TextView tvSubscriptionName, @NonNull TextView tvSubscriptionNewPrice,
      @NonNull TextView tvSubscriptionOldPrice, @NonNull View vLine1, @NonNull View vLine2) {
    this.rootView = rootView;
    this.btnOne = btnOne;
    this.btnTwo = btnTwo;
    this.clPriceChangeDetails = clPriceChangeDetails;
    this.fragmentSubscriptionSuccessOverlay = fragmentSubscriptionSuccessOverlay;
    this.imageView2 = imageView2;
    this.ivPriceArrow = ivPriceArrow;
    this.pbPriceChangeLoadingSpinner = pbPriceChangeLoadingSpinner;
    this.tvHeading = tvHeading;
    this.tvInfoText1 = tvInfoText1;
    this.tvInfoText2 = tvInfoText2;
    this.tvSubscriptionName = tvSubscriptionName;
    this.tvSubscriptionNewPrice = tvSubscriptionNewPrice;
    this.tvSubscriptionOldPrice = tvSubscriptionOldPrice;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPriceChangePromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML produce no layout
    // params until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPriceChangePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent and still return the root. Attaching during inflation would make inflate return
    // parent instead.
    View root = inflater.inflate(R.layout.layout_price_change_prompt, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails at this line with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPriceChangePromptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookups run in field order, so when several views are absent the message names only the
    // earliest one. For example, if btnTwo and vLine2 are both missing, only btnTwo's id is
    // reported.
    missingId: {
      id = R.id.btnOne;
      AppCompatButton btnOne = ViewBindings.findChildViewById(rootView, id);
      if (btnOne == null) {
        break missingId;
      }

      id = R.id.btnTwo;
      TextView btnTwo = ViewBindings.findChildViewById(rootView, id);
      if (btnTwo == null) {
        break missingId;
      }

      id = R.id.clPriceChangeDetails;
      ConstraintLayout clPriceChangeDetails = ViewBindings.findChildViewById(rootView, id);
      if (clPriceChangeDetails == null) {
        break missingId;
      }

      // There is no lookup here. If the inflated root is not a ScrollView, this cast throws
      // ClassCastException before any later id is checked.
      ScrollView fragmentSubscriptionSuccessOverlay = (ScrollView) rootView;

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.ivPriceArrow;
      ImageView ivPriceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPriceArrow == null) {
        break missingId;
      }

      id = R.id.pbPriceChangeLoadingSpinner;
      ProgressBar pbPriceChangeLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pbPriceChangeLoadingSpinner == null) {
        break missingId;
      }

      // The heading's id is written in snake case, tv_heading, while its field is tvHeading. Any
      // rename in the layout must match this R.id name, not the field name.
      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvInfoText1;
      TextView tvInfoText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoText1 == null) {
        break missingId;
      }

      id = R.id.tvInfoText2;
      TextView tvInfoText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoText2 == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionName;
      TextView tvSubscriptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionName == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionNewPrice;
      TextView tvSubscriptionNewPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionNewPrice == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionOldPrice;
      TextView tvSubscriptionOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionOldPrice == null) {
        break missingId;
      }

      id = R.id.vLine1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.vLine2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      // This line is reached only after every lookup has returned a view. The root is cast a
      // second time to fill the rootView field.
      return new LayoutPriceChangePromptBinding((ScrollView) rootView, btnOne, btnTwo,
          clPriceChangeDetails, fragmentSubscriptionSuccessOverlay, imageView2, ivPriceArrow,
          pbPriceChangeLoadingSpinner, tvHeading, tvInfoText1, tvInfoText2, tvSubscriptionName,
          tvSubscriptionNewPrice, tvSubscriptionOldPrice, vLine1, vLine2);
    }
    // getResourceName turns the int id into its package:type/name form, so the message shows a
    // readable id name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
