/*
 * Wraps the fragment_main layout: a ConstraintLayout root holding three FragmentContainerViews and
 * a toolbar view. The toolbar view is passed to LayoutToolbarMainBinding.bind, so the
 * mainFragmentToolbar field holds a nested binding rather than a view. bind casts the root first,
 * then looks up four ids in order. It throws a NullPointerException naming the first id not found.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The same view as the root.
   */
  @NonNull
  public final ConstraintLayout coordinatorMainFragment;

  @NonNull
  public final FragmentContainerView fragmentBottomBanner;

  @NonNull
  public final FragmentContainerView fragmentHorizontalNav;

  @NonNull
  public final FragmentContainerView fragmentSectionView;

  /**
   * A nested binding built from the view found under the mainFragmentToolbar id; the toolbar's own
   * children are reached through it.
   */
  @NonNull
  public final LayoutToolbarMainBinding mainFragmentToolbar;

  public FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coordinatorMainFragment,
      @NonNull FragmentContainerView fragmentBottomBanner,
      @NonNull FragmentContainerView fragmentHorizontalNav,
      @NonNull FragmentContainerView fragmentSectionView,
      @NonNull LayoutToolbarMainBinding mainFragmentToolbar) {
    this.rootView = rootView;
    this.coordinatorMainFragment = coordinatorMainFragment;
    this.fragmentBottomBanner = fragmentBottomBanner;
    this.fragmentHorizontalNav = fragmentHorizontalNav;
    this.fragmentSectionView = fragmentSectionView;
    this.mainFragmentToolbar = mainFragmentToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which bind
    // casts; addView attaches it afterwards when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // before any id is checked. id is still unassigned here, but no break comes before its first
      // assignment.
      ConstraintLayout coordinatorMainFragment = (ConstraintLayout) rootView;

      id = R.id.fragmentBottomBanner;
      FragmentContainerView fragmentBottomBanner = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBottomBanner == null) {
        break missingId;
      }

      id = R.id.fragmentHorizontalNav;
      FragmentContainerView fragmentHorizontalNav = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHorizontalNav == null) {
        break missingId;
      }

      id = R.id.fragmentSectionView;
      FragmentContainerView fragmentSectionView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSectionView == null) {
        break missingId;
      }

      id = R.id.mainFragmentToolbar;
      // Only the presence of this id is checked here; the view's type is left to the nested bind.
      View mainFragmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainFragmentToolbar == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind is not caught here. It reaches the caller directly
      // rather than through the missing-id message below.
      LayoutToolbarMainBinding binding_mainFragmentToolbar = LayoutToolbarMainBinding.bind(mainFragmentToolbar);

      // Reached only when all four lookups succeed. The three FragmentContainerView arguments
      // share a type, so their order must match the constructor's parameters.
      return new FragmentMainBinding((ConstraintLayout) rootView, coordinatorMainFragment,
          fragmentBottomBanner, fragmentHorizontalNav, fragmentSectionView,
          binding_mainFragmentToolbar);
    }
    // Example: if fragmentBottomBanner and fragmentHorizontalNav are found but fragmentSectionView
    // is not, id holds R.id.fragmentSectionView. That name is reported, and the toolbar is neither
    // looked up nor bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
