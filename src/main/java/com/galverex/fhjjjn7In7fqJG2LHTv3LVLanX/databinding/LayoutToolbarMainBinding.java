/*
 * Binds the main toolbar layout, a Toolbar root with five required children: a section title
 * container and its text, a subscribe button, a user icon button and a logo container. Either
 * inflate method creates the tree and hands its root to bind. bind resolves each child by id in
 * the order the fields are declared, then returns a filled instance or throws, naming the first id
 * it could not find. An instance only holds these final references and keeps no other state.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutToolbarMainBinding implements ViewBinding {
  @NonNull
  public final Toolbar rootView;

  @NonNull
  public final LinearLayoutCompat btnSectionTitle;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final AppCompatImageButton btnUserIcon;

  @NonNull
  public final FrameLayout ivLogo;

  @NonNull
  public final TextView tvSectionTitle;

  public LayoutToolbarMainBinding(@NonNull Toolbar rootView,
      @NonNull LinearLayoutCompat btnSectionTitle, @NonNull Button btnSubscribe,
      @NonNull AppCompatImageButton btnUserIcon, @NonNull FrameLayout ivLogo,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.btnSectionTitle = btnSectionTitle;
    this.btnSubscribe = btnSubscribe;
    this.btnUserIcon = btnUserIcon;
    this.ivLogo = ivLogo;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the toolbar's own layout_ attributes are not
    // applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so that inflate returns the Toolbar itself and not the parent.
    // Attaching is done separately on the next lines.
    View root = inflater.inflate(R.layout.layout_toolbar_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null from any lookup breaks out of this block, leaving id set to the view that failed. For
    // example, a layout without ivLogo exits with id equal to R.id.ivLogo, and the message names
    // that resource.
    missingId: {
      id = R.id.btnSectionTitle;
      LinearLayoutCompat btnSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnSectionTitle == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.btnUserIcon;
      AppCompatImageButton btnUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnUserIcon == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      FrameLayout ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // The root is cast to Toolbar only after all five lookups pass. A layout whose children are
      // all present but whose root has another type fails here with ClassCastException instead of
      // the missing-view error.
      return new LayoutToolbarMainBinding((Toolbar) rootView, btnSectionTitle, btnSubscribe,
          btnUserIcon, ivLogo, tvSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
