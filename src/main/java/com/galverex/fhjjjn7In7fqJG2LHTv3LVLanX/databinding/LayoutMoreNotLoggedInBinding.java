/*
 * Wraps the not-logged-in variant of the more layout: a ConstraintLayout root holding btnLogIn and
 * btnRegister, each a ConstraintLayout. Callers inflate through either inflate method or call bind
 * on an existing view; every path ends in bind, which checks both entries first.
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

public final class LayoutMoreNotLoggedInBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnLogIn;

  @NonNull
  public final ConstraintLayout btnRegister;

  public LayoutMoreNotLoggedInBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnLogIn, @NonNull ConstraintLayout btnRegister) {
    this.rootView = rootView;
    this.btnLogIn = btnLogIn;
    this.btnRegister = btnRegister;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoreNotLoggedInBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so nothing is attached and the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoreNotLoggedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_more_not_logged_in, parent, false);
    if (attachToParent) {
      // Needs parent to be non-null, since attachToParent true with a null parent makes this call
      // throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoreNotLoggedInBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // If btnLogIn is missing, the break happens before btnRegister is looked up, so the message
    // names btnLogIn even when both are absent.
    missingId: {
      id = R.id.btnLogIn;
      ConstraintLayout btnLogIn = ViewBindings.findChildViewById(rootView, id);
      if (btnLogIn == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      ConstraintLayout btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      // Fails with ClassCastException when rootView is not a ConstraintLayout.
      return new LayoutMoreNotLoggedInBinding((ConstraintLayout) rootView, btnLogIn, btnRegister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
