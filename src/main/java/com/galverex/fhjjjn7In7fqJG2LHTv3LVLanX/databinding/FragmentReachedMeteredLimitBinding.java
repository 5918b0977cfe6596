/*
 * Wraps the layout R.layout.fragment_reached_metered_limit and exposes typed references to its
 * ConstraintLayout root and eleven of its child views. Both inflate overloads end in bind. bind
 * looks up each child by id once, in a fixed order, and either builds the holder or throws, naming
 * the first id it could not find. The holder keeps no other state: its fields are final and set
 * once in the constructor, so callers read them directly instead of repeating findViewById.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentReachedMeteredLimitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMeteredTopImage;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvTopDescription;

  @NonNull
  public final TextView tvTopDescription2;

  @NonNull
  public final View vBackgroundBottom;

  @NonNull
  public final View vBackgroundTop;

  public FragmentReachedMeteredLimitBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSubscribe, @NonNull Guideline guideline, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull ImageView ivClose,
      @NonNull ImageView ivMeteredTopImage, @NonNull TextView tvBottomDescription,
      @NonNull TextView tvTopDescription, @NonNull TextView tvTopDescription2,
      @NonNull View vBackgroundBottom, @NonNull View vBackgroundTop) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.guideline = guideline;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.ivClose = ivClose;
    this.ivMeteredTopImage = ivMeteredTopImage;
    this.tvBottomDescription = tvBottomDescription;
    this.tvTopDescription = tvTopDescription;
    this.tvTopDescription2 = tvTopDescription2;
    this.vBackgroundBottom = vBackgroundBottom;
    this.vBackgroundTop = vBackgroundTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so layout attributes on the XML root are not
   * resolved against any container, and the caller must place the returned root.
   */
  @NonNull
  public static FragmentReachedMeteredLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReachedMeteredLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build matching layout params. Attaching stays
    // false here and is done by addView below, so bind receives the same root in both cases.
    View root = inflater.inflate(R.layout.fragment_reached_metered_limit, parent, false);
    // When attachToParent is true, parent must be non-null, or parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before it searches. So when a lookup returns null and breaks out, id still
   * holds that view's id. Views are tried in the order listed, and if several are missing only the
   * first is reported.
   */
  @NonNull
  public static FragmentReachedMeteredLimitBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMeteredTopImage;
      ImageView ivMeteredTopImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMeteredTopImage == null) {
        break missingId;
      }

      id = R.id.tvBottomDescription;
      TextView tvBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDescription == null) {
        break missingId;
      }

      id = R.id.tvTopDescription;
      TextView tvTopDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTopDescription == null) {
        break missingId;
      }

      id = R.id.tvTopDescription2;
      TextView tvTopDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopDescription2 == null) {
        break missingId;
      }

      id = R.id.vBackgroundBottom;
      View vBackgroundBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBackgroundBottom == null) {
        break missingId;
      }

      id = R.id.vBackgroundTop;
      View vBackgroundTop = ViewBindings.findChildViewById(rootView, id);
      if (vBackgroundTop == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentReachedMeteredLimitBinding((ConstraintLayout) rootView, btnSubscribe,
          guideline, guidelineLeft, guidelineRight, ivClose, ivMeteredTopImage, tvBottomDescription,
          tvTopDescription, tvTopDescription2, vBackgroundBottom, vBackgroundTop);
    }
    // Reached only through a break. Example: if btnSubscribe, guideline and guidelineLeft are
    // found but guidelineRight is not, id equals R.id.guidelineRight, and getResourceName turns it
    // into the package:type/name form that ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
