/*
 * Wraps the logged-in variant of the more layout: a ConstraintLayout root holding btnLogOut and
 * btnMyAccount, each itself a ConstraintLayout. Both inflate methods route through bind, which
 * checks both entries before building the object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutMoreLoggedInBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnLogOut;

  @NonNull
  public final ConstraintLayout btnMyAccount;

  /**
   * No checks here; bind is the path that confirms each entry exists.
   */
  public LayoutMoreLoggedInBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnLogOut, @NonNull ConstraintLayout btnMyAccount) {
    this.rootView = rootView;
    this.btnLogOut = btnLogOut;
    this.btnMyAccount = btnMyAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoreLoggedInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoreLoggedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent. The
    // addView below then attaches it, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_more_logged_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoreLoggedInBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // With btnLogOut present and btnMyAccount absent, id ends as R.id.btnMyAccount and the
    // exception names that entry.
    missingId: {
      id = R.id.btnLogOut;
      ConstraintLayout btnLogOut = ViewBindings.findChildViewById(rootView, id);
      if (btnLogOut == null) {
        break missingId;
      }

      id = R.id.btnMyAccount;
      ConstraintLayout btnMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnMyAccount == null) {
        break missingId;
      }

      // A rootView that is not a ConstraintLayout fails this cast with ClassCastException.
      return new LayoutMoreLoggedInBinding((ConstraintLayout) rootView, btnLogOut, btnMyAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
