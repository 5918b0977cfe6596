/*
 * Binds the test-access dialog layout, giving callers direct references to its three buttons,
 * three list views and four text views along with the root. Either inflate overload inflates the
 * layout and passes the root to bind. bind resolves each child by id in declaration order and
 * constructs the binding only after every lookup succeeds. A missing id stops the sequence at that
 * point and is reported through a NullPointerException carrying its resource name, so later ids
 * are never checked.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutFlippayTestAccessDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final Button btnSendMismatch;

  @NonNull
  public final Button btnVerify;

  /**
   * Refers to the same object as rootView; bind takes it from the root cast instead of looking up
   * an id.
   */
  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final ListView lvPurchases;

  @NonNull
  public final ListView lvUnverifiedIAPs;

  @NonNull
  public final ListView lvVerifiedIAPs;

  @NonNull
  public final TextView tvAccessResult;

  @NonNull
  public final TextView tvPurchaseResult;

  @NonNull
  public final TextView tvUnverifiedListTitle;

  @NonNull
  public final TextView tvVerifiedListTitle;

  /**
   * Takes twelve references in the order bind supplies them; when built through bind, the two
   * ConstraintLayout arguments receive the same root object.
   */
  public LayoutFlippayTestAccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGoBack, @NonNull Button btnSendMismatch, @NonNull Button btnVerify,
      @NonNull ConstraintLayout linearLayout2, @NonNull ListView lvPurchases,
      @NonNull ListView lvUnverifiedIAPs, @NonNull ListView lvVerifiedIAPs,
      @NonNull TextView tvAccessResult, @NonNull TextView tvPurchaseResult,
      @NonNull TextView tvUnverifiedListTitle, @NonNull TextView tvVerifiedListTitle) {
    this.rootView = rootView;
    this.btnGoBack = btnGoBack;
    this.btnSendMismatch = btnSendMismatch;
    this.btnVerify = btnVerify;
    this.linearLayout2 = linearLayout2;
    this.lvPurchases = lvPurchases;
    this.lvUnverifiedIAPs = lvUnverifiedIAPs;
    this.lvVerifiedIAPs = lvVerifiedIAPs;
    this.tvAccessResult = tvAccessResult;
    this.tvPurchaseResult = tvPurchaseResult;
    this.tvUnverifiedListTitle = tvUnverifiedListTitle;
    this.tvVerifiedListTitle = tvVerifiedListTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFlippayTestAccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached, and placing it in the view hierarchy is
    // left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFlippayTestAccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching happens in the next step and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_flippay_test_access_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFlippayTestAccessDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnGoBack;
      Button btnGoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGoBack == null) {
        break missingId;
      }

      id = R.id.btnSendMismatch;
      Button btnSendMismatch = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMismatch == null) {
        break missingId;
      }

      id = R.id.btnVerify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      // This cast sits between lookups but cannot break out. A root of another class throws
      // ClassCastException here, after the three button lookups have already passed.
      ConstraintLayout linearLayout2 = (ConstraintLayout) rootView;

      id = R.id.lvPurchases;
      ListView lvPurchases = ViewBindings.findChildViewById(rootView, id);
      if (lvPurchases == null) {
        break missingId;
      }

      id = R.id.lvUnverifiedIAPs;
      ListView lvUnverifiedIAPs = ViewBindings.findChildViewById(rootView, id);
      if (lvUnverifiedIAPs == null) {
        break missingId;
      }

      id = R.id.lvVerifiedIAPs;
      ListView lvVerifiedIAPs = ViewBindings.findChildViewById(rootView, id);
      if (lvVerifiedIAPs == null) {
        break missingId;
      }

      id = R.id.tvAccessResult;
      TextView tvAccessResult = ViewBindings.findChildViewById(rootView, id);
      if (tvAccessResult == null) {
        break missingId;
      }

      id = R.id.tvPurchaseResult;
      TextView tvPurchaseResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseResult == null) {
        break missingId;
      }

      id = R.id.tvUnverifiedListTitle;
      TextView tvUnverifiedListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnverifiedListTitle == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all ten child ids were found.
      id = R.id.tvVerifiedListTitle;
      TextView tvVerifiedListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedListTitle == null) {
        break missingId;
      }

      return new LayoutFlippayTestAccessDialogBinding((ConstraintLayout) rootView, btnGoBack,
          btnSendMismatch, btnVerify, linearLayout2, lvPurchases, lvUnverifiedIAPs, lvVerifiedIAPs,
          tvAccessResult, tvPurchaseResult, tvUnverifiedListTitle, tvVerifiedListTitle);
    }
    // Example: if btnVerify is missing, id was last set to R.id.btnVerify before the break. The
    // message therefore names btnVerify even when later views such as lvPurchases are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
