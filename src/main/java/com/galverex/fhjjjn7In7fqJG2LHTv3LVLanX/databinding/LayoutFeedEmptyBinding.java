/*
 * Binds the empty-feed layout. inflate loads the layout resource, and bind looks up the image view
 * and the two text views by id. It returns a binding only when all three exist; otherwise it
 * throws a NullPointerException naming the first missing id.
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

public final class LayoutFeedEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmptyFeed;

  /**
   * Holds the same ConstraintLayout object as rootView, because bind fills it from the root rather
   * than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout linearLayout3;

  @NonNull
  public final TextView tvEmptyFeed1;

  @NonNull
  public final TextView tvEmptyFeed2;

  public LayoutFeedEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEmptyFeed, @NonNull ConstraintLayout linearLayout3,
      @NonNull TextView tvEmptyFeed1, @NonNull TextView tvEmptyFeed2) {
    this.rootView = rootView;
    this.ivEmptyFeed = ivEmptyFeed;
    this.linearLayout3 = linearLayout3;
    this.tvEmptyFeed1 = tvEmptyFeed1;
    this.tvEmptyFeed2 = tvEmptyFeed2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the layout parameters while attaching is left to the addView step, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_feed_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedEmptyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ivEmptyFeed;
      ImageView ivEmptyFeed = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyFeed == null) {
        break missingId;
      }

      // No lookup happens here, so this step never breaks out. It needs the root to be a
      // ConstraintLayout and otherwise throws ClassCastException.
      ConstraintLayout linearLayout3 = (ConstraintLayout) rootView;

      id = R.id.tvEmptyFeed1;
      TextView tvEmptyFeed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFeed1 == null) {
        break missingId;
      }

      id = R.id.tvEmptyFeed2;
      TextView tvEmptyFeed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFeed2 == null) {
        break missingId;
      }

      return new LayoutFeedEmptyBinding((ConstraintLayout) rootView, ivEmptyFeed, linearLayout3,
          tvEmptyFeed1, tvEmptyFeed2);
    }
    // Because ivEmptyFeed is checked first, a layout missing both it and tvEmptyFeed2 reports only
    // ivEmptyFeed's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
