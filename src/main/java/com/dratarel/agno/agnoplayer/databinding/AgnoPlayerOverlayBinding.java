/*
 * Binds the player overlay layout, whose root is an AspectRatioFrameLayout, to typed fields for
 * its ten required child views plus the root itself. inflate builds the layout and hands it to
 * bind. bind looks each child up by id in a fixed order and builds the binding only when all of
 * them are found. The fields are final and set once in the constructor, so a binding reflects the
 * view tree as it was at bind time.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

public final class AgnoPlayerOverlayBinding implements ViewBinding {
   /**
    * rootView and agnoOverlayRoot hold the same object, because bind takes the overlay root from
    * the root view itself.
    */
   public final AspectRatioFrameLayout rootView;
   @NonNull
   public final FrameLayout agnoContentOverlay;
   @NonNull
   public final FrameLayout agnoErrorOverlay;
   @NonNull
   public final TextView agnoOfflineErrorTextView;
   @NonNull
   public final ImageView agnoOfflineImage;
   @NonNull
   public final FrameLayout agnoOfflineOverlay;
   @NonNull
   public final AspectRatioFrameLayout agnoOverlayRoot;
   @NonNull
   public final ImageView bigPlayButton;
   @NonNull
   public final ImageView brandLogo;
   @NonNull
   public final FrameLayout brandLogoWrapper;
   @NonNull
   public final Guideline rightGuideline;
   @NonNull
   public final ImageView thumbnail;

   /**
    * Takes views already found by bind and checks none of them, so any other caller must supply
    * the matching views.
    */
   public AgnoPlayerOverlayBinding(@NonNull AspectRatioFrameLayout rootView, @NonNull FrameLayout agnoContentOverlay, @NonNull FrameLayout agnoErrorOverlay, @NonNull TextView agnoOfflineErrorTextView, @NonNull ImageView agnoOfflineImage, @NonNull FrameLayout agnoOfflineOverlay, @NonNull AspectRatioFrameLayout agnoOverlayRoot, @NonNull ImageView bigPlayButton, @NonNull ImageView brandLogo, @NonNull FrameLayout brandLogoWrapper, @NonNull Guideline rightGuideline, @NonNull ImageView thumbnail) {
      this.rootView = rootView;
      this.agnoContentOverlay = agnoContentOverlay;
      this.agnoErrorOverlay = agnoErrorOverlay;
      this.agnoOfflineErrorTextView = agnoOfflineErrorTextView;
      this.agnoOfflineImage = agnoOfflineImage;
      this.agnoOfflineOverlay = agnoOfflineOverlay;
      this.agnoOverlayRoot = agnoOverlayRoot;
      this.bigPlayButton = bigPlayButton;
      this.brandLogo = brandLogo;
      this.brandLogoWrapper = brandLogoWrapper;
      this.rightGuideline = rightGuideline;
      this.thumbnail = thumbnail;
   }

   @Override
   @NonNull
   public AspectRatioFrameLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static AgnoPlayerOverlayBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static AgnoPlayerOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Here parent only supplies layout params; the view is added below when attachToParent is
      // true, which then needs a non-null parent.
      View root = inflater.inflate(R.layout.agno_player_overlay, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static AgnoPlayerOverlayBinding bind(@NonNull View rootView) {
      // id is reassigned before each lookup, so when a lookup returns null and the nested ifs fall
      // through, it still holds the id that failed. For example, if agnoContentOverlay and
      // agnoErrorOverlay are found but agnoOfflineErrorTextView is not, the error names
      // agnoOfflineErrorTextView and the later views are never searched.
      int id = R.id.agnoContentOverlay;
      FrameLayout agnoContentOverlay = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
      if (agnoContentOverlay != null) {
         id = R.id.agnoErrorOverlay;
         FrameLayout agnoErrorOverlay = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
         if (agnoErrorOverlay != null) {
            id = R.id.agnoOfflineErrorTextView;
            TextView agnoOfflineErrorTextView = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (agnoOfflineErrorTextView != null) {
               id = R.id.agnoOfflineImage;
               ImageView agnoOfflineImage = (ImageView)ViewBindings.findChildViewById(rootView, id);
               if (agnoOfflineImage != null) {
                  id = R.id.agnoOfflineOverlay;
                  FrameLayout agnoOfflineOverlay = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
                  if (agnoOfflineOverlay != null) {
                     // The root itself is used here rather than a child lookup, so there is no
                     // null check; a root of any other type throws ClassCastException at this
                     // cast.
                     AspectRatioFrameLayout agnoOverlayRoot = (AspectRatioFrameLayout)rootView;
                     id = R.id.bigPlayButton;
                     ImageView bigPlayButton = (ImageView)ViewBindings.findChildViewById(rootView, id);
                     if (bigPlayButton != null) {
                        id = R.id.brand_logo;
                        ImageView brandLogo = (ImageView)ViewBindings.findChildViewById(rootView, id);
                        if (brandLogo != null) {
                           id = R.id.brand_logo_wrapper;
                           FrameLayout brandLogoWrapper = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
                           if (brandLogoWrapper != null) {
                              id = R.id.right_guideline;
                              // findChildViewById searches only below the root, so each id must
                              // belong to a descendant and not to the root.
                              Guideline rightGuideline = (Guideline)ViewBindings.findChildViewById(rootView, id);
                              if (rightGuideline != null) {
                                 id = R.id.thumbnail;
                                 ImageView thumbnail = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                 if (thumbnail != null) {
                                    return new AgnoPlayerOverlayBinding((AspectRatioFrameLayout)rootView, agnoContentOverlay, agnoErrorOverlay, agnoOfflineErrorTextView, agnoOfflineImage, agnoOfflineOverlay, agnoOverlayRoot, bigPlayButton, brandLogo, brandLogoWrapper, rightGuideline, thumbnail);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only by falling out of the nested checks, which happens only when some lookup
      // returned null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
