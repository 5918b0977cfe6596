/*
 * Inflates or wraps the feature tips layout and holds typed references to its tab indicator,
 * included toolbar, status-bar spacer view and view pager. Both inflate overloads lead into bind,
 * which looks up each required child by resource id in a fixed order and fails on the first one
 * missing. The constructor only stores references, so all checking happens in bind. The included
 * toolbar is kept as a nested ToolbarStandardBinding rather than as a plain view.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityFeatureTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tlFeatureTipsIndicator;

  /**
   * Nested binding for the included toolbar, built in bind from the view found under R.id.toolbar.
   */
  @NonNull
  public final ToolbarStandardBinding toolbar;

  @NonNull
  public final View viewBehindStatusBar;

  @NonNull
  public final ViewPager vpPager;

  public ActivityFeatureTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tlFeatureTipsIndicator, @NonNull ToolbarStandardBinding toolbar,
      @NonNull View viewBehindStatusBar, @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.tlFeatureTipsIndicator = tlFeatureTipsIndicator;
    this.toolbar = toolbar;
    this.viewBehindStatusBar = viewBehindStatusBar;
    this.vpPager = vpPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeatureTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeatureTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_feature_tips, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeatureTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tlFeatureTipsIndicator;
      TabLayout tlFeatureTipsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tlFeatureTipsIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View, then wrapped by ToolbarStandardBinding.bind below.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.viewBehindStatusBar;
      View viewBehindStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBehindStatusBar == null) {
        break missingId;
      }

      id = R.id.vpPager;
      ViewPager vpPager = ViewBindings.findChildViewById(rootView, id);
      if (vpPager == null) {
        break missingId;
      }

      return new ActivityFeatureTipsBinding((ConstraintLayout) rootView, tlFeatureTipsIndicator,
          binding_toolbar, viewBehindStatusBar, vpPager);
    }
    // id still holds the last id tried, so the message names the first missing view; if only
    // vpPager is absent, the three earlier lookups pass and the message names vpPager.
    // getResourceName gives the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
