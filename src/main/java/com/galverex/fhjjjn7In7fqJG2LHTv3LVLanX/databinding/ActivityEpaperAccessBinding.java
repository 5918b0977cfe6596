/*
 * Binds the activity_epaper_access layout. inflate creates it, and bind finds the container frame,
 * the included toolbar and the status bar view, in that order. If one is missing, bind throws a
 * NullPointerException with the resource name of the first missing one. The included toolbar is
 * wrapped in its own ToolbarStandardBinding instead of being kept as a plain view.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityEpaperAccessBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout epaperAccessContainer;

  /**
   * Binding of the included toolbar layout, giving typed access to its children.
   */
  @NonNull
  public final ToolbarStandardBinding toolbar;

  /**
   * Kept as a plain View because only its presence and position are needed, not a widget type.
   */
  @NonNull
  public final View viewBehindStatusBar;

  public ActivityEpaperAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout epaperAccessContainer, @NonNull ToolbarStandardBinding toolbar,
      @NonNull View viewBehindStatusBar) {
    this.rootView = rootView;
    this.epaperAccessContainer = epaperAccessContainer;
    this.toolbar = toolbar;
    this.viewBehindStatusBar = viewBehindStatusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpaperAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpaperAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens with addView when
    // attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_epaper_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpaperAccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.epaper_access_container;
      FrameLayout epaperAccessContainer = ViewBindings.findChildViewById(rootView, id);
      if (epaperAccessContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the toolbar view as soon as it is found, before viewBehindStatusBar is looked up.
      ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

      id = R.id.viewBehindStatusBar;
      View viewBehindStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBehindStatusBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's root must be one.
      return new ActivityEpaperAccessBinding((ConstraintLayout) rootView, epaperAccessContainer,
          binding_toolbar, viewBehindStatusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
