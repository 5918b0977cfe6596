/*
 * Wraps the views of one more-section item: a ConstraintLayout root with a section-name TextView,
 * an ImageButton forward arrow and a plain View divider. Every inflate path ends in bind, which
 * can also bind an item view inflated elsewhere. bind confirms all three children exist before the
 * binding is built.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutMoreSectionItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnForwardArrow;

  @NonNull
  public final TextView tvSectionName;

  /**
   * Held as a plain View, so only generic View methods such as setVisibility apply to it without a
   * cast.
   */
  @NonNull
  public final View vArrowDivider;

  public LayoutMoreSectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnForwardArrow, @NonNull TextView tvSectionName,
      @NonNull View vArrowDivider) {
    this.rootView = rootView;
    this.btnForwardArrow = btnForwardArrow;
    this.tvSectionName = tvSectionName;
    this.vArrowDivider = vArrowDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoreSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoreSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null it only supplies layout params here; attaching is left to the step
    // below.
    View root = inflater.inflate(R.layout.layout_more_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoreSectionItemBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // Checks run in the order arrow, name, divider, and the first one not found ends the block
    // with id naming it.
    missingId: {
      id = R.id.btnForwardArrow;
      ImageButton btnForwardArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardArrow == null) {
        break missingId;
      }

      id = R.id.tvSectionName;
      TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionName == null) {
        break missingId;
      }

      id = R.id.vArrowDivider;
      View vArrowDivider = ViewBindings.findChildViewById(rootView, id);
      if (vArrowDivider == null) {
        break missingId;
      }

      return new LayoutMoreSectionItemBinding((ConstraintLayout) rootView, btnForwardArrow,
          tvSectionName, vArrowDivider);
    }
    // Any missing child reaches this line, which turns the recorded id into its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
