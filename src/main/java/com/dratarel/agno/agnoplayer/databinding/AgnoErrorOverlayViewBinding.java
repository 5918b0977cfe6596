/*
 * Binds the error overlay layout, whose root is a FrameLayout holding one required TextView.
 * Callers either inflate the layout, which then calls bind, or call bind on an existing view;
 * either way bind does the lookup and the missing-view check.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;

public final class AgnoErrorOverlayViewBinding implements ViewBinding {
   public final FrameLayout rootView;
   @NonNull
   public final TextView agnoPlaybackErrorTextView;

   public AgnoErrorOverlayViewBinding(@NonNull FrameLayout rootView, @NonNull TextView agnoPlaybackErrorTextView) {
      this.rootView = rootView;
      this.agnoPlaybackErrorTextView = agnoPlaybackErrorTextView;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static AgnoErrorOverlayViewBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static AgnoErrorOverlayViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing parent with attach set to false lets the inflater build layout params from the
      // parent without adding the view. The add happens below only when asked, so attachToParent
      // true needs a non-null parent.
      View root = inflater.inflate(R.layout.agno_error_overlay_view, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static AgnoErrorOverlayViewBinding bind(@NonNull View rootView) {
      int id = R.id.agnoPlaybackErrorTextView;
      TextView agnoPlaybackErrorTextView = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (agnoPlaybackErrorTextView == null) {
         // The resource name, not the raw integer id, goes into the message so the missing view
         // can be recognised.
         String missingId = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      } else {
         return new AgnoErrorOverlayViewBinding((FrameLayout)rootView, agnoPlaybackErrorTextView);
      }
   }
}
