/*
 * Wraps the grid multi-article layout, keeping its root ConstraintLayout and the one
 * LinearLayoutCompat child with ID articlesParent. inflate creates the tree and delegates to bind.
 * bind checks only that child, so no lookup chain is needed.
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

public final class LayoutGridMultiArticleProviderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayoutCompat articlesParent;

    private LayoutGridMultiArticleProviderBinding(@NonNull ConstraintLayout rootView,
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
    public static LayoutGridMultiArticleProviderBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGridMultiArticleProviderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate never attaches, so it returns the layout root. Adding it to parent is done by
        // hand and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_grid_multi_article_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGridMultiArticleProviderBinding bind(@NonNull View rootView) {
        // There is only one required child, so a single null check decides between building the
        // binding and throwing with the name of articlesParent.
        int id = R.id.articlesParent;
        LinearLayoutCompat articlesParent = ViewBindings.findChildViewById(rootView, id);
        if (articlesParent == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // ClassCastException if the root view is not a ConstraintLayout.
        return new LayoutGridMultiArticleProviderBinding((ConstraintLayout) rootView, articlesParent);
    }
}
