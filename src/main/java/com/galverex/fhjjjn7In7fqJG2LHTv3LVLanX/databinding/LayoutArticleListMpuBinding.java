/*
 * Holds typed references to layout_article_list_mpu, which has a ConstraintLayout root with two
 * required children: a RelativeLayout container and an AppCompatImageView placeholder. inflate
 * builds the tree and bind looks up both children by id, returning an instance or throwing for the
 * first one missing.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleListMpuBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so a non-ConstraintLayout root throws a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout flMpuParent;

  @NonNull
  public final AppCompatImageView ivMpuPlaceholder;

  /**
   * Private; reached only from bind once both children are found.
   */
  private LayoutArticleListMpuBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout flMpuParent, @NonNull AppCompatImageView ivMpuPlaceholder) {
    this.rootView = rootView;
    this.flMpuParent = flMpuParent;
    this.ivMpuPlaceholder = ivMpuPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params from the XML are not applied.
   */
  @NonNull
  public static LayoutArticleListMpuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListMpuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_article_list_mpu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListMpuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // flMpuParent is checked first, so if both children are missing the error names flMpuParent.
      id = R.id.flMpuParent;
      RelativeLayout flMpuParent = ViewBindings.findChildViewById(rootView, id);
      if (flMpuParent == null) {
        break missingId;
      }

      id = R.id.ivMpuPlaceholder;
      AppCompatImageView ivMpuPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivMpuPlaceholder == null) {
        break missingId;
      }

      return new LayoutArticleListMpuBinding((ConstraintLayout) rootView, flMpuParent,
          ivMpuPlaceholder);
    }
    // id is the id that was not found, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
