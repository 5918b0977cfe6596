/*
 * Wraps the headline-only multi-article layout. It holds the root ConstraintLayout and its one
 * articlesParent LinearLayoutCompat, which bind finds by ID. Both inflate overloads funnel into
 * bind, so a binding exists only once that child has been found.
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

public final class LayoutHeadlineOnlyMultiArticleProviderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayoutCompat articlesParent;

    private LayoutHeadlineOnlyMultiArticleProviderBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayoutCompat articlesParent) {
        this.rootView = rootView;
        this.articlesParent = articlesParent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHeadlineOnlyMultiArticleProviderBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHeadlineOnlyMultiArticleProviderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot keeps the layout root as the return value. The optional
        // attach follows, and it throws NullPointerException if attachToParent is true but parent
        // is null.
        View root = inflater.inflate(R.layout.layout_headline_only_multi_article_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHeadlineOnlyMultiArticleProviderBinding bind(@NonNull View rootView) {
        // With a single required view, one lookup and one null check are enough. A null result
        // becomes an exception naming articlesParent.
        int id = R.id.articlesParent;
        LinearLayoutCompat articlesParent = ViewBindings.findChildViewById(rootView, id);
        if (articlesParent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast rather than checked, so a root of another type throws
        // ClassCastException.
        return new LayoutHeadlineOnlyMultiArticleProviderBinding((ConstraintLayout) rootView, articlesParent);
    }
}
