/*
 * Binds the article_native_outbrain layout, whose root is an OBFrameLayout, to four required
 * children: two image views and two text views. Callers either inflate the layout or pass an
 * already inflated root to bind. Both paths check each child in declaration order and return an
 * instance only when all four exist. Root and child references are final, so one binding keeps
 * pointing at the same views.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.outbrain.OBSDK.Viewability.OBFrameLayout;

public final class ArticleNativeOutbrainBinding implements ViewBinding {
  /**
   * Typed as OBFrameLayout, so bind casts the root once and callers of getRoot get that type
   * directly.
   */
  @NonNull
  private final OBFrameLayout rootView;

  @NonNull
  public final ImageView ivOutbrainDisclosure;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvSponsoredBy;

  @NonNull
  public final TextView tvTitle;

  private ArticleNativeOutbrainBinding(@NonNull OBFrameLayout rootView,
      @NonNull ImageView ivOutbrainDisclosure, @NonNull ImageView ivThumbnail,
      @NonNull TextView tvSponsoredBy, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivOutbrainDisclosure = ivOutbrainDisclosure;
    this.ivThumbnail = ivThumbnail;
    this.tvSponsoredBy = tvSponsoredBy;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public OBFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeOutbrainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view has no container layout params until the caller
    // attaches it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleNativeOutbrainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching stays separate, so a true
    // attachToParent with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.article_native_outbrain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleNativeOutbrainBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is then reported below.
    int id;
    missingId: {
      id = R.id.ivOutbrainDisclosure;
      // Lookups run in this order, so when several children are absent, only the first one reached
      // is named. For example, if both ivThumbnail and tvTitle are missing, the message names
      // ivThumbnail.
      ImageView ivOutbrainDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (ivOutbrainDisclosure == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvSponsoredBy;
      // The assignment casts the found view to TextView, and a view of another type under this id
      // throws ClassCastException instead of the missing-view error.
      TextView tvSponsoredBy = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsoredBy == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not an OBFrameLayout fails only after every
      // child has been found.
      return new ArticleNativeOutbrainBinding((OBFrameLayout) rootView, ivOutbrainDisclosure,
          ivThumbnail, tvSponsoredBy, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
