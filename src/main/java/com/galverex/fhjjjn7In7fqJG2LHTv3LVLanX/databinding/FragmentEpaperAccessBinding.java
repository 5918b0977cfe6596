/*
 * Wraps the fragment_epaper_access layout: a ConstraintLayout root plus thirteen children found by
 * id, namely three Groups, a divider View, a ProgressBar and eight TextViews. Both inflate
 * overloads build the tree and pass it to bind. bind searches the ids in a fixed order and returns
 * a binding only when every one is found. Otherwise it throws a NullPointerException naming the
 * first missing id. The root is stored twice, as rootView and as layoutEpaper.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentEpaperAccessBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Group clgEPaperAccess;

  @NonNull
  public final Group clgLoading;

  @NonNull
  public final Group clgNoEpaperAccess;

  /**
   * Typed as plain View, so a view of any class carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Same object as rootView; bind takes it from the cast root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout layoutEpaper;

  @NonNull
  public final ProgressBar subscriptionLoading;

  @NonNull
  public final TextView tvEpaperAccess;

  @NonNull
  public final TextView tvEpaperHowTo;

  @NonNull
  public final TextView tvEpaperHowToTitle;

  @NonNull
  public final TextView tvNoEpaperAccess;

  @NonNull
  public final TextView tvPin;

  @NonNull
  public final TextView tvPinLabel;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvUsernameLabel;

  public FragmentEpaperAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clgEPaperAccess, @NonNull Group clgLoading, @NonNull Group clgNoEpaperAccess,
      @NonNull View divider, @NonNull ConstraintLayout layoutEpaper,
      @NonNull ProgressBar subscriptionLoading, @NonNull TextView tvEpaperAccess,
      @NonNull TextView tvEpaperHowTo, @NonNull TextView tvEpaperHowToTitle,
      @NonNull TextView tvNoEpaperAccess, @NonNull TextView tvPin, @NonNull TextView tvPinLabel,
      @NonNull TextView tvUsername, @NonNull TextView tvUsernameLabel) {
    this.rootView = rootView;
    this.clgEPaperAccess = clgEPaperAccess;
    this.clgLoading = clgLoading;
    this.clgNoEpaperAccess = clgNoEpaperAccess;
    this.divider = divider;
    this.layoutEpaper = layoutEpaper;
    this.subscriptionLoading = subscriptionLoading;
    this.tvEpaperAccess = tvEpaperAccess;
    this.tvEpaperHowTo = tvEpaperHowTo;
    this.tvEpaperHowToTitle = tvEpaperHowToTitle;
    this.tvNoEpaperAccess = tvNoEpaperAccess;
    this.tvPin = tvPin;
    this.tvPinLabel = tvPinLabel;
    this.tvUsername = tvUsername;
    this.tvUsernameLabel = tvUsernameLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpaperAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpaperAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout's own root rather than the
    // parent; the parent only supplies layout params, and addView attaches the root afterwards
    // when asked.
    View root = inflater.inflate(R.layout.fragment_epaper_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpaperAccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Any failed lookup breaks out of this block to the error code after it. id needs no starting
    // value because each break follows an assignment and the block ends in return.
    missingId: {
      id = R.id.clgEPaperAccess;
      Group clgEPaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (clgEPaperAccess == null) {
        break missingId;
      }

      id = R.id.clgLoading;
      Group clgLoading = ViewBindings.findChildViewById(rootView, id);
      if (clgLoading == null) {
        break missingId;
      }

      id = R.id.clgNoEpaperAccess;
      Group clgNoEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (clgNoEpaperAccess == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a ConstraintLayout, so the
      // ProgressBar and TextView lookups after it never run.
      ConstraintLayout layoutEpaper = (ConstraintLayout) rootView;

      // The resource id uses underscores while the field is camel case, so search the layout for
      // subscription_loading, not the field name.
      id = R.id.subscription_loading;
      ProgressBar subscriptionLoading = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLoading == null) {
        break missingId;
      }

      id = R.id.tvEpaperAccess;
      TextView tvEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvEpaperAccess == null) {
        break missingId;
      }

      id = R.id.tvEpaperHowTo;
      TextView tvEpaperHowTo = ViewBindings.findChildViewById(rootView, id);
      if (tvEpaperHowTo == null) {
        break missingId;
      }

      id = R.id.tvEpaperHowToTitle;
      TextView tvEpaperHowToTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpaperHowToTitle == null) {
        break missingId;
      }

      id = R.id.tvNoEpaperAccess;
      TextView tvNoEpaperAccess = ViewBindings.findChildViewById(rootView, id);
      if (tvNoEpaperAccess == null) {
        break missingId;
      }

      id = R.id.tvPin;
      TextView tvPin = ViewBindings.findChildViewById(rootView, id);
      if (tvPin == null) {
        break missingId;
      }

      id = R.id.tvPinLabel;
      TextView tvPinLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPinLabel == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvUsernameLabel;
      TextView tvUsernameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUsernameLabel == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter order. Eight arguments share the
      // type TextView and three share Group, so swapping two of them would still compile but fill
      // the wrong fields.
      return new FragmentEpaperAccessBinding((ConstraintLayout) rootView, clgEPaperAccess, clgLoading,
          clgNoEpaperAccess, divider, layoutEpaper, subscriptionLoading, tvEpaperAccess,
          tvEpaperHowTo, tvEpaperHowToTitle, tvNoEpaperAccess, tvPin, tvPinLabel, tvUsername,
          tvUsernameLabel);
    }
    // Example: if the lookups through tvNoEpaperAccess succeed but tvPin is missing, id holds
    // R.id.tvPin at the break. Its name goes into the message, and tvPinLabel, tvUsername and
    // tvUsernameLabel are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
