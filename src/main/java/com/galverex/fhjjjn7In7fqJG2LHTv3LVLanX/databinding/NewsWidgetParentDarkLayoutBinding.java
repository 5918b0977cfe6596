/*
 * Wraps the dark variant of the news widget container, a layout whose only bound view is its
 * FrameLayout root. The inflate methods create the view, attach it when asked, and hand it to
 * bind. bind rejects null and casts the root.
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

public final class NewsWidgetParentDarkLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public NewsWidgetParentDarkLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWidgetParentDarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsWidgetParentDarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the FrameLayout itself. Attaching when requested
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.news_widget_parent_dark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsWidgetParentDarkLayoutBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null argument at run time, so this check fails fast
    // with "rootView" as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child is required, so the only failure left is a ClassCastException when the root is not
    // a FrameLayout.
    return new NewsWidgetParentDarkLayoutBinding((FrameLayout) rootView);
  }
}
