/*
 * Inflates or wraps a logger layout rooted in a RelativeLayout, with three buttons, a filter text
 * field, an output text view and a LinearLayout top bar. bind resolves the six children by id in
 * declaration order and fails on the first missing one. Otherwise it builds a binding whose final
 * fields stay tied to that view tree. No listeners or text are set here; the binding only exposes
 * the views.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityLoggerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button loggerClearButton;

  @NonNull
  public final Button loggerFilterButton;

  @NonNull
  public final EditText loggerFilterEditText;

  @NonNull
  public final Button loggerRefreshButton;

  @NonNull
  public final TextView loggerTextView;

  /**
   * Bound like the other views; lookups search the whole subtree below the root, so these views
   * may sit at any depth.
   */
  @NonNull
  public final LinearLayout loggerTopBar;

  public ActivityLoggerBinding(@NonNull RelativeLayout rootView, @NonNull Button loggerClearButton,
      @NonNull Button loggerFilterButton, @NonNull EditText loggerFilterEditText,
      @NonNull Button loggerRefreshButton, @NonNull TextView loggerTextView,
      @NonNull LinearLayout loggerTopBar) {
    this.rootView = rootView;
    this.loggerClearButton = loggerClearButton;
    this.loggerFilterButton = loggerFilterButton;
    this.loggerFilterEditText = loggerFilterEditText;
    this.loggerRefreshButton = loggerRefreshButton;
    this.loggerTextView = loggerTextView;
    this.loggerTopBar = loggerTopBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoggerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root rather than the parent, so bind and
    // the cast below see a RelativeLayout.
    View root = inflater.inflate(R.layout.activity_logger, parent, false);
    // Attaching needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoggerBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any failed lookup breaks straight to the throw with id naming the missing
    // view, and only a full run reaches the constructor.
    missingId: {
      id = R.id.loggerClearButton;
      Button loggerClearButton = ViewBindings.findChildViewById(rootView, id);
      if (loggerClearButton == null) {
        break missingId;
      }

      id = R.id.loggerFilterButton;
      Button loggerFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (loggerFilterButton == null) {
        break missingId;
      }

      id = R.id.loggerFilterEditText;
      EditText loggerFilterEditText = ViewBindings.findChildViewById(rootView, id);
      if (loggerFilterEditText == null) {
        break missingId;
      }

      id = R.id.loggerRefreshButton;
      Button loggerRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (loggerRefreshButton == null) {
        break missingId;
      }

      id = R.id.loggerTextView;
      TextView loggerTextView = ViewBindings.findChildViewById(rootView, id);
      if (loggerTextView == null) {
        break missingId;
      }

      id = R.id.loggerTopBar;
      LinearLayout loggerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (loggerTopBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException even when all six
      // children were found.
      return new ActivityLoggerBinding((RelativeLayout) rootView, loggerClearButton,
          loggerFilterButton, loggerFilterEditText, loggerRefreshButton, loggerTextView,
          loggerTopBar);
    }
    // If loggerRefreshButton is missing, the first three lookups succeed, the fourth breaks with
    // id set to R.id.loggerRefreshButton, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
