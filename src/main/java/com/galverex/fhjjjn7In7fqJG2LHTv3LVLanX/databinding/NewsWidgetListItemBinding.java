/*
 * Binds one row of the news widget list: a LinearLayout root holding a thumbnail image and a title
 * text. inflate creates the row and passes its root to bind, which finds the two children by id.
 * bind reuses the root as the row's parent container, so the instance holds the same LinearLayout
 * in two fields. If either child is missing, bind throws with that child's resource name.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class NewsWidgetListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivNewsWidgetItemThumbnail;

  @NonNull
  public final LinearLayout llNewsWidgetItemParent;

  @NonNull
  public final TextView tvNewsWidgetItemTitle;

  public NewsWidgetListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivNewsWidgetItemThumbnail,
      @NonNull LinearLayout llNewsWidgetItemParent, @NonNull TextView tvNewsWidgetItemTitle) {
    this.rootView = rootView;
    this.ivNewsWidgetItemThumbnail = ivNewsWidgetItemThumbnail;
    this.llNewsWidgetItemParent = llNewsWidgetItemParent;
    this.tvNewsWidgetItemTitle = tvNewsWidgetItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWidgetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row's root layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsWidgetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the row's own root as the return value. A list adapter that passes
    // its list as parent gets correct layout params this way without adding the row itself.
    View root = inflater.inflate(R.layout.news_widget_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsWidgetListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any check below skips the return, and id holds the id whose lookup returned
    // null.
    missingId: {
      id = R.id.ivNewsWidgetItemThumbnail;
      ImageView ivNewsWidgetItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivNewsWidgetItemThumbnail == null) {
        break missingId;
      }

      // The parent container is the root itself and needs no lookup. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llNewsWidgetItemParent = (LinearLayout) rootView;

      id = R.id.tvNewsWidgetItemTitle;
      TextView tvNewsWidgetItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsWidgetItemTitle == null) {
        break missingId;
      }

      // rootView and llNewsWidgetItemParent are set from the same object, so changes made through
      // either field affect the same view.
      return new NewsWidgetListItemBinding((LinearLayout) rootView, ivNewsWidgetItemThumbnail,
          llNewsWidgetItemParent, tvNewsWidgetItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
