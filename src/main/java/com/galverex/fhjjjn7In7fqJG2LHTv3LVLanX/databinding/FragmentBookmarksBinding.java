/*
 * Wraps the view tree of the fragment_bookmarks layout in an object whose final fields hold the
 * root and eight children found by id, so callers can reach them without searching again. Both
 * inflate overloads build the tree from the layout resource and pass it to bind. bind looks up
 * each required child in a fixed order and either returns a complete binding or throws a
 * NullPointerException naming the first id it did not find. The root must be a ConstraintLayout,
 * and it is stored twice, as rootView and as layoutRoot.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentBookmarksBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Group clgBookmarksAvailable;

  @NonNull
  public final Group clgBookmarksUnavailable;

  @NonNull
  public final ComposeView cvProviderList;

  @NonNull
  public final ImageView ivBookmark;

  /**
   * Refers to the same object as rootView, because bind passes the cast root for both; it is never
   * looked up by id.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final Button showMeButton;

  @NonNull
  public final Spinner spinnerFilterBy;

  @NonNull
  public final TextView textviewNoBookmarks;

  @NonNull
  public final TextView tvToAddBookmarks;

  public FragmentBookmarksBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clgBookmarksAvailable, @NonNull Group clgBookmarksUnavailable,
      @NonNull ComposeView cvProviderList, @NonNull ImageView ivBookmark,
      @NonNull ConstraintLayout layoutRoot, @NonNull Button showMeButton,
      @NonNull Spinner spinnerFilterBy, @NonNull TextView textviewNoBookmarks,
      @NonNull TextView tvToAddBookmarks) {
    this.rootView = rootView;
    this.clgBookmarksAvailable = clgBookmarksAvailable;
    this.clgBookmarksUnavailable = clgBookmarksUnavailable;
    this.cvProviderList = cvProviderList;
    this.ivBookmark = ivBookmark;
    this.layoutRoot = layoutRoot;
    this.showMeButton = showMeButton;
    this.spinnerFilterBy = spinnerFilterBy;
    this.textviewNoBookmarks = textviewNoBookmarks;
    this.tvToAddBookmarks = tvToAddBookmarks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and gets no layout params from a parent;
    // the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout's own root rather than the
    // parent, which is what bind needs. The parent only supplies layout params here, and addView
    // attaches the root afterwards when asked.
    View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookmarksBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // id needs no starting value: each break comes after an assignment to it, and the block cannot
    // fall through because it ends in return.
    missingId: {
      id = R.id.clgBookmarksAvailable;
      Group clgBookmarksAvailable = ViewBindings.findChildViewById(rootView, id);
      if (clgBookmarksAvailable == null) {
        break missingId;
      }

      id = R.id.clgBookmarksUnavailable;
      Group clgBookmarksUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (clgBookmarksUnavailable == null) {
        break missingId;
      }

      id = R.id.cvProviderList;
      ComposeView cvProviderList = ViewBindings.findChildViewById(rootView, id);
      if (cvProviderList == null) {
        break missingId;
      }

      id = R.id.ivBookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, and the
      // lookups after it never run.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.show_me_button;
      Button showMeButton = ViewBindings.findChildViewById(rootView, id);
      if (showMeButton == null) {
        break missingId;
      }

      id = R.id.spinner_filterBy;
      Spinner spinnerFilterBy = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFilterBy == null) {
        break missingId;
      }

      id = R.id.textview_no_bookmarks;
      TextView textviewNoBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (textviewNoBookmarks == null) {
        break missingId;
      }

      id = R.id.tvToAddBookmarks;
      TextView tvToAddBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (tvToAddBookmarks == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view, so every field of the new binding is
      // non-null.
      return new FragmentBookmarksBinding((ConstraintLayout) rootView, clgBookmarksAvailable,
          clgBookmarksUnavailable, cvProviderList, ivBookmark, layoutRoot, showMeButton,
          spinnerFilterBy, textviewNoBookmarks, tvToAddBookmarks);
    }
    // Example: if clgBookmarksAvailable is found but clgBookmarksUnavailable is not, id still
    // holds R.id.clgBookmarksUnavailable at the break. That resource name, in package:type/entry
    // form, goes into the message, and the remaining six lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
