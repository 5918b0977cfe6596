/*
 * Wraps the fragment_bottom_nav layout, whose root is itself a BottomNavigationView. bind
 * therefore does no child lookups, and the binding exposes that one view both as rootView and as
 * bottomNavigationView.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class FragmentBottomNavBinding implements ViewBinding {
  @NonNull
  public final BottomNavigationView rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  public FragmentBottomNavBinding(@NonNull BottomNavigationView rootView,
      @NonNull BottomNavigationView bottomNavigationView) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
  }

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which is
    // what bind casts; addView attaches it afterwards only on request.
    View root = inflater.inflate(R.layout.fragment_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomNavBinding bind(@NonNull View rootView) {
    // No lookup touches the view before the cast, so a null root is caught here and reported with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The navigation view is the root itself, not a child. The cast throws ClassCastException for
    // any other root type, and both fields end up holding the same object.
    BottomNavigationView bottomNavigationView = (BottomNavigationView) rootView;

    return new FragmentBottomNavBinding((BottomNavigationView) rootView, bottomNavigationView);
  }
}
