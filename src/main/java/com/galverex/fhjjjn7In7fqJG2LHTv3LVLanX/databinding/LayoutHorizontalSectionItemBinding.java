/*
 * Wraps one horizontal section item, keeping its root ConstraintLayout, the section-name TextView
 * and the selected-indicator view. inflate builds the tree and hands it to bind. bind looks up the
 * name first and the indicator second, and it only builds the binding when both exist.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutHorizontalSectionItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvSectionName;

    @NonNull
    public final View vSectionSelectedIndicator;

    private LayoutHorizontalSectionItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvSectionName, @NonNull View vSectionSelectedIndicator) {
        this.rootView = rootView;
        this.tvSectionName = tvSectionName;
        this.vSectionSelectedIndicator = vSectionSelectedIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHorizontalSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHorizontalSectionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated root is returned unattached. parent only provides layout params unless
        // attachToParent asks for addView, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_horizontal_section_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHorizontalSectionItemBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so falling out of the block leaves the first ID
        // that returned null. For example, a missing tvSectionName stops the chain before
        // vSectionSelectedIndicator is tried.
        int id;
        missingId: {
            id = R.id.tvSectionName;
            TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
            if (tvSectionName != null) {
                id = R.id.vSectionSelectedIndicator;
                View vSectionSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
                if (vSectionSelectedIndicator != null) {
                    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                    return new LayoutHorizontalSectionItemBinding((ConstraintLayout) rootView, tvSectionName, vSectionSelectedIndicator);
                }
            }
        }
        // The resource name in the message identifies which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
