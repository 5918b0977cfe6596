/*
 * Binds R.layout.fragment_section_view, whose root is a LinearLayout, to typed references for six
 * child views: a back control, a subscribe button, a ComposeView, a FragmentContainerView, a
 * toolbar container and a title text. inflate turns the layout into views and passes the root to
 * bind. bind resolves the children in order and builds the holder only when all six are present;
 * otherwise it throws with the first missing id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentSectionViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSectionViewBack;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final FragmentContainerView fragmentBottomBanner;

  @NonNull
  public final LinearLayoutCompat sectionToolbarParent;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Plain assignment with no checks; bind makes sure every argument was found before calling this.
   */
  public FragmentSectionViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnSectionViewBack, @NonNull Button btnSubscribe,
      @NonNull ComposeView composeView, @NonNull FragmentContainerView fragmentBottomBanner,
      @NonNull LinearLayoutCompat sectionToolbarParent, @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.btnSectionViewBack = btnSectionViewBack;
    this.btnSubscribe = btnSubscribe;
    this.composeView = composeView;
    this.fragmentBottomBanner = fragmentBottomBanner;
    this.sectionToolbarParent = sectionToolbarParent;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_section_view, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException at addView.
    // The inflater itself never attaches, so bind gets the layout's own root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSectionViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.btnSectionViewBack;
      // btnSectionViewBack is looked up as a LinearLayout, not a Button. The view under that id
      // must be a LinearLayout, or this assignment throws ClassCastException.
      LinearLayout btnSectionViewBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSectionViewBack == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.fragmentBottomBanner;
      FragmentContainerView fragmentBottomBanner = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBottomBanner == null) {
        break missingId;
      }

      id = R.id.sectionToolbarParent;
      LinearLayoutCompat sectionToolbarParent = ViewBindings.findChildViewById(rootView, id);
      if (sectionToolbarParent == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout assumes the layout's top element is one. Any other type
      // fails here with ClassCastException instead of the missing-view error.
      return new FragmentSectionViewBinding((LinearLayout) rootView, btnSectionViewBack, btnSubscribe,
          composeView, fragmentBottomBanner, sectionToolbarParent, tvSectionTitle);
    }
    // Example: if btnSectionViewBack, btnSubscribe and composeView are present but
    // fragmentBottomBanner is absent, the fourth check breaks out with id =
    // R.id.fragmentBottomBanner, which getResourceName turns into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
