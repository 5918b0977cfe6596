/*
 * Gives typed access to the subscription-required puzzles layout, whose root is a ScrollView. The
 * layout holds a subscribe button, two headings and a log-in text. Both inflate overloads route
 * through bind. bind looks up the children in field order, fills the overlay field with the root
 * itself, and throws a NullPointerException naming the first id that is not found.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutPuzzlesSubsriptionRequiredBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnSubscribe;

  /**
   * This field refers to the same ScrollView as rootView, because bind casts the root instead of
   * looking up a child.
   */
  @NonNull
  public final ScrollView fragmentSubscriptionSuccessOverlay;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvPuzzlesLogIn;

  @NonNull
  public final TextView tvSubheading;

  public LayoutPuzzlesSubsriptionRequiredBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnSubscribe,
      @NonNull ScrollView fragmentSubscriptionSuccessOverlay, @NonNull TextView tvHeading,
      @NonNull TextView tvPuzzlesLogIn, @NonNull TextView tvSubheading) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.fragmentSubscriptionSuccessOverlay = fragmentSubscriptionSuccessOverlay;
    this.tvHeading = tvHeading;
    this.tvPuzzlesLogIn = tvPuzzlesLogIn;
    this.tvSubheading = tvSubheading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPuzzlesSubsriptionRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout attributes are not applied until the
    // view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPuzzlesSubsriptionRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the ScrollView root, while
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.layout_puzzles_subsription_required, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPuzzlesSubsriptionRequiredBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnSubscribe;
      AppCompatButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      // Nothing is looked up here. The cast throws ClassCastException if the root is not a
      // ScrollView, before tvHeading is checked.
      ScrollView fragmentSubscriptionSuccessOverlay = (ScrollView) rootView;

      // The heading ids are in snake case, tv_heading and tv_subheading, unlike their camel-case
      // fields. A layout rename must match these R.id names.
      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      // tvPuzzlesLogIn is checked before tvSubheading. If both are missing, the message names
      // tvPuzzlesLogIn.
      id = R.id.tvPuzzlesLogIn;
      TextView tvPuzzlesLogIn = ViewBindings.findChildViewById(rootView, id);
      if (tvPuzzlesLogIn == null) {
        break missingId;
      }

      id = R.id.tv_subheading;
      TextView tvSubheading = ViewBindings.findChildViewById(rootView, id);
      if (tvSubheading == null) {
        break missingId;
      }

      // This line is reached only when all three lookups succeeded. The root is cast again for
      // rootView.
      return new LayoutPuzzlesSubsriptionRequiredBinding((ScrollView) rootView, btnSubscribe,
          fragmentSubscriptionSuccessOverlay, tvHeading, tvPuzzlesLogIn, tvSubheading);
    }
    // getResourceName gives the package:type/name form of the id, so the message names the view
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
