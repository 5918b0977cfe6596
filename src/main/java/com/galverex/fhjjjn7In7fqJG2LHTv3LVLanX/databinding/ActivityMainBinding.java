/*
 * Holds typed references to the main screen's views. inflate builds the activity_main layout and
 * hands its root to bind. bind looks up each required child by id and wraps the two included
 * sub-layouts in their own binding classes. Every field is final and set once in the constructor,
 * so a binding keeps pointing at the view tree it was built from. A layout that lacks any required
 * id fails inside bind with an exception naming that id, instead of leaving a null field to fail
 * later.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView bottomNavFragment;

  @NonNull
  public final FrameLayout fullscreenVideoContainer;

  /**
   * Binding for an included layout rather than a plain view; the included layout's own children
   * are reached through this object.
   */
  @NonNull
  public final LayoutConfigErrorRetryBinding lConfigError;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final FragmentContainerView navHostFragmentMore;

  /**
   * Also the binding of an included layout, built by its own bind from the view found under this
   * id.
   */
  @NonNull
  public final LayoutPaymentIssueOverlayBinding vGracePeriodOverlay;

  @NonNull
  public final View viewBehindStatusBar;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView bottomNavFragment,
      @NonNull FrameLayout fullscreenVideoContainer, @NonNull LayoutConfigErrorRetryBinding lConfigError,
      @NonNull LinearLayout mainContent, @NonNull FragmentContainerView navHostFragment,
      @NonNull FragmentContainerView navHostFragmentMore,
      @NonNull LayoutPaymentIssueOverlayBinding vGracePeriodOverlay,
      @NonNull View viewBehindStatusBar) {
    this.rootView = rootView;
    this.bottomNavFragment = bottomNavFragment;
    this.fullscreenVideoContainer = fullscreenVideoContainer;
    this.lConfigError = lConfigError;
    this.mainContent = mainContent;
    this.navHostFragment = navHostFragment;
    this.navHostFragmentMore = navHostFragmentMore;
    this.vGracePeriodOverlay = vGracePeriodOverlay;
    this.viewBehindStatusBar = viewBehindStatusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to take layout params from, and the new tree
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false and attaches afterwards, so parent only lends layout params here.
    // Passing attachToParent as true needs a non-null parent, because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in this fixed order, and the first null breaks out of the labelled block with id
    // still set to that view. For example, a layout lacking both mainContent and nav_host_fragment
    // reports mainContent.
    missingId: {
      id = R.id.bottomNavFragment;
      FragmentContainerView bottomNavFragment = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavFragment == null) {
        break missingId;
      }

      id = R.id.fullscreenVideoContainer;
      FrameLayout fullscreenVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoContainer == null) {
        break missingId;
      }

      id = R.id.lConfigError;
      View lConfigError = ViewBindings.findChildViewById(rootView, id);
      if (lConfigError == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own required views and may throw its own
      // missing-view error before mainContent is looked up.
      LayoutConfigErrorRetryBinding binding_lConfigError = LayoutConfigErrorRetryBinding.bind(lConfigError);

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_more;
      FragmentContainerView navHostFragmentMore = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentMore == null) {
        break missingId;
      }

      id = R.id.vGracePeriodOverlay;
      View vGracePeriodOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vGracePeriodOverlay == null) {
        break missingId;
      }
      LayoutPaymentIssueOverlayBinding binding_vGracePeriodOverlay = LayoutPaymentIssueOverlayBinding.bind(vGracePeriodOverlay);

      id = R.id.viewBehindStatusBar;
      View viewBehindStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBehindStatusBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavFragment,
          fullscreenVideoContainer, binding_lConfigError, mainContent, navHostFragment,
          navHostFragmentMore, binding_vGracePeriodOverlay, viewBehindStatusBar);
    }
    // Reached only after a break. getResourceName turns the int id into its "package:type/entry"
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
