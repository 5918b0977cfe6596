/*
 * Holds typed references to the views of the subscriber onboarding popup layout, whose root is a
 * ScrollView. Callers either inflate the layout through one of the two inflate methods, which both
 * end in bind, or pass an already inflated root straight to bind. bind looks up each required
 * child by resource id in a fixed order and builds an instance only when every lookup succeeds.
 * The first missing child stops the lookups with an exception that names its id. Every field is
 * final and set once from a single view tree, so an instance stays tied to that tree.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutSubscriberOnboardingPopupBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnOnBoardingDiscoverMore;

  @NonNull
  public final AppCompatButton btnOnBoardingDismiss;

  @NonNull
  public final ScrollView fragmentSubscriptionSuccessOverlay;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvSubheading;

  /**
   * Stores the given views as they are, with no lookup or check. Any caller other than bind must
   * make sure the views come from the same tree.
   */
  public LayoutSubscriberOnboardingPopupBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnOnBoardingDiscoverMore,
      @NonNull AppCompatButton btnOnBoardingDismiss,
      @NonNull ScrollView fragmentSubscriptionSuccessOverlay, @NonNull ImageView imageView2,
      @NonNull TextView tvHeading, @NonNull TextView tvSubheading) {
    this.rootView = rootView;
    this.btnOnBoardingDiscoverMore = btnOnBoardingDiscoverMore;
    this.btnOnBoardingDismiss = btnOnBoardingDismiss;
    this.fragmentSubscriptionSuccessOverlay = fragmentSubscriptionSuccessOverlay;
    this.imageView2 = imageView2;
    this.tvHeading = tvHeading;
    this.tvSubheading = tvSubheading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriberOnboardingPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment. Because no parent is given, the layout_
    // attributes of the popup's root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriberOnboardingPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params. The returned View is therefore the layout's own root rather than the parent, which
    // is what bind expects.
    View root = inflater.inflate(R.layout.layout_subscriber_onboarding_popup, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriberOnboardingPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump past the return to the error path below, with
    // id still holding the id that failed. For example, if btnOnBoardingDismiss is absent, id
    // equals R.id.btnOnBoardingDismiss when control reaches the throw.
    missingId: {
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

      // This field is the root itself rather than a child, so no lookup is done. The cast throws
      // ClassCastException if the root is not a ScrollView, and rootView and this field then refer
      // to the same object.
      ScrollView fragmentSubscriptionSuccessOverlay = (ScrollView) rootView;

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tv_subheading;
      TextView tvSubheading = ViewBindings.findChildViewById(rootView, id);
      if (tvSubheading == null) {
        break missingId;
      }

      return new LayoutSubscriberOnboardingPopupBinding((ScrollView) rootView,
          btnOnBoardingDiscoverMore, btnOnBoardingDismiss, fragmentSubscriptionSuccessOverlay,
          imageView2, tvHeading, tvSubheading);
    }
    // Reached only through a break. getResourceName turns the failing numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
