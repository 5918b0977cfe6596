/*
 * Binds a layout that consists of one TextView root. bind casts that root once and stores it in
 * both fields, and both inflate overloads end there.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutBookmarkSelectorBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * Refers to the root itself rather than a child, because bind passes the same cast view twice.
   */
  @NonNull
  public final TextView text1;

  public LayoutBookmarkSelectorBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookmarkSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view detached and gives it no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookmarkSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bookmark_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookmarkSelectorBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView when given null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new LayoutBookmarkSelectorBinding((TextView) rootView, text1);
  }
}
