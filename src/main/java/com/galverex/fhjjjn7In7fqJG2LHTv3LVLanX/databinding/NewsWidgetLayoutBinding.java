/*
 * Binds the news widget layout, which has a list view and a text view used when the list is empty.
 * Unlike the other layouts, it is inflated straight into a required parent, and the parent itself
 * becomes the root that this instance holds. bind then searches that parent's subtree for both
 * children and throws, naming the id, if either is absent.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class NewsWidgetLayoutBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ListView lvNewsWidgetList;

  @NonNull
  public final TextView tvNewsWidgetEmptyView;

  public NewsWidgetLayoutBinding(@NonNull View rootView, @NonNull ListView lvNewsWidgetList,
      @NonNull TextView tvNewsWidgetEmptyView) {
    this.rootView = rootView;
    this.lvNewsWidgetList = lvNewsWidgetList;
    this.tvNewsWidgetEmptyView = tvNewsWidgetEmptyView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation does not stop a null at run time, so a null parent fails here with
    // "parent" as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root adds the inflated views to parent. The View it
    // returns is not used.
    inflater.inflate(R.layout.news_widget_layout, parent);
    // Binds against parent rather than the inflated view, so getRoot returns the caller's parent,
    // and lookups cover everything under it.
    return bind(parent);
  }

  @NonNull
  public static NewsWidgetLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lvNewsWidgetList;
      ListView lvNewsWidgetList = ViewBindings.findChildViewById(rootView, id);
      if (lvNewsWidgetList == null) {
        break missingId;
      }

      id = R.id.tvNewsWidgetEmptyView;
      TextView tvNewsWidgetEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsWidgetEmptyView == null) {
        break missingId;
      }

      return new NewsWidgetLayoutBinding(rootView, lvNewsWidgetList, tvNewsWidgetEmptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
