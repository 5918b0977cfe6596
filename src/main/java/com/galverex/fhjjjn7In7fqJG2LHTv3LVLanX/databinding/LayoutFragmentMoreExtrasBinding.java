/*
 * Binds the more-extras layout, whose root is a LinearLayoutCompat, exposing ten directly found
 * child views plus one nested binding for an included colour-scheme picker. inflate loads the
 * layout and delegates to bind. bind walks the ids in a fixed order, stops at the first absent one
 * and throws a NullPointerException with that id's resource name. For the colour-scheme entry,
 * bind first finds the included view by id and then hands it to
 * LayoutColourSchemePickerBinding.bind, so the checks on that part's children happen there rather
 * than here.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutFragmentMoreExtrasBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Typed as plain View, so bind accepts whatever view class sits under this id.
   */
  @NonNull
  public final View aboutUsDivider;

  @NonNull
  public final ConstraintLayout btnAboutUs;

  @NonNull
  public final LinearLayoutCompat btnBookmarks;

  @NonNull
  public final LinearLayoutCompat btnFeatureTips;

  @NonNull
  public final ConstraintLayout btnGetInTouch;

  @NonNull
  public final LinearLayoutCompat btnManagePlayStoreSub;

  @NonNull
  public final TextView btnPuzzles;

  @NonNull
  public final LinearLayoutCompat btnSettings;

  /**
   * Holds a nested binding rather than a view; its root is the included view found under
   * R.id.layoutColourScheme.
   */
  @NonNull
  public final LayoutColourSchemePickerBinding layoutColourScheme;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvBookmarksCount;

  public LayoutFragmentMoreExtrasBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull View aboutUsDivider, @NonNull ConstraintLayout btnAboutUs,
      @NonNull LinearLayoutCompat btnBookmarks, @NonNull LinearLayoutCompat btnFeatureTips,
      @NonNull ConstraintLayout btnGetInTouch, @NonNull LinearLayoutCompat btnManagePlayStoreSub,
      @NonNull TextView btnPuzzles, @NonNull LinearLayoutCompat btnSettings,
      @NonNull LayoutColourSchemePickerBinding layoutColourScheme, @NonNull TextView tvAppVersion,
      @NonNull TextView tvBookmarksCount) {
    this.rootView = rootView;
    this.aboutUsDivider = aboutUsDivider;
    this.btnAboutUs = btnAboutUs;
    this.btnBookmarks = btnBookmarks;
    this.btnFeatureTips = btnFeatureTips;
    this.btnGetInTouch = btnGetInTouch;
    this.btnManagePlayStoreSub = btnManagePlayStoreSub;
    this.btnPuzzles = btnPuzzles;
    this.btnSettings = btnSettings;
    this.layoutColourScheme = layoutColourScheme;
    this.tvAppVersion = tvAppVersion;
    this.tvBookmarksCount = tvBookmarksCount;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentMoreExtrasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentMoreExtrasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching happens in the next step and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_fragment_more_extras, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentMoreExtrasBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.aboutUsDivider;
      View aboutUsDivider = ViewBindings.findChildViewById(rootView, id);
      if (aboutUsDivider == null) {
        break missingId;
      }

      id = R.id.btnAboutUs;
      // A view of an incompatible class under a typed id such as this one fails with
      // ClassCastException at assignment, not with the missing-view report.
      ConstraintLayout btnAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (btnAboutUs == null) {
        break missingId;
      }

      id = R.id.btnBookmarks;
      LinearLayoutCompat btnBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarks == null) {
        break missingId;
      }

      id = R.id.btnFeatureTips;
      LinearLayoutCompat btnFeatureTips = ViewBindings.findChildViewById(rootView, id);
      if (btnFeatureTips == null) {
        break missingId;
      }

      id = R.id.btnGetInTouch;
      ConstraintLayout btnGetInTouch = ViewBindings.findChildViewById(rootView, id);
      if (btnGetInTouch == null) {
        break missingId;
      }

      id = R.id.btnManagePlayStoreSub;
      LinearLayoutCompat btnManagePlayStoreSub = ViewBindings.findChildViewById(rootView, id);
      if (btnManagePlayStoreSub == null) {
        break missingId;
      }

      id = R.id.btnPuzzles;
      TextView btnPuzzles = ViewBindings.findChildViewById(rootView, id);
      if (btnPuzzles == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      LinearLayoutCompat btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.layoutColourScheme;
      // Found as a plain View because only the nested bind needs it; a null result still takes the
      // normal missing-id path.
      View layoutColourScheme = ViewBindings.findChildViewById(rootView, id);
      if (layoutColourScheme == null) {
        break missingId;
      }
      // Any exception thrown inside the nested bind is not caught here, so it propagates in place
      // of this method's missing-view report.
      LayoutColourSchemePickerBinding binding_layoutColourScheme = LayoutColourSchemePickerBinding.bind(layoutColourScheme);

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvBookmarksCount;
      TextView tvBookmarksCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarksCount == null) {
        break missingId;
      }

      // The root cast requires a LinearLayoutCompat; a root of another class throws
      // ClassCastException even though every child lookup passed.
      return new LayoutFragmentMoreExtrasBinding((LinearLayoutCompat) rootView, aboutUsDivider,
          btnAboutUs, btnBookmarks, btnFeatureTips, btnGetInTouch, btnManagePlayStoreSub,
          btnPuzzles, btnSettings, binding_layoutColourScheme, tvAppVersion, tvBookmarksCount);
    }
    // Example: a layout lacking only tvBookmarksCount passes the ten earlier lookups and the
    // nested bind, then reports tvBookmarksCount's resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
