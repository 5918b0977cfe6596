/*
 * Gives typed access to the subscriber onboarding layout: a ConstraintLayout root holding two
 * buttons, a logo image and a message. Both inflate overloads end in bind. bind looks up the four
 * children in field order and either passes them to the constructor or throws a
 * NullPointerException that names the first id it cannot find.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutSubscriberOnboardingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnOnBoardingDiscoverMore;

  @NonNull
  public final AppCompatButton btnOnBoardingDismiss;

  @NonNull
  public final AppCompatImageView ivOnboardingBrandLogo;

  @NonNull
  public final TextView tvOnBoardingMessage;

  /**
   * Stores the references without checking them. bind is the path that confirms each view exists
   * under the root.
   */
  public LayoutSubscriberOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnOnBoardingDiscoverMore,
      @NonNull AppCompatButton btnOnBoardingDismiss,
      @NonNull AppCompatImageView ivOnboardingBrandLogo, @NonNull TextView tvOnBoardingMessage) {
    this.rootView = rootView;
    this.btnOnBoardingDiscoverMore = btnOnBoardingDiscoverMore;
    this.btnOnBoardingDismiss = btnOnBoardingDismiss;
    this.ivOnboardingBrandLogo = ivOnboardingBrandLogo;
    this.tvOnBoardingMessage = tvOnBoardingMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriberOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes from the XML yield no layout params until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriberOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params. Attachment happens below, so root
    // remains the ConstraintLayout itself.
    View root = inflater.inflate(R.layout.layout_subscriber_onboarding, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true, because addView is called on
      // it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriberOnboardingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The discover-more button is checked first. If it and the message text are both absent,
      // only the button's id is reported.
      id = R.id.btnOnBoardingDiscoverMore;
      AppCompatButton btnOnBoardingDiscoverMore = ViewBindings.findChildViewById(rootView, id);
      if (btnOnBoardingDiscoverMore == null) {
        break missingId;
      }

      id = R.id.btnOnBoardingDismiss;
      AppCompatButton btnOnBoardingDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnOnBoardingDismiss == null) {
        break missingId;
      }

      id = R.id.ivOnboardingBrandLogo;
      // The logo must be an AppCompatImageView. The lookup's result is assigned to that type, so a
      // view of another class under this id fails with ClassCastException.
      AppCompatImageView ivOnboardingBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivOnboardingBrandLogo == null) {
        break missingId;
      }

      id = R.id.tvOnBoardingMessage;
      TextView tvOnBoardingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOnBoardingMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new LayoutSubscriberOnboardingBinding((ConstraintLayout) rootView,
          btnOnBoardingDiscoverMore, btnOnBoardingDismiss, ivOnboardingBrandLogo,
          tvOnBoardingMessage);
    }
    // getResourceName converts the int id into its package:type/name form, so the exception shows
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
