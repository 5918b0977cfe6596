/*
 * Binds the puzzle item layout to typed fields: a ConstraintLayout root holding a shaped image and
 * two text views. Both inflate overloads finish in bind. bind resolves the three children in field
 * order and either builds the binding or throws with the resource name of the first one that is
 * absent.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutPuzzleItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivPuzzleImage;

  @NonNull
  public final TextView tvPuzzle;

  @NonNull
  public final TextView tvPuzzleSection;

  public LayoutPuzzleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivPuzzleImage, @NonNull TextView tvPuzzle,
      @NonNull TextView tvPuzzleSection) {
    this.rootView = rootView;
    this.ivPuzzleImage = ivPuzzleImage;
    this.tvPuzzle = tvPuzzle;
    this.tvPuzzleSection = tvPuzzleSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPuzzleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes yield no layout params until a container
    // adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPuzzleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root but is not attached during inflation, so root is
    // the ConstraintLayout itself.
    View root = inflater.inflate(R.layout.layout_puzzle_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPuzzleItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The image is looked up first. For example, a layout that lacks both the image and
      // tvPuzzleSection reports only the image's id.
      id = R.id.ivPuzzleImage;
      ShapeableImageView ivPuzzleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPuzzleImage == null) {
        break missingId;
      }

      id = R.id.tvPuzzle;
      TextView tvPuzzle = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzle == null) {
        break missingId;
      }

      id = R.id.tvPuzzleSection;
      TextView tvPuzzleSection = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzleSection == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new LayoutPuzzleItemBinding((ConstraintLayout) rootView, ivPuzzleImage, tvPuzzle,
          tvPuzzleSection);
    }
    // getResourceName converts the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
