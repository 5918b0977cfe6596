/*
 * Wraps the views of the local news menu helper layout: a ConstraintLayout root with arrow, close
 * and flag ImageViews and a description TextView. The two inflate methods both end in bind, which
 * also accepts a view inflated elsewhere. bind looks up all four children before constructing, so
 * any instance it returns has every field set.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutLocalNewsMenuHelperBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLocalNewsArrow;

  @NonNull
  public final ImageView ivLocalNewsClose;

  @NonNull
  public final ImageView ivLocalNewsFlag;

  @NonNull
  public final TextView tvLocalNewsDescription;

  /**
   * Takes the views as given with no checks; only bind verifies that each one was found.
   */
  public LayoutLocalNewsMenuHelperBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLocalNewsArrow, @NonNull ImageView ivLocalNewsClose,
      @NonNull ImageView ivLocalNewsFlag, @NonNull TextView tvLocalNewsDescription) {
    this.rootView = rootView;
    this.ivLocalNewsArrow = ivLocalNewsArrow;
    this.ivLocalNewsClose = ivLocalNewsClose;
    this.ivLocalNewsFlag = ivLocalNewsFlag;
    this.tvLocalNewsDescription = tvLocalNewsDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static LayoutLocalNewsMenuHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocalNewsMenuHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from parent
    // without adding the view yet.
    View root = inflater.inflate(R.layout.layout_local_news_menu_helper, parent, false);
    // Attaching here needs a non-null parent; with parent null and attachToParent true, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocalNewsMenuHelperBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // If arrow and close are found but flag is not, the break leaves id equal to
    // R.id.ivLocalNewsFlag and the description lookup never runs.
    missingId: {
      id = R.id.ivLocalNewsArrow;
      ImageView ivLocalNewsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalNewsArrow == null) {
        break missingId;
      }

      id = R.id.ivLocalNewsClose;
      ImageView ivLocalNewsClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalNewsClose == null) {
        break missingId;
      }

      id = R.id.ivLocalNewsFlag;
      ImageView ivLocalNewsFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalNewsFlag == null) {
        break missingId;
      }

      id = R.id.tvLocalNewsDescription;
      TextView tvLocalNewsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalNewsDescription == null) {
        break missingId;
      }

      return new LayoutLocalNewsMenuHelperBinding((ConstraintLayout) rootView, ivLocalNewsArrow,
          ivLocalNewsClose, ivLocalNewsFlag, tvLocalNewsDescription);
    }
    // The exception carries the full resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
