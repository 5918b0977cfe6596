/*
 * Binds the fragment_article_navigator_ad layout: a FrameLayout named adParent, left and right
 * arrow images and a ComposeView placeholder, all under a ConstraintLayout root. inflate creates
 * the tree, and bind finds the four children by id in order. bind throws with the name of the
 * first child that is absent.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentArticleNavigatorAdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adParent;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final ImageView arrowRight;

  /**
   * A ComposeView, so its content is set from Compose code rather than by child views declared in
   * the layout.
   */
  @NonNull
  public final ComposeView placeholder;

  public FragmentArticleNavigatorAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adParent, @NonNull ImageView arrowLeft, @NonNull ImageView arrowRight,
      @NonNull ComposeView placeholder) {
    this.rootView = rootView;
    this.adParent = adParent;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleNavigatorAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleNavigatorAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false and attaches by hand when asked, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.fragment_article_navigator_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleNavigatorAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order is adParent, arrowLeft, arrowRight, placeholder. For example, if only arrowRight
    // is missing, the first two lookups succeed and arrowRight's name appears in the message.
    missingId: {
      id = R.id.adParent;
      FrameLayout adParent = ViewBindings.findChildViewById(rootView, id);
      if (adParent == null) {
        break missingId;
      }

      id = R.id.arrowLeft;
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrowRight;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ComposeView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout.
      return new FragmentArticleNavigatorAdBinding((ConstraintLayout) rootView, adParent, arrowLeft,
          arrowRight, placeholder);
    }
    // Reached only after a break; getResourceName turns the failed id into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
