/*
 * Binds the in-app browser screen. inflate creates activity_web_browser, and bind resolves five
 * children below the ConstraintLayout root in a fixed order, wrapping the included toolbar in its
 * own binding. The result exposes the browser, a FrameLayout, a progress bar, the toolbar binding
 * and the status-bar view. Building the binding fails with the name of the first id not found.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.InternalWebBrowser;

public final class ActivityWebBrowserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final InternalWebBrowser internalBrowser;

  @NonNull
  public final FrameLayout layoutVideoContainer;

  @NonNull
  public final ProgressBar pbBrowser;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final View viewBehindStatusBar;

  public ActivityWebBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull InternalWebBrowser internalBrowser, @NonNull FrameLayout layoutVideoContainer,
      @NonNull ProgressBar pbBrowser, @NonNull ToolbarStandardBinding toolbar,
      @NonNull View viewBehindStatusBar) {
    this.rootView = rootView;
    this.internalBrowser = internalBrowser;
    this.layoutVideoContainer = layoutVideoContainer;
    this.pbBrowser = pbBrowser;
    this.toolbar = toolbar;
    this.viewBehindStatusBar = viewBehindStatusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand only when asked; in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_web_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBrowserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookup order is internal_browser, layout_videoContainer, pb_browser, toolbar,
    // viewBehindStatusBar. The first null stops the search and leaves id pointing at that view.
    missingId: {
      id = R.id.internal_browser;
      InternalWebBrowser internalBrowser = ViewBindings.findChildViewById(rootView, id);
      if (internalBrowser == null) {
        break missingId;
      }

      id = R.id.layout_videoContainer;
      FrameLayout layoutVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoContainer == null) {
        break missingId;
      }

      id = R.id.pb_browser;
      ProgressBar pbBrowser = ViewBindings.findChildViewById(rootView, id);
      if (pbBrowser == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs before viewBehindStatusBar is checked, so a broken toolbar layout is
      // reported by the toolbar binding instead.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.viewBehindStatusBar;
      View viewBehindStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBehindStatusBar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ActivityWebBrowserBinding((ConstraintLayout) rootView, internalBrowser,
          layoutVideoContainer, pbBrowser, binding_toolbar, viewBehindStatusBar);
    }
    // Builds the message from the resource name of whichever id was being looked up when the block
    // was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
