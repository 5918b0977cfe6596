/*
 * Binds R.layout.fragment_single_article_with_toolbar, rooted in a LinearLayoutCompat. It holds
 * the same article views as FragmentSingleArticleBinding (web view, wrapped error layout,
 * registration popup, progress bar and blocking spinner) plus a FragmentContainerView for a bottom
 * banner. inflate builds the tree, bind resolves each child in order starting with
 * fragmentBottomBanner, and the constructor stores the results in final fields. A missing child
 * stops binding with a NullPointerException naming its id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.JSArticleWebView;
import ie.brisavia.widget.RegisterPopupView;

public final class FragmentSingleArticleWithToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final FragmentContainerView fragmentBottomBanner;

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

  /**
   * Stores the arguments unchecked; lFetchError arrives as a binding built in bind, not as a raw
   * view.
   */
  public FragmentSingleArticleWithToolbarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FragmentContainerView fragmentBottomBanner,
      @NonNull JSArticleWebView jsArticleWebView, @NonNull LayoutConfigErrorRetryBinding lFetchError,
      @NonNull RegisterPopupView layoutRegistration, @NonNull ProgressBar pbArticle,
      @NonNull FrameLayout pbArticleBlockingSpinner) {
    this.rootView = rootView;
    this.fragmentBottomBanner = fragmentBottomBanner;
    this.jsArticleWebView = jsArticleWebView;
    this.lFetchError = lFetchError;
    this.layoutRegistration = layoutRegistration;
    this.pbArticle = pbArticle;
    this.pbArticleBlockingSpinner = pbArticleBlockingSpinner;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleArticleWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleArticleWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_single_article_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if it throws for a missing view, the root has already been
    // added to parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static FragmentSingleArticleWithToolbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Because fragmentBottomBanner is looked up first, a layout lacking it is reported by that id
    // even if the article views are missing too.
    missingId: {
      id = R.id.fragmentBottomBanner;
      FragmentContainerView fragmentBottomBanner = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBottomBanner == null) {
        break missingId;
      }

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
      // Only the include's root is required at this step. The binding that
      // LayoutConfigErrorRetryBinding.bind returns, not the view, is what goes into the field.
      LayoutConfigErrorRetryBinding binding_lFetchError = LayoutConfigErrorRetryBinding.bind(lFetchError);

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

      // A root that is not a LinearLayoutCompat fails this cast with ClassCastException.
      return new FragmentSingleArticleWithToolbarBinding((LinearLayoutCompat) rootView,
          fragmentBottomBanner, jsArticleWebView, binding_lFetchError, layoutRegistration, pbArticle,
          pbArticleBlockingSpinner);
    }
    // Example: if every view is found except pbArticleBlockingSpinner, id is left at
    // R.id.pbArticleBlockingSpinner, the last assignment before the break, and the message names
    // that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
