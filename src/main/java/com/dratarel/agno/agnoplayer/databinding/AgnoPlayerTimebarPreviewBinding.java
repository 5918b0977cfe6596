/*
 * Binds the timebar preview layout, a LinearLayout root with one required AppCompatTextView child.
 * inflate builds the layout, optionally adds it to parent, and passes it to bind, which checks for
 * the child and throws if it is absent.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;

public final class AgnoPlayerTimebarPreviewBinding implements ViewBinding {
   public final LinearLayout rootView;
   @NonNull
   public final AppCompatTextView chapterTitle;
   /**
    * Same object as rootView; bind casts the root once for each of the two fields.
    */
   @NonNull
   public final LinearLayout rootLayout;

   public AgnoPlayerTimebarPreviewBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView chapterTitle, @NonNull LinearLayout rootLayout) {
      this.rootView = rootView;
      this.chapterTitle = chapterTitle;
      this.rootLayout = rootLayout;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static AgnoPlayerTimebarPreviewBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static AgnoPlayerTimebarPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent only supplies layout params here; the view is added below when attachToParent
      // is true, which then needs a non-null parent.
      View root = inflater.inflate(R.layout.agno_player_timebar_preview, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static AgnoPlayerTimebarPreviewBinding bind(@NonNull View rootView) {
      int id = R.id.chapter_title;
      AppCompatTextView chapterTitle = (AppCompatTextView)ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
         String missingId = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      } else {
         // The root is cast rather than looked up, so a root that is not a LinearLayout throws
         // ClassCastException instead of the missing-view error.
         LinearLayout rootLayout = (LinearLayout)rootView;
         return new AgnoPlayerTimebarPreviewBinding((LinearLayout)rootView, chapterTitle, rootLayout);
      }
   }
}
