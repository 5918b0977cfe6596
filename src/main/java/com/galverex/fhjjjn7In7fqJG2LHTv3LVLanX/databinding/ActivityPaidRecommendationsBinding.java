/*
 * Holds typed references to the root frame and the three required children (progress bar, web
 * view, toolbar) of the activity_paid_recommendations layout. Either inflate overload ends in
 * bind, which finds each child, stops at the first missing one, and builds an instance only after
 * all are found. The fields are final, so a binding keeps pointing at the same views.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.InternalWebBrowser;

public final class ActivityPaidRecommendationsBinding implements ViewBinding {
  /**
   * The same object that bind received, kept with its concrete FrameLayout type so getRoot needs
   * no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final InternalWebBrowser mainWebView;

  @NonNull
  public final Toolbar outbrainToolbar;

  private ActivityPaidRecommendationsBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loading, @NonNull InternalWebBrowser mainWebView,
      @NonNull Toolbar outbrainToolbar) {
    this.rootView = rootView;
    this.loading = loading;
    this.mainWebView = mainWebView;
    this.outbrainToolbar = outbrainToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaidRecommendationsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container, and the caller must add
    // it to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaidRecommendationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only supplies layout params, and addView below
    // does any attaching. If attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_paid_recommendations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaidRecommendationsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is then reported below.
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.main_web_view;
      InternalWebBrowser mainWebView = ViewBindings.findChildViewById(rootView, id);
      if (mainWebView == null) {
        break missingId;
      }

      id = R.id.outbrain_toolbar;
      Toolbar outbrainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (outbrainToolbar == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, and a root that is not a FrameLayout
      // throws ClassCastException here.
      return new ActivityPaidRecommendationsBinding((FrameLayout) rootView, loading, mainWebView,
          outbrainToolbar);
    }
    // Example: with no main_web_view child, id still holds R.id.main_web_view, so the message ends
    // with that id's full name in package:id/main_web_view form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
