/*
 * Binds R.layout.fragment_single_article, a FrameLayout-rooted screen holding a JSArticleWebView,
 * a RegisterPopupView, a ProgressBar, a FrameLayout named pbArticleBlockingSpinner and an included
 * error layout. bind resolves these in order and wraps the included layout in its own
 * LayoutConfigErrorRetryBinding, so lFetchError is a binding object, not a view. If a child is
 * missing, the error message names the first id not found.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.JSArticleWebView;
import ie.brisavia.widget.RegisterPopupView;

public final class FragmentSingleArticleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final JSArticleWebView jsArticleWebView;

  @NonNull
  public final LayoutConfigErrorRetryBinding lFetchError;

  @NonNull
  public final RegisterPopupView layoutRegistration;

  @NonNull
  public final ProgressBar pbArticle;

  @NonNull
  public final FrameLayout pbArticleBlockingSpinner;

  public FragmentSingleArticleBinding(@NonNull FrameLayout rootView,
      @NonNull JSArticleWebView jsArticleWebView, @NonNull LayoutConfigErrorRetryBinding lFetchError,
      @NonNull RegisterPopupView layoutRegistration, @NonNull ProgressBar pbArticle,
      @NonNull FrameLayout pbArticleBlockingSpinner) {
    this.rootView = rootView;
    this.jsArticleWebView = jsArticleWebView;
    this.lFetchError = lFetchError;
    this.layoutRegistration = layoutRegistration;
    this.pbArticle = pbArticle;
    this.pbArticleBlockingSpinner = pbArticleBlockingSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params and the inflater never attaches. Attaching, when
    // asked for, needs a non-null parent and happens through addView.
    View root = inflater.inflate(R.layout.fragment_single_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleArticleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.jsArticleWebView;
      JSArticleWebView jsArticleWebView = ViewBindings.findChildViewById(rootView, id);
      if (jsArticleWebView == null) {
        break missingId;
      }

      id = R.id.lFetchError;
      View lFetchError = ViewBindings.findChildViewById(rootView, id);
      if (lFetchError == null) {
        break missingId;
      }
      // The included layout's root is checked for presence before it is handed on. Its inner views
      // are resolved by LayoutConfigErrorRetryBinding.bind, and the field holds that binding.
      LayoutConfigErrorRetryBinding binding_lFetchError = LayoutConfigErrorRetryBinding.bind(lFetchError);

      // The resource ids layout_registration and pb_article are snake_case while the fields are
      // camelCase. A change to either id in the XML must be matched here.
      id = R.id.layout_registration;
      RegisterPopupView layoutRegistration = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegistration == null) {
        break missingId;
      }

      id = R.id.pb_article;
      ProgressBar pbArticle = ViewBindings.findChildViewById(rootView, id);
      if (pbArticle == null) {
        break missingId;
      }

      id = R.id.pbArticleBlockingSpinner;
      FrameLayout pbArticleBlockingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pbArticleBlockingSpinner == null) {
        break missingId;
      }

      // Casting the root to FrameLayout means a layout whose top element is another type fails
      // here with ClassCastException.
      return new FragmentSingleArticleBinding((FrameLayout) rootView, jsArticleWebView,
          binding_lFetchError, layoutRegistration, pbArticle, pbArticleBlockingSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
