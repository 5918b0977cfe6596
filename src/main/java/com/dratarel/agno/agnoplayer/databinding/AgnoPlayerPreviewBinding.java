/*
 * Binds the player preview layout, which is inflated straight into a parent the caller supplies,
 * so the binding's root is that parent and not a newly created view. inflate adds the layout's
 * children to the parent and then binds the parent. bind finds five required child views by id in
 * a fixed order and fails on the first one that is missing.
 */
package com.dratarel.agno.agnoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.agno.agnoplayer.R;

public final class AgnoPlayerPreviewBinding implements ViewBinding {
   /**
    * Typed as View because it is whatever parent or view bind receives, not a node the layout
    * creates.
    */
   public final View rootView;
   @NonNull
   public final ImageView bigPlayButton;
   @NonNull
   public final ImageView brandLogo;
   @NonNull
   public final FrameLayout brandLogoWrapper;
   @NonNull
   public final FrameLayout errorOverlay;
   @NonNull
   public final ImageView thumbnail;

   public AgnoPlayerPreviewBinding(@NonNull View rootView, @NonNull ImageView bigPlayButton, @NonNull ImageView brandLogo, @NonNull FrameLayout brandLogoWrapper, @NonNull FrameLayout errorOverlay, @NonNull ImageView thumbnail) {
      this.rootView = rootView;
      this.bigPlayButton = bigPlayButton;
      this.brandLogo = brandLogo;
      this.brandLogoWrapper = brandLogoWrapper;
      this.errorOverlay = errorOverlay;
      this.thumbnail = thumbnail;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }

   @NonNull
   public static AgnoPlayerPreviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
      // Unlike the other bindings, parent is required here because the layout is attached into it
      // and it becomes the root. A null parent is rejected up front with an exception naming the
      // parameter.
      if (parent == null) {
         throw new NullPointerException("parent");
      } else {
         // This inflate form attaches the inflated content to parent and returns parent, so bind
         // below receives the parent itself.
         inflater.inflate(R.layout.agno_player_preview, parent);
         return bind(parent);
      }
   }

   @NonNull
   public static AgnoPlayerPreviewBinding bind(@NonNull View rootView) {
      int id = R.id.bigPlayButton;
      ImageView bigPlayButton = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (bigPlayButton != null) {
         id = R.id.brand_logo;
         ImageView brandLogo = (ImageView)ViewBindings.findChildViewById(rootView, id);
         if (brandLogo != null) {
            id = R.id.brand_logo_wrapper;
            FrameLayout brandLogoWrapper = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
            if (brandLogoWrapper != null) {
               id = R.id.errorOverlay;
               FrameLayout errorOverlay = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
               if (errorOverlay != null) {
                  id = R.id.thumbnail;
                  ImageView thumbnail = (ImageView)ViewBindings.findChildViewById(rootView, id);
                  if (thumbnail != null) {
                     return new AgnoPlayerPreviewBinding(rootView, bigPlayButton, brandLogo, brandLogoWrapper, errorOverlay, thumbnail);
                  }
               }
            }
         }
      }

      // id still holds the id of the first lookup that returned null, so the message names that
      // view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
