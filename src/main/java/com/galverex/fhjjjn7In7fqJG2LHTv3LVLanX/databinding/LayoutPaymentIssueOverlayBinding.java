/*
 * Wraps the views of the payment issue overlay layout: a ConstraintLayout root with an
 * update-details Button, a close ImageButton, a description TextView and a Guideline. Both inflate
 * methods end in bind, which can also bind a view inflated elsewhere. bind checks all four
 * children in order and either returns a complete binding or throws, naming the first absent one.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutPaymentIssueOverlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnPaymentIssueUpdateDetails;

  /**
   * A Guideline positions sibling views within the ConstraintLayout and draws nothing, yet it is
   * still required here, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageButton ibPaymentIssueClose;

  @NonNull
  public final TextView tvPaymentIssueDescription;

  /**
   * Stores the views unchecked; bind is what verifies each was found.
   */
  public LayoutPaymentIssueOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPaymentIssueUpdateDetails, @NonNull Guideline guideline,
      @NonNull ImageButton ibPaymentIssueClose, @NonNull TextView tvPaymentIssueDescription) {
    this.rootView = rootView;
    this.btnPaymentIssueUpdateDetails = btnPaymentIssueUpdateDetails;
    this.guideline = guideline;
    this.ibPaymentIssueClose = ibPaymentIssueClose;
    this.tvPaymentIssueDescription = tvPaymentIssueDescription;
  }

  /**
   * Callers add this root to a hierarchy themselves when inflate was called without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentIssueOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentIssueOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attachToParent is true, so parent only shapes the
    // layout params and attachment happens once, in addView below.
    View root = inflater.inflate(R.layout.layout_payment_issue_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentIssueOverlayBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // If the first three views are found but tvPaymentIssueDescription is not, id is left as
    // R.id.tvPaymentIssueDescription when the block exits.
    missingId: {
      id = R.id.btnPaymentIssueUpdateDetails;
      Button btnPaymentIssueUpdateDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentIssueUpdateDetails == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ibPaymentIssueClose;
      ImageButton ibPaymentIssueClose = ViewBindings.findChildViewById(rootView, id);
      if (ibPaymentIssueClose == null) {
        break missingId;
      }

      id = R.id.tvPaymentIssueDescription;
      TextView tvPaymentIssueDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentIssueDescription == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout, or it throws ClassCastException.
      return new LayoutPaymentIssueOverlayBinding((ConstraintLayout) rootView,
          btnPaymentIssueUpdateDetails, guideline, ibPaymentIssueClose, tvPaymentIssueDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
