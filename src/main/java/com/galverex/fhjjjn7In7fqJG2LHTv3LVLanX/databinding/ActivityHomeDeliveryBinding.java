/*
 * Inflates or wraps the home delivery screen and holds its progress bar, included toolbar,
 * status-bar spacer and an InternalWebBrowser view. Either inflate overload leads into bind, which
 * resolves each child by id in a fixed order. bind wraps the toolbar in its own
 * ToolbarStandardBinding and throws on the first missing id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.InternalWebBrowser;

public final class ActivityHomeDeliveryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbHomeDelivery;

  /**
   * Nested binding wrapping the included toolbar; its contents come from
   * ToolbarStandardBinding.bind.
   */
  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final View viewBehindStatusBar;

  @NonNull
  public final InternalWebBrowser wbHomeDelivery;

  public ActivityHomeDeliveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbHomeDelivery, @NonNull ToolbarStandardBinding toolbar,
      @NonNull View viewBehindStatusBar, @NonNull InternalWebBrowser wbHomeDelivery) {
    this.rootView = rootView;
    this.pbHomeDelivery = pbHomeDelivery;
    this.toolbar = toolbar;
    this.viewBehindStatusBar = viewBehindStatusBar;
    this.wbHomeDelivery = wbHomeDelivery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root; a non-null parent only lends
    // layout params.
    View root = inflater.inflate(R.layout.activity_home_delivery, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeDeliveryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pbHomeDelivery;
      ProgressBar pbHomeDelivery = ViewBindings.findChildViewById(rootView, id);
      if (pbHomeDelivery == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is checked for null before it is wrapped, so a missing include gives this
      // class's message naming R.id.toolbar instead of failing inside ToolbarStandardBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.viewBehindStatusBar;
      View viewBehindStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBehindStatusBar == null) {
        break missingId;
      }

      id = R.id.wbHomeDelivery;
      // A view of another type under this id fails the assignment with ClassCastException.
      InternalWebBrowser wbHomeDelivery = ViewBindings.findChildViewById(rootView, id);
      if (wbHomeDelivery == null) {
        break missingId;
      }

      return new ActivityHomeDeliveryBinding((ConstraintLayout) rootView, pbHomeDelivery,
          binding_toolbar, viewBehindStatusBar, wbHomeDelivery);
    }
    // id holds the first id whose lookup failed; if pbHomeDelivery is absent, no later lookup runs
    // and the message names pbHomeDelivery.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
