/*
 * Binds the fragment_articles_navigator layout, whose LinearLayoutCompat root holds a fragment
 * container and a ViewPager. inflate creates the tree, and bind resolves both children by id,
 * failing with the name of the first missing id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentArticlesNavigatorBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * A FragmentContainerView only hosts a fragment; the fragment itself is reached through a
   * FragmentManager, not through this field.
   */
  @NonNull
  public final FragmentContainerView fragmentBottomBanner;

  @NonNull
  public final ViewPager viewPagerArticles;

  public FragmentArticlesNavigatorBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FragmentContainerView fragmentBottomBanner, @NonNull ViewPager viewPagerArticles) {
    this.rootView = rootView;
    this.fragmentBottomBanner = fragmentBottomBanner;
    this.viewPagerArticles = viewPagerArticles;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticlesNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticlesNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching happens afterwards through
    // addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_articles_navigator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticlesNavigatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // fragmentBottomBanner is checked before viewPager_articles, so a layout lacking both reports
    // fragmentBottomBanner.
    missingId: {
      id = R.id.fragmentBottomBanner;
      FragmentContainerView fragmentBottomBanner = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBottomBanner == null) {
        break missingId;
      }

      id = R.id.viewPager_articles;
      ViewPager viewPagerArticles = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerArticles == null) {
        break missingId;
      }

      // The cast assumes a LinearLayoutCompat root and throws ClassCastException if the layout
      // root is another type.
      return new FragmentArticlesNavigatorBinding((LinearLayoutCompat) rootView,
          fragmentBottomBanner, viewPagerArticles);
    }
    // Turns the failed id into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
