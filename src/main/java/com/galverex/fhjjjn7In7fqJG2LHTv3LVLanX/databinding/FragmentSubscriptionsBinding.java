/*
 * Binds the subscriptions layout, rooted in a ConstraintLayout, to a close image, a loading
 * progress bar and a web view. Both inflate overloads inflate the same layout and pass the root to
 * bind. bind either fills all three child fields or throws, naming the first child it could not
 * find.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.webview.OptimizedWebView;

public final class FragmentSubscriptionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseSubscriptions;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final OptimizedWebView wvSubscriptions;

  public FragmentSubscriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCloseSubscriptions, @NonNull ProgressBar pbLoading,
      @NonNull OptimizedWebView wvSubscriptions) {
    this.rootView = rootView;
    this.ivCloseSubscriptions = ivCloseSubscriptions;
    this.pbLoading = pbLoading;
    this.wvSubscriptions = wvSubscriptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is created detached and gets no parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. When attachToParent is true, the root is added by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.ivCloseSubscriptions;
      ImageView ivCloseSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSubscriptions == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.wvSubscriptions;
      OptimizedWebView wvSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (wvSubscriptions == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout, so any other root type throws
      // ClassCastException even after all three children were found.
      return new FragmentSubscriptionsBinding((ConstraintLayout) rootView, ivCloseSubscriptions,
          pbLoading, wvSubscriptions);
    }
    // Reached only through a break, so id still holds the lookup that failed. For example, a
    // missing progress bar gives an error naming pbLoading, because the close image was found
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
