/*
 * Binds the secondary toolbar layout. It has a Toolbar root and seven required children: the same
 * section title, subscribe and logo views as the main toolbar, plus a back container with its
 * arrow image and a close button. inflate builds the tree, attaches it only on request and passes
 * the toolbar root to bind. bind checks the children one by one in a fixed order, stops at the
 * first that is absent and reports it by resource name. It builds an instance only when all seven
 * are present.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutToolbarMoreBinding implements ViewBinding {
  @NonNull
  public final Toolbar rootView;

  @NonNull
  public final LinearLayoutCompat btnBack;

  @NonNull
  public final ImageView btnBackArrow;

  @NonNull
  public final AppCompatImageButton btnClose;

  @NonNull
  public final LinearLayoutCompat btnSectionTitle;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final FrameLayout ivLogo;

  @NonNull
  public final TextView tvSectionTitle;

  public LayoutToolbarMoreBinding(@NonNull Toolbar rootView, @NonNull LinearLayoutCompat btnBack,
      @NonNull ImageView btnBackArrow, @NonNull AppCompatImageButton btnClose,
      @NonNull LinearLayoutCompat btnSectionTitle, @NonNull Button btnSubscribe,
      @NonNull FrameLayout ivLogo, @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBackArrow = btnBackArrow;
    this.btnClose = btnClose;
    this.btnSectionTitle = btnSectionTitle;
    this.btnSubscribe = btnSubscribe;
    this.ivLogo = ivLogo;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned Toolbar is unattached and its layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent while
    // keeping the inflated Toolbar as the return value, which bind needs in order to cast it.
    View root = inflater.inflate(R.layout.layout_toolbar_more, parent, false);
    if (attachToParent) {
      // parent is dereferenced here without a check, so attachToParent true with a null parent
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup leaves this block through break, and id keeps the resource id of the view
    // that was not found. The lookup order matters only for which view gets reported. If both
    // btnClose and ivLogo are absent, the check on btnClose comes first, so the message names
    // btnClose.
    missingId: {
      id = R.id.btnBack;
      LinearLayoutCompat btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBackArrow;
      ImageView btnBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnBackArrow == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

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

      // Reached only when all seven lookups returned non-null. The cast throws ClassCastException
      // if the root is not a Toolbar.
      return new LayoutToolbarMoreBinding((Toolbar) rootView, btnBack, btnBackArrow, btnClose,
          btnSectionTitle, btnSubscribe, ivLogo, tvSectionTitle);
    }
    // Resolves the failing id to its resource name so the exception message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
