/*
 * Wraps the forward seek toast layout so callers reach its image, its text and its outer
 * LinearLayout through typed fields instead of repeated id lookups. Both inflate variants build
 * the view tree and hand it to bind, which resolves the two children once and fails fast when one
 * is absent. bind can also be called on its own for a tree that is already inflated.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;

public final class ForwardToastLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView seekToastImage;

  @NonNull
  public final TextView seekToastText;

  /**
   * Always the same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final LinearLayout toastContainer;

  public ForwardToastLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView seekToastImage, @NonNull TextView seekToastText,
      @NonNull LinearLayout toastContainer) {
    this.rootView = rootView;
    this.seekToastImage = seekToastImage;
    this.seekToastText = seekToastText;
    this.toastContainer = toastContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForwardToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForwardToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. The addView below does the attaching, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.forward_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForwardToastLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first view not found,
    // checking the image first and then the text.
    missingId: {
      id = R.id.seek_toast_image;
      ImageView seekToastImage = ViewBindings.findChildViewById(rootView, id);
      if (seekToastImage == null) {
        break missingId;
      }

      id = R.id.seek_toast_text;
      TextView seekToastText = ViewBindings.findChildViewById(rootView, id);
      if (seekToastText == null) {
        break missingId;
      }

      LinearLayout toastContainer = (LinearLayout) rootView;

      return new ForwardToastLayoutBinding((LinearLayout) rootView, seekToastImage, seekToastText,
          toastContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
