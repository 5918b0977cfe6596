/*
 * Binds the subscription success overlay layout, whose root is a ScrollView, to typed fields for
 * two buttons, an image and three text views. Both inflate overloads end in bind, and a caller
 * with an already inflated root can call bind directly. bind looks up each child by id in a fixed
 * order and throws on the first one it cannot find, so a binding object exists only with every
 * field filled.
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

public final class FragmentSubscriptionSuccessOverlayBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnGigyaLogin;

  @NonNull
  public final AppCompatButton btnGigyaRegister;

  /**
   * Holds the same object as rootView, because bind assigns the cast root to both fields; it is
   * not a separate child.
   */
  @NonNull
  public final ScrollView fragmentSubscriptionSuccessOverlay;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvMaybeLater;

  @NonNull
  public final TextView tvSubheading;

  public FragmentSubscriptionSuccessOverlayBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnGigyaLogin, @NonNull AppCompatButton btnGigyaRegister,
      @NonNull ScrollView fragmentSubscriptionSuccessOverlay, @NonNull ImageView imageView2,
      @NonNull TextView tvHeading, @NonNull TextView tvMaybeLater, @NonNull TextView tvSubheading) {
    this.rootView = rootView;
    this.btnGigyaLogin = btnGigyaLogin;
    this.btnGigyaRegister = btnGigyaRegister;
    this.fragmentSubscriptionSuccessOverlay = fragmentSubscriptionSuccessOverlay;
    this.imageView2 = imageView2;
    this.tvHeading = tvHeading;
    this.tvMaybeLater = tvMaybeLater;
    this.tvSubheading = tvSubheading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionSuccessOverlayBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionSuccessOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout
    // parameters and attaching is left to addView below. When attachToParent is true, parent must
    // not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_subscription_success_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionSuccessOverlayBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.btn_gigya_login;
      AppCompatButton btnGigyaLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaLogin == null) {
        break missingId;
      }

      id = R.id.btn_gigya_register;
      AppCompatButton btnGigyaRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaRegister == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ScrollView fails here with
      // ClassCastException instead of the missing view error.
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

      id = R.id.tv_maybe_later;
      TextView tvMaybeLater = ViewBindings.findChildViewById(rootView, id);
      if (tvMaybeLater == null) {
        break missingId;
      }

      id = R.id.tv_subheading;
      TextView tvSubheading = ViewBindings.findChildViewById(rootView, id);
      if (tvSubheading == null) {
        break missingId;
      }

      return new FragmentSubscriptionSuccessOverlayBinding((ScrollView) rootView, btnGigyaLogin,
          btnGigyaRegister, fragmentSubscriptionSuccessOverlay, imageView2, tvHeading, tvMaybeLater,
          tvSubheading);
    }
    // getResourceName turns the int into a name ending in, for example, id/tv_heading. A layout
    // that has both buttons and the image but lacks tv_heading reports that name, and an id with
    // no resource throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
