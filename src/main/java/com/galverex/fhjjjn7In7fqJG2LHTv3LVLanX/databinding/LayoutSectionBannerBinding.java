/*
 * Binds a banner layout that is added straight into an existing parent rather than returned as a
 * root of its own. inflate adds the banner's views to parent and then binds parent, so the
 * binding's root is the caller's container. bind only resolves the banner image inside that
 * container.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutSectionBannerBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. After inflate this is the caller's parent container, not a
   * view from the banner layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imageViewSectionBanner;

  public LayoutSectionBannerBinding(@NonNull View rootView,
      @NonNull ImageView imageViewSectionBanner) {
    this.rootView = rootView;
    this.imageViewSectionBanner = imageViewSectionBanner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with a message naming the argument. There is no overload that
    // works without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate form attaches to parent. Its return value is not used because bind is given
    // parent directly.
    inflater.inflate(R.layout.layout_section_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSectionBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView_sectionBanner;
      ImageView imageViewSectionBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSectionBanner == null) {
        break missingId;
      }

      // Unlike the other bindings, the root is kept as a plain View with no cast, so any container
      // type is accepted.
      return new LayoutSectionBannerBinding(rootView, imageViewSectionBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
