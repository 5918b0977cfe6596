/*
 * Wraps the fragment_feature_tip layout: a ConstraintLayout root holding two ImageViews and two
 * TextViews that bind finds by id. The inflate overloads build the tree and pass it to bind. bind
 * returns a binding holding all four children, or throws a NullPointerException naming the first
 * id it could not find.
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

public final class FragmentFeatureTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * One of two ImageView fields; this one comes from the ivFeatureTip id and the next from
   * ivFeatureTipsIcon, so the two are told apart only by id.
   */
  @NonNull
  public final ImageView ivFeatureTip;

  @NonNull
  public final ImageView ivFeatureTipsIcon;

  @NonNull
  public final TextView tvFeatureTipDescription;

  @NonNull
  public final TextView tvFeatureTipTitle;

  public FragmentFeatureTipBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFeatureTip,
      @NonNull ImageView ivFeatureTipsIcon, @NonNull TextView tvFeatureTipDescription,
      @NonNull TextView tvFeatureTipTitle) {
    this.rootView = rootView;
    this.ivFeatureTip = ivFeatureTip;
    this.ivFeatureTipsIcon = ivFeatureTipsIcon;
    this.tvFeatureTipDescription = tvFeatureTipDescription;
    this.tvFeatureTipTitle = tvFeatureTipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeatureTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, as bind
    // needs; the parent only supplies layout params, and addView attaches the root afterwards when
    // asked.
    View root = inflater.inflate(R.layout.fragment_feature_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureTipBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Each failed lookup breaks out to the error code after this block. id is always assigned
    // before any break, and the block ends in return, so id needs no starting value.
    missingId: {
      id = R.id.ivFeatureTip;
      ImageView ivFeatureTip = ViewBindings.findChildViewById(rootView, id);
      if (ivFeatureTip == null) {
        break missingId;
      }

      id = R.id.ivFeatureTipsIcon;
      ImageView ivFeatureTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFeatureTipsIcon == null) {
        break missingId;
      }

      id = R.id.tvFeatureTipDescription;
      TextView tvFeatureTipDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTipDescription == null) {
        break missingId;
      }

      id = R.id.tvFeatureTipTitle;
      TextView tvFeatureTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTipTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The two ImageView and the two TextView
      // parameters each share a type, so swapping one pair would compile but bind the wrong views.
      return new FragmentFeatureTipBinding((ConstraintLayout) rootView, ivFeatureTip,
          ivFeatureTipsIcon, tvFeatureTipDescription, tvFeatureTipTitle);
    }
    // Example: if ivFeatureTip and ivFeatureTipsIcon are found but tvFeatureTipDescription is not,
    // its id is reported and tvFeatureTipTitle is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
