/*
 * Binds the toolbar row that holds a back-arrow button and an article title, exposing them as
 * typed fields. inflate builds the tree from R.layout.toolbar_back_arrow_and_title and passes it
 * to bind. bind looks up the button and then the title, and throws with the first missing view's
 * resource name. The LinearLayout root also serves as llSingleArticleBack.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ToolbarBackArrowAndTitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSingleArticleBackArrow;

  /**
   * Same object as rootView, because bind casts the root into both fields.
   */
  @NonNull
  public final LinearLayout llSingleArticleBack;

  @NonNull
  public final TextView tvSingleArticleTitle;

  public ToolbarBackArrowAndTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSingleArticleBackArrow, @NonNull LinearLayout llSingleArticleBack,
      @NonNull TextView tvSingleArticleTitle) {
    this.rootView = rootView;
    this.btnSingleArticleBackArrow = btnSingleArticleBackArrow;
    this.llSingleArticleBack = llSingleArticleBack;
    this.tvSingleArticleTitle = tvSingleArticleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBackArrowAndTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBackArrowAndTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the view is added to it here rather
    // than by the inflater.
    View root = inflater.inflate(R.layout.toolbar_back_arrow_and_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBackArrowAndTitleBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // If the back arrow is missing, id is R.id.btn_single_article_back_arrow at the break and the
    // title is never looked up.
    missingId: {
      id = R.id.btn_single_article_back_arrow;
      ImageButton btnSingleArticleBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleArticleBackArrow == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup. A root that is not a LinearLayout throws
      // ClassCastException before the title search.
      LinearLayout llSingleArticleBack = (LinearLayout) rootView;

      id = R.id.tv_single_article_title;
      TextView tvSingleArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleArticleTitle == null) {
        break missingId;
      }

      return new ToolbarBackArrowAndTitleBinding((LinearLayout) rootView,
          btnSingleArticleBackArrow, llSingleArticleBack, tvSingleArticleTitle);
    }
    // Reached only through a break. getResourceName turns the remembered int id into a readable
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
