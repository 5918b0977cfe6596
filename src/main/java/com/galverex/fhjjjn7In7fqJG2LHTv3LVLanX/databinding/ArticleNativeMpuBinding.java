/*
 * Binds the article_native_mpu layout, whose RelativeLayout root holds a placeholder image and a
 * FrameLayout container. bind looks up the two children by id and reuses the root itself as
 * vArticleNativeMpu. As a result, getRoot and that field return the same object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ArticleNativeMpuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivMpuPlaceholder;

  @NonNull
  public final FrameLayout mpuContainer;

  /**
   * The same instance as rootView, exposed as a second field.
   */
  @NonNull
  public final RelativeLayout vArticleNativeMpu;

  public ArticleNativeMpuBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivMpuPlaceholder, @NonNull FrameLayout mpuContainer,
      @NonNull RelativeLayout vArticleNativeMpu) {
    this.rootView = rootView;
    this.ivMpuPlaceholder = ivMpuPlaceholder;
    this.mpuContainer = mpuContainer;
    this.vArticleNativeMpu = vArticleNativeMpu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeMpuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleNativeMpuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false and attaches manually when asked, so a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.article_native_mpu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleNativeMpuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The placeholder is checked first, then the container; only these two ids can be reported
    // missing.
    missingId: {
      id = R.id.ivMpuPlaceholder;
      AppCompatImageView ivMpuPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivMpuPlaceholder == null) {
        break missingId;
      }

      id = R.id.mpuContainer;
      FrameLayout mpuContainer = ViewBindings.findChildViewById(rootView, id);
      if (mpuContainer == null) {
        break missingId;
      }

      // No lookup happens here: the root is used directly, so this step cannot fail.
      RelativeLayout vArticleNativeMpu = (RelativeLayout) rootView;

      // Both root casts assume a RelativeLayout; any other root type throws ClassCastException.
      return new ArticleNativeMpuBinding((RelativeLayout) rootView, ivMpuPlaceholder, mpuContainer,
          vArticleNativeMpu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
