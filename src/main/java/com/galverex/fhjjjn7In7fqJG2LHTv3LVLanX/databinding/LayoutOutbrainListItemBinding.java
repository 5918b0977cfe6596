/*
 * Wraps the recommendation list-item layout, whose root is the OBFrameLayout type from an imported
 * library rather than a platform view. Inside it are two icon ImageViews, a placeholder and a
 * thumbnail ShapeableImageView, an inner ConstraintLayout, a LinearLayout group and three
 * TextViews. inflate creates the tree and passes it to bind. bind looks up the nine children in a
 * fixed order and throws on the first one it cannot find, so a binding is only ever built with
 * every field set. getRoot hands back the OBFrameLayout so callers keep its type without casting.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.outbrain.OBSDK.Viewability.OBFrameLayout;

public final class LayoutOutbrainListItemBinding implements ViewBinding {
    @NonNull
    private final OBFrameLayout rootView;

    /**
     * Looked up first in bind, so a layout missing it reports this ID even if other children are
     * also missing.
     */
    @NonNull
    public final ImageView imageViewOutbrainDisclosure;

    @NonNull
    public final ImageView imageViewOutbrainLogo;

    /**
     * Both image fields are ShapeableImageView, so the lookup result is typed to that class; a
     * view of another class under the same ID would make the assignment fail.
     */
    @NonNull
    public final ShapeableImageView imageViewPlaceholder;

    @NonNull
    public final ShapeableImageView imageViewThumbnail;

    /**
     * An inner ConstraintLayout found by ID, not the root, which is the OBFrameLayout.
     */
    @NonNull
    public final ConstraintLayout layoutArticleListItem;

    @NonNull
    public final LinearLayout llOutbrainClickableGroup;

    @NonNull
    public final TextView textViewItemTitle;

    @NonNull
    public final TextView textViewOutbrainRecommendedToYou;

    /**
     * Looked up last in bind; reaching it means the eight earlier lookups all succeeded.
     */
    @NonNull
    public final TextView textViewSponsoredBy;

    private LayoutOutbrainListItemBinding(@NonNull OBFrameLayout rootView,
            @NonNull ImageView imageViewOutbrainDisclosure, @NonNull ImageView imageViewOutbrainLogo,
            @NonNull ShapeableImageView imageViewPlaceholder,
            @NonNull ShapeableImageView imageViewThumbnail,
            @NonNull ConstraintLayout layoutArticleListItem,
            @NonNull LinearLayout llOutbrainClickableGroup, @NonNull TextView textViewItemTitle,
            @NonNull TextView textViewOutbrainRecommendedToYou,
            @NonNull TextView textViewSponsoredBy) {
        this.rootView = rootView;
        this.imageViewOutbrainDisclosure = imageViewOutbrainDisclosure;
        this.imageViewOutbrainLogo = imageViewOutbrainLogo;
        this.imageViewPlaceholder = imageViewPlaceholder;
        this.imageViewThumbnail = imageViewThumbnail;
        this.layoutArticleListItem = layoutArticleListItem;
        this.llOutbrainClickableGroup = llOutbrainClickableGroup;
        this.textViewItemTitle = textViewItemTitle;
        this.textViewOutbrainRecommendedToYou = textViewOutbrainRecommendedToYou;
        this.textViewSponsoredBy = textViewSponsoredBy;
    }

    @Override
    @NonNull
    public OBFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOutbrainListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOutbrainListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the OBFrameLayout root itself is returned and bound. When
        // attachToParent is true it is added afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_outbrain_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOutbrainListItemBinding bind(@NonNull View rootView) {
        // Before each of the nine lookups, id is set to the ID being searched, and each further
        // lookup runs only inside the success branch of the one before. So the first null result
        // drops out of the block with that exact ID. For example, if imageView_thumbnail is
        // absent, the first three lookups succeed, id is left at R.id.imageView_thumbnail, and the
        // last five children are never searched.
        int id;
        missingId: {
            id = R.id.imageView_outbrain_disclosure;
            ImageView imageViewOutbrainDisclosure = ViewBindings.findChildViewById(rootView, id);
            if (imageViewOutbrainDisclosure != null) {
                id = R.id.imageView_outbrainLogo;
                ImageView imageViewOutbrainLogo = ViewBindings.findChildViewById(rootView, id);
                if (imageViewOutbrainLogo != null) {
                    id = R.id.imageView_placeholder;
                    ShapeableImageView imageViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
                    if (imageViewPlaceholder != null) {
                        id = R.id.imageView_thumbnail;
                        ShapeableImageView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
                        if (imageViewThumbnail != null) {
                            id = R.id.layout_articleListItem;
                            ConstraintLayout layoutArticleListItem = ViewBindings.findChildViewById(rootView, id);
                            if (layoutArticleListItem != null) {
                                id = R.id.llOutbrainClickableGroup;
                                LinearLayout llOutbrainClickableGroup = ViewBindings.findChildViewById(rootView, id);
                                if (llOutbrainClickableGroup != null) {
                                    id = R.id.textView_itemTitle;
                                    TextView textViewItemTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (textViewItemTitle != null) {
                                        id = R.id.textView_outbrainRecommendedToYou;
                                        TextView textViewOutbrainRecommendedToYou = ViewBindings.findChildViewById(rootView, id);
                                        if (textViewOutbrainRecommendedToYou != null) {
                                            id = R.id.textView_sponsored_by;
                                            TextView textViewSponsoredBy = ViewBindings.findChildViewById(rootView, id);
                                            if (textViewSponsoredBy != null) {
                                                // Casting to OBFrameLayout makes the root type a
                                                // precondition: any other root throws
                                                // ClassCastException here, after all nine lookups
                                                // have succeeded.
                                                return new LayoutOutbrainListItemBinding((OBFrameLayout) rootView, imageViewOutbrainDisclosure, imageViewOutbrainLogo, imageViewPlaceholder, imageViewThumbnail, layoutArticleListItem, llOutbrainClickableGroup, textViewItemTitle, textViewOutbrainRecommendedToYou, textViewSponsoredBy);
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
        // getResourceName turns the numeric ID into its package:id/entry name, so the message
        // names the first missing child, e.g. one ending in id/imageView_thumbnail.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
