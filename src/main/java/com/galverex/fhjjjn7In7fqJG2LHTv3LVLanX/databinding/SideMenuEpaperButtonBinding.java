/*
 * Binds the side menu's epaper entry: a ConstraintLayout root with a button, a progress bar and a
 * divider view. Either inflate method builds the tree and passes the root to bind. bind looks up
 * the three children by id in turn. It returns an instance only if all three exist and otherwise
 * throws, naming the first id not found.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class SideMenuEpaperButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnEpaperAccess;

  @NonNull
  public final ProgressBar pbEpaperAccess;

  @NonNull
  public final View vBottomDividerHighlight;

  public SideMenuEpaperButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnEpaperAccess, @NonNull ProgressBar pbEpaperAccess,
      @NonNull View vBottomDividerHighlight) {
    this.rootView = rootView;
    this.btnEpaperAccess = btnEpaperAccess;
    this.pbEpaperAccess = pbEpaperAccess;
    this.vBottomDividerHighlight = vBottomDividerHighlight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuEpaperButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout_ attributes are not applied and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuEpaperButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the ConstraintLayout root, not the parent, is returned and
    // cast in bind.
    View root = inflater.inflate(R.layout.side_menu_epaper_button, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuEpaperButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null result breaks out with id set to the failing lookup. For example, a layout without
    // pbEpaperAccess exits here with id equal to R.id.pbEpaperAccess, after btnEpaperAccess has
    // already been found.
    missingId: {
      id = R.id.btnEpaperAccess;
      Button btnEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (btnEpaperAccess == null) {
        break missingId;
      }

      id = R.id.pbEpaperAccess;
      ProgressBar pbEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (pbEpaperAccess == null) {
        break missingId;
      }

      id = R.id.vBottomDividerHighlight;
      // The divider is typed as a plain View, so any view class with this id is accepted without a
      // narrowing cast.
      View vBottomDividerHighlight = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDividerHighlight == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, so a root of the
      // wrong type surfaces as ClassCastException rather than as the missing-view error.
      return new SideMenuEpaperButtonBinding((ConstraintLayout) rootView, btnEpaperAccess,
          pbEpaperAccess, vBottomDividerHighlight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
