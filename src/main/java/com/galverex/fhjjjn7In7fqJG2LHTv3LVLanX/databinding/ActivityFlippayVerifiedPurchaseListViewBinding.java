/*
 * Inflates or wraps a two-field list row showing a purchase id and a purchase name under a
 * LinearLayout root. inflate hands the inflated root to bind, which requires both text views and
 * throws naming the first absent id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityFlippayVerifiedPurchaseListViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPurchaseId;

  @NonNull
  public final TextView tvPurchaseName;

  public ActivityFlippayVerifiedPurchaseListViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPurchaseId, @NonNull TextView tvPurchaseName) {
    this.rootView = rootView;
    this.tvPurchaseId = tvPurchaseId;
    this.tvPurchaseName = tvPurchaseName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlippayVerifiedPurchaseListViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlippayVerifiedPurchaseListViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the row's own root, which both bind and the addView below
    // expect.
    View root = inflater.inflate(R.layout.activity_flippay_verified_purchase_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlippayVerifiedPurchaseListViewBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in field order with tvPurchaseId first, so if both views are missing the
    // message names tvPurchaseId.
    missingId: {
      id = R.id.tvPurchaseId;
      TextView tvPurchaseId = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseId == null) {
        break missingId;
      }

      id = R.id.tvPurchaseName;
      TextView tvPurchaseName = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseName == null) {
        break missingId;
      }

      return new ActivityFlippayVerifiedPurchaseListViewBinding((LinearLayout) rootView,
          tvPurchaseId, tvPurchaseName);
    }
    // Resolves the numeric id to its resource name for the message; a missing view is reported as
    // a NullPointerException, not as a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
