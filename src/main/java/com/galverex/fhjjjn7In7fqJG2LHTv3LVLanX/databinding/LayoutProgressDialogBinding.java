/*
 * Wraps the progress dialog layout: a LinearLayout root that holds a spinner and a message text.
 * Both inflate overloads end in bind. bind resolves the two children in turn and either builds the
 * binding or throws a NullPointerException naming the first id it could not find.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutProgressDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressWheel;

  @NonNull
  public final TextView textViewProgressDialogMessage;

  public LayoutProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressWheel, @NonNull TextView textViewProgressDialogMessage) {
    this.rootView = rootView;
    this.progressWheel = progressWheel;
    this.textViewProgressDialogMessage = textViewProgressDialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are not applied until the view is placed in
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the root gets layout params. Attaching happens below, so the
    // returned view stays the LinearLayout.
    View root = inflater.inflate(R.layout.layout_progress_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // progressWheel is checked first, so if both views are missing only its id appears in the
      // message.
      id = R.id.progressWheel;
      ProgressBar progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // The id is textView_progressDialogMessage while the field is textViewProgressDialogMessage,
      // so the lookup depends on the XML id, not the field name.
      id = R.id.textView_progressDialogMessage;
      TextView textViewProgressDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgressDialogMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new LayoutProgressDialogBinding((LinearLayout) rootView, progressWheel,
          textViewProgressDialogMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
