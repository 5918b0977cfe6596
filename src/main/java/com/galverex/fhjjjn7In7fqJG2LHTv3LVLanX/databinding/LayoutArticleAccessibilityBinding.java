/*
 * Binds the article accessibility layout, rooted in a ConstraintLayout, to three buttons, two text
 * views and a nested colour scheme picker binding. bind finds the children by id in a fixed order.
 * For the included picker, it finds the container view and hands it to
 * LayoutColourSchemePickerBinding.bind, so the picker's own children are checked there. Either
 * inflate overload inflates the layout and then calls bind.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleAccessibilityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDecreaseTextSize;

  @NonNull
  public final Button btnTextSizeIncrease;

  @NonNull
  public final Button btnTextSizePercentage;

  /**
   * A whole binding rather than a view; its views are reached through its own fields, and its root
   * is the view found under the layoutColourScheme id.
   */
  @NonNull
  public final LayoutColourSchemePickerBinding layoutColourScheme;

  @NonNull
  public final TextView tvAppearance;

  @NonNull
  public final TextView tvTextSize;

  public LayoutArticleAccessibilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDecreaseTextSize, @NonNull Button btnTextSizeIncrease,
      @NonNull Button btnTextSizePercentage,
      @NonNull LayoutColourSchemePickerBinding layoutColourScheme, @NonNull TextView tvAppearance,
      @NonNull TextView tvTextSize) {
    this.rootView = rootView;
    this.btnDecreaseTextSize = btnDecreaseTextSize;
    this.btnTextSizeIncrease = btnTextSizeIncrease;
    this.btnTextSizePercentage = btnTextSizePercentage;
    this.layoutColourScheme = layoutColourScheme;
    this.tvAppearance = tvAppearance;
    this.tvTextSize = tvTextSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArticleAccessibilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleAccessibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so when attachToParent is true, parent must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.layout_article_accessibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleAccessibilityBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.btnDecreaseTextSize;
      Button btnDecreaseTextSize = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseTextSize == null) {
        break missingId;
      }

      id = R.id.btnTextSizeIncrease;
      Button btnTextSizeIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnTextSizeIncrease == null) {
        break missingId;
      }

      id = R.id.btnTextSizePercentage;
      Button btnTextSizePercentage = ViewBindings.findChildViewById(rootView, id);
      if (btnTextSizePercentage == null) {
        break missingId;
      }

      id = R.id.layoutColourScheme;
      // Looked up as a plain View because only the picker binding knows the types inside the
      // included layout.
      View layoutColourScheme = ViewBindings.findChildViewById(rootView, id);
      if (layoutColourScheme == null) {
        break missingId;
      }
      // If the picker lacks any view it needs, this call throws its own missing view error naming
      // the picker's id. In that case the checks for tvAppearance and tvTextSize after it are
      // never reached.
      LayoutColourSchemePickerBinding binding_layoutColourScheme = LayoutColourSchemePickerBinding.bind(layoutColourScheme);

      id = R.id.tvAppearance;
      TextView tvAppearance = ViewBindings.findChildViewById(rootView, id);
      if (tvAppearance == null) {
        break missingId;
      }

      id = R.id.tvTextSize;
      TextView tvTextSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSize == null) {
        break missingId;
      }

      // All six lookups succeeded, so the nested binding and every view field are non-null; only
      // the ConstraintLayout cast can still fail.
      return new LayoutArticleAccessibilityBinding((ConstraintLayout) rootView,
          btnDecreaseTextSize, btnTextSizeIncrease, btnTextSizePercentage,
          binding_layoutColourScheme, tvAppearance, tvTextSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
