/*
 * Binds R.layout.fragment_search. inflate creates the view tree, and bind resolves a ComposeView
 * and an included toolbar, whose inner views are bound by ToolbarStandardBinding. The root
 * ConstraintLayout is stored twice, as rootView and as coordinatorMainFragment, so both fields
 * refer to the same object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ConstraintLayout coordinatorMainFragment;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  public FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull ConstraintLayout coordinatorMainFragment,
      @NonNull ToolbarStandardBinding toolbar) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.coordinatorMainFragment = coordinatorMainFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // No lookup and no null check here, because the root itself is the coordinatorMainFragment
      // view. This is the same cast as the constructor's first argument, and a root that is not a
      // ConstraintLayout throws ClassCastException.
      ConstraintLayout coordinatorMainFragment = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Only the presence of the toolbar's root is checked here. Its inner views are left to
      // ToolbarStandardBinding.bind, and the field keeps that binding rather than the raw view.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      return new FragmentSearchBinding((ConstraintLayout) rootView, composeView,
          coordinatorMainFragment, binding_toolbar);
    }
    // If compose_view is missing, id is R.id.compose_view. If it is found but toolbar is not, id
    // has moved on to R.id.toolbar, so the message names whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
