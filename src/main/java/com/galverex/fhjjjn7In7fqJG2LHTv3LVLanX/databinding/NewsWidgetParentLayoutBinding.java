/*
 * Wraps the news widget container layout, binding only its FrameLayout root. inflate creates the
 * view and attaches it when asked, then bind checks for null and casts it. No child views are
 * looked up.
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

public final class NewsWidgetParentLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public NewsWidgetParentLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWidgetParentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsWidgetParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned View is the inflated FrameLayout, not parent, because attachToRoot is false.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.news_widget_parent_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsWidgetParentLayoutBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly, since the annotation alone does not prevent one at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a FrameLayout.
    return new NewsWidgetParentLayoutBinding((FrameLayout) rootView);
  }
}
