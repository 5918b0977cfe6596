/*
 * Holds typed references to layout_article_list_progress, a LinearLayout root with one required
 * ProgressBar. inflate builds the tree and bind checks for the ProgressBar, returning an instance
 * or throwing if it is absent.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleListProgressBinding implements ViewBinding {
  /**
   * A LinearLayout rather than the ConstraintLayout used by the other list bindings, so bind fails
   * with a ClassCastException if given a different root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBarItemLoading;

  private LayoutArticleListProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBarItemLoading) {
    this.rootView = rootView;
    this.progressBarItemLoading = progressBarItemLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root keeps no layout params from a container until it is
   * added.
   */
  @NonNull
  public static LayoutArticleListProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleListProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView below. A true attachToParent with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.layout_article_list_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleListProgressBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.progressBar_itemLoading;
      ProgressBar progressBarItemLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarItemLoading == null) {
        break missingId;
      }

      return new LayoutArticleListProgressBinding((LinearLayout) rootView, progressBarItemLoading);
    }
    // With one child, the reported id is always progressBar_itemLoading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
