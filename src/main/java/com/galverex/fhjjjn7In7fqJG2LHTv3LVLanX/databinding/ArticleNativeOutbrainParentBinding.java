/*
 * Binds the article_native_outbrain_parent layout, a LinearLayout root holding a grid, a header
 * with a logo image and a text view, a clickable group and two bar views. bind looks up all seven
 * children in a fixed order and throws on the first one not found, so a returned instance never
 * holds a null field. The two inflate overloads only produce the root view and then defer to bind,
 * keeping a single place where children are resolved. All references are final and belong to one
 * inflated view tree.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ArticleNativeOutbrainParentBinding implements ViewBinding {
  /**
   * The LinearLayout root that getRoot returns. It is the view bind received, cast after its
   * children are found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required like every other child. If any configuration-specific version of the layout leaves
   * this id out, bind throws for it.
   */
  @NonNull
  public final GridLayout glOutbrainParentTablet;

  @NonNull
  public final ImageView imageViewOutbrainLogo;

  @NonNull
  public final LinearLayout llOutbrainClickableGroup;

  @NonNull
  public final ConstraintLayout outbrainHeader;

  @NonNull
  public final TextView textViewOutbrainRecommendedToYou;

  /**
   * Declared as plain View, as is vTopBar, so any view type under these ids is accepted without a
   * cast failure.
   */
  @NonNull
  public final View vBottomBar;

  @NonNull
  public final View vTopBar;

  private ArticleNativeOutbrainParentBinding(@NonNull LinearLayout rootView,
      @NonNull GridLayout glOutbrainParentTablet, @NonNull ImageView imageViewOutbrainLogo,
      @NonNull LinearLayout llOutbrainClickableGroup, @NonNull ConstraintLayout outbrainHeader,
      @NonNull TextView textViewOutbrainRecommendedToYou, @NonNull View vBottomBar,
      @NonNull View vTopBar) {
    this.rootView = rootView;
    this.glOutbrainParentTablet = glOutbrainParentTablet;
    this.imageViewOutbrainLogo = imageViewOutbrainLogo;
    this.llOutbrainClickableGroup = llOutbrainClickableGroup;
    this.outbrainHeader = outbrainHeader;
    this.textViewOutbrainRecommendedToYou = textViewOutbrainRecommendedToYou;
    this.vBottomBar = vBottomBar;
    this.vTopBar = vTopBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeOutbrainParentBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form gives the root no parent, so no container layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleNativeOutbrainParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, and attaching is done by addView below. This requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.article_native_outbrain_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleNativeOutbrainParentBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is then reported below.
    int id;
    missingId: {
      id = R.id.glOutbrainParentTablet;
      // The assignment casts to GridLayout, so a different view type under this id throws
      // ClassCastException rather than the missing-view error.
      GridLayout glOutbrainParentTablet = ViewBindings.findChildViewById(rootView, id);
      if (glOutbrainParentTablet == null) {
        break missingId;
      }

      id = R.id.imageView_outbrainLogo;
      ImageView imageViewOutbrainLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOutbrainLogo == null) {
        break missingId;
      }

      id = R.id.llOutbrainClickableGroup;
      LinearLayout llOutbrainClickableGroup = ViewBindings.findChildViewById(rootView, id);
      if (llOutbrainClickableGroup == null) {
        break missingId;
      }

      // outbrainHeader is looked up directly by its id like the others. imageViewOutbrainLogo and
      // textViewOutbrainRecommendedToYou are also found from the root, not through this header.
      id = R.id.outbrainHeader;
      ConstraintLayout outbrainHeader = ViewBindings.findChildViewById(rootView, id);
      if (outbrainHeader == null) {
        break missingId;
      }

      id = R.id.textView_outbrainRecommendedToYou;
      TextView textViewOutbrainRecommendedToYou = ViewBindings.findChildViewById(rootView, id);
      if (textViewOutbrainRecommendedToYou == null) {
        break missingId;
      }

      id = R.id.vBottomBar;
      View vBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (vBottomBar == null) {
        break missingId;
      }

      id = R.id.vTopBar;
      View vTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vTopBar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root cast can still throw
      // ClassCastException if the root is not a LinearLayout.
      return new ArticleNativeOutbrainParentBinding((LinearLayout) rootView,
          glOutbrainParentTablet, imageViewOutbrainLogo, llOutbrainClickableGroup, outbrainHeader,
          textViewOutbrainRecommendedToYou, vBottomBar, vTopBar);
    }
    // Example: if only vTopBar is absent, the first six lookups pass, id holds R.id.vTopBar, and
    // the message ends with package:id/vTopBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
