/*
 * Wraps the list section-header layout, keeping its root ConstraintLayout together with the arrow
 * icon, title text and divider found inside it. Both inflate overloads end in bind, so every
 * instance comes from a full lookup of the three children. A missing child throws before any
 * binding is built, which is why each field can be marked non-null.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleListSectionHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivArrowIcon;

    /**
     * This is the same object as the root view: bind casts the root instead of searching for it
     * among the children.
     */
    @NonNull
    public final ConstraintLayout layoutHeader;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View vTitleDivider;

    private LayoutArticleListSectionHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivArrowIcon, @NonNull ConstraintLayout layoutHeader,
            @NonNull TextView tvTitle, @NonNull View vTitleDivider) {
        this.rootView = rootView;
        this.ivArrowIcon = ivArrowIcon;
        this.layoutHeader = layoutHeader;
        this.tvTitle = tvTitle;
        this.vTitleDivider = vTitleDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutArticleListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutArticleListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout's own root rather than
        // parent, and parent only supplies layout params; the attach is done below. With
        // attachToParent true, parent must not be null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_article_list_section_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutArticleListSectionHeaderBinding bind(@NonNull View rootView) {
        // id always holds the ID last looked up, so the first null result falls out of the block
        // carrying that ID. For example, a layout without tvTitle leaves id equal to R.id.tvTitle,
        // and vTitleDivider is never searched.
        int id;
        missingId: {
            id = R.id.ivArrowIcon;
            AppCompatImageView ivArrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivArrowIcon != null) {
                // A root that is not a ConstraintLayout throws ClassCastException here.
                ConstraintLayout layoutHeader = (ConstraintLayout) rootView;
                id = R.id.tvTitle;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                    id = R.id.vTitleDivider;
                    View vTitleDivider = ViewBindings.findChildViewById(rootView, id);
                    if (vTitleDivider != null) {
                        return new LayoutArticleListSectionHeaderBinding((ConstraintLayout) rootView, ivArrowIcon, layoutHeader, tvTitle, vTitleDivider);
                    }
                }
            }
        }
        // getResourceName yields the full package:id/entry name, so the message names the absent
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
