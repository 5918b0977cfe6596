/*
 * Binds the puzzle test layout, which holds a spinner and a WebView under a ConstraintLayout root.
 * inflate creates activity_puzzle_test, and bind looks up both children by id, throwing with the
 * name of the first missing id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityPuzzleTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Spinner spinnerPuzzles;

  @NonNull
  public final WebView webviewPuzzle;

  public ActivityPuzzleTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner spinnerPuzzles, @NonNull WebView webviewPuzzle) {
    this.rootView = rootView;
    this.spinnerPuzzles = spinnerPuzzles;
    this.webviewPuzzle = webviewPuzzle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPuzzleTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false; a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_puzzle_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPuzzleTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The spinner is checked before the WebView, so a layout missing both reports spinnerPuzzles.
    missingId: {
      id = R.id.spinnerPuzzles;
      Spinner spinnerPuzzles = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPuzzles == null) {
        break missingId;
      }

      id = R.id.webviewPuzzle;
      WebView webviewPuzzle = ViewBindings.findChildViewById(rootView, id);
      if (webviewPuzzle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityPuzzleTestBinding((ConstraintLayout) rootView, spinnerPuzzles,
          webviewPuzzle);
    }
    // Runs only after a break, when id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
