/*
 * Binds the colour scheme picker layout, rooted in a ConstraintLayout, to three LinearLayout
 * children, a TextView and the root under a second name. It can be used through the two inflate
 * overloads, or through bind on an included view, as LayoutArticleAccessibilityBinding does. That
 * caller relies on bind throwing when a child is absent.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutColourSchemePickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnDarkMode;

  @NonNull
  public final LinearLayout btnLightMode;

  @NonNull
  public final LinearLayout btnSystemTheme;

  /**
   * Refers to the root, not a child: bind assigns the same cast object to this field and to
   * rootView.
   */
  @NonNull
  public final ConstraintLayout layoutColourScheme;

  @NonNull
  public final TextView tvColourScheme;

  public LayoutColourSchemePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnDarkMode, @NonNull LinearLayout btnLightMode,
      @NonNull LinearLayout btnSystemTheme, @NonNull ConstraintLayout layoutColourScheme,
      @NonNull TextView tvColourScheme) {
    this.rootView = rootView;
    this.btnDarkMode = btnDarkMode;
    this.btnLightMode = btnLightMode;
    this.btnSystemTheme = btnSystemTheme;
    this.layoutColourScheme = layoutColourScheme;
    this.tvColourScheme = tvColourScheme;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColourSchemePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColourSchemePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added by addView rather
    // than by the inflater.
    View root = inflater.inflate(R.layout.layout_colour_scheme_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColourSchemePickerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.btnDarkMode;
      LinearLayout btnDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (btnDarkMode == null) {
        break missingId;
      }

      id = R.id.btnLightMode;
      LinearLayout btnLightMode = ViewBindings.findChildViewById(rootView, id);
      if (btnLightMode == null) {
        break missingId;
      }

      id = R.id.btnSystemTheme;
      LinearLayout btnSystemTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemTheme == null) {
        break missingId;
      }

      // Casting the root here means a root of another type fails with ClassCastException before
      // tvColourScheme is looked up.
      ConstraintLayout layoutColourScheme = (ConstraintLayout) rootView;

      id = R.id.tvColourScheme;
      TextView tvColourScheme = ViewBindings.findChildViewById(rootView, id);
      if (tvColourScheme == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layoutColourScheme.
      return new LayoutColourSchemePickerBinding((ConstraintLayout) rootView, btnDarkMode,
          btnLightMode, btnSystemTheme, layoutColourScheme, tvColourScheme);
    }
    // The message names the first missing child in the order btnDarkMode, btnLightMode,
    // btnSystemTheme, tvColourScheme. With btnLightMode and tvColourScheme both absent, it names
    // btnLightMode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
