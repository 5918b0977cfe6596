/*
 * Wraps the fragment_bottom_banner layout, whose root is a FrameLayout with no bound children, so
 * the binding holds only that root view.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentBottomBannerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public FragmentBottomBannerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout's own root, which bind casts;
    // addView attaches it afterwards only on request.
    View root = inflater.inflate(R.layout.fragment_bottom_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomBannerBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this check is the only guard against a null root. It throws
    // with the message rootView before the cast runs, and the cast throws ClassCastException for a
    // non-FrameLayout root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentBottomBannerBinding((FrameLayout) rootView);
  }
}
