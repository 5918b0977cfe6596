/*
 * Holds typed references to the account screen's views. inflate builds activity_my_account and
 * passes the root to bind. bind finds the browser, the progress bar, the included toolbar and the
 * status-bar view by id, in that order. The toolbar is wrapped in its own binding, and bind throws
 * an exception naming the first id it cannot find.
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

public final class ActivityMyAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final InternalWebBrowser internalBrowser;

  @NonNull
  public final ProgressBar pbBrowser;

  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final View viewBehindStatusBar;

  public ActivityMyAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull InternalWebBrowser internalBrowser, @NonNull ProgressBar pbBrowser,
      @NonNull ToolbarStandardBinding toolbar, @NonNull View viewBehindStatusBar) {
    this.rootView = rootView;
    this.internalBrowser = internalBrowser;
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
  public static ActivityMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only lends layout params. Attaching, when asked for,
    // goes through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_my_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out with id holding that view's id. For example, if both
    // pb_browser and toolbar are absent, only pb_browser is reported.
    missingId: {
      id = R.id.internal_browser;
      InternalWebBrowser internalBrowser = ViewBindings.findChildViewById(rootView, id);
      if (internalBrowser == null) {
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
      // Delegates to the toolbar binding, which checks the toolbar's inner views and may throw
      // before viewBehindStatusBar is looked up.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.viewBehindStatusBar;
      View viewBehindStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBehindStatusBar == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout.
      return new ActivityMyAccountBinding((ConstraintLayout) rootView, internalBrowser, pbBrowser,
          binding_toolbar, viewBehindStatusBar);
    }
    // Converts the int id of the failed lookup into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
