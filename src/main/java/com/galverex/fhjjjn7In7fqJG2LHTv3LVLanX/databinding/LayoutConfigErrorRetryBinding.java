/*
 * Wraps the config-error-retry layout in an object that holds its root ConstraintLayout and seven
 * child views as final fields, so callers reach them without repeated lookups. Either inflate
 * overload loads the layout resource and hands the resulting root to bind. bind looks up each
 * required child by id in a fixed order and builds the binding only when all of them are present.
 * If any child is absent, bind throws a NullPointerException naming the first missing id, so a
 * layout that drops or renames one of these ids fails at bind time rather than later at use.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutConfigErrorRetryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnectionErrorTryAgain;

  @NonNull
  public final ImageView ivConnectionErrorAppLogo;

  @NonNull
  public final ImageView ivConnectionErrorLogo;

  @NonNull
  public final ProgressBar pbLoadingSpinner;

  @NonNull
  public final TextView tvConnectionErrorCheckText;

  @NonNull
  public final TextView tvConnectionErrorWrongText;

  @NonNull
  public final TextView tvOpenInBrowser;

  /**
   * Stores the given references as they are, without checking them; bind is the path that ensures
   * each one was actually found under the root.
   */
  public LayoutConfigErrorRetryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnectionErrorTryAgain, @NonNull ImageView ivConnectionErrorAppLogo,
      @NonNull ImageView ivConnectionErrorLogo, @NonNull ProgressBar pbLoadingSpinner,
      @NonNull TextView tvConnectionErrorCheckText, @NonNull TextView tvConnectionErrorWrongText,
      @NonNull TextView tvOpenInBrowser) {
    this.rootView = rootView;
    this.btnConnectionErrorTryAgain = btnConnectionErrorTryAgain;
    this.ivConnectionErrorAppLogo = ivConnectionErrorAppLogo;
    this.ivConnectionErrorLogo = ivConnectionErrorLogo;
    this.pbLoadingSpinner = pbLoadingSpinner;
    this.tvConnectionErrorCheckText = tvConnectionErrorCheckText;
    this.tvConnectionErrorWrongText = tvConnectionErrorWrongText;
    this.tvOpenInBrowser = tvOpenInBrowser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfigErrorRetryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the new root is returned detached from any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfigErrorRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
    // that parent without adding the view yet; attaching is left to the step below.
    View root = inflater.inflate(R.layout.layout_config_error_retry, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConfigErrorRetryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnConnectionErrorTryAgain;
      Button btnConnectionErrorTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectionErrorTryAgain == null) {
        break missingId;
      }

      id = R.id.ivConnectionErrorAppLogo;
      ImageView ivConnectionErrorAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionErrorAppLogo == null) {
        break missingId;
      }

      id = R.id.ivConnectionErrorLogo;
      ImageView ivConnectionErrorLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionErrorLogo == null) {
        break missingId;
      }

      id = R.id.pbLoadingSpinner;
      ProgressBar pbLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.tvConnectionErrorCheckText;
      TextView tvConnectionErrorCheckText = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionErrorCheckText == null) {
        break missingId;
      }

      id = R.id.tvConnectionErrorWrongText;
      TextView tvConnectionErrorWrongText = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionErrorWrongText == null) {
        break missingId;
      }

      id = R.id.tvOpenInBrowser;
      TextView tvOpenInBrowser = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenInBrowser == null) {
        break missingId;
      }

      // The root cast requires the view to be a ConstraintLayout; a root of any other class fails
      // here with ClassCastException rather than with the missing-view report.
      return new LayoutConfigErrorRetryBinding((ConstraintLayout) rootView,
          btnConnectionErrorTryAgain, ivConnectionErrorAppLogo, ivConnectionErrorLogo,
          pbLoadingSpinner, tvConnectionErrorCheckText, tvConnectionErrorWrongText,
          tvOpenInBrowser);
    }
    // Example: if only tvOpenInBrowser is missing, the six earlier lookups succeed, id still holds
    // R.id.tvOpenInBrowser here, and the message ends with that entry's resource name. When
    // several views are missing, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
