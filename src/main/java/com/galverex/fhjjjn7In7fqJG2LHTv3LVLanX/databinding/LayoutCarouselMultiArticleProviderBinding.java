/*
 * Wraps the multi-article carousel layout, keeping its root ConstraintLayout with the
 * LinearLayoutCompat and the HorizontalScrollView found under it. inflate builds the view tree and
 * passes it to bind, which looks up articlesParent first and then hsvArticlesParent. It throws if
 * either lookup comes back empty, so a returned binding always holds all three views.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.view.HorizontalScrollView;

public final class LayoutCarouselMultiArticleProviderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayoutCompat articlesParent;

    @NonNull
    public final HorizontalScrollView hsvArticlesParent;

    private LayoutCarouselMultiArticleProviderBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayoutCompat articlesParent,
            @NonNull HorizontalScrollView hsvArticlesParent) {
        this.rootView = rootView;
        this.articlesParent = articlesParent;
        this.hsvArticlesParent = hsvArticlesParent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCarouselMultiArticleProviderBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCarouselMultiArticleProviderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root, not parent. parent
        // only lends layout params, and attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.layout_carousel_multi_article_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCarouselMultiArticleProviderBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. If articlesParent is missing, the scroll view is never
        // searched and the error names articlesParent.
        int id;
        missingId: {
            id = R.id.articlesParent;
            LinearLayoutCompat articlesParent = ViewBindings.findChildViewById(rootView, id);
            if (articlesParent != null) {
                id = R.id.hsvArticlesParent;
                HorizontalScrollView hsvArticlesParent = ViewBindings.findChildViewById(rootView, id);
                if (hsvArticlesParent != null) {
                    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                    return new LayoutCarouselMultiArticleProviderBinding((ConstraintLayout) rootView, articlesParent, hsvArticlesParent);
                }
            }
        }
        // The exception text carries the resource name of the first missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
