/*
 * Wraps the section pager layout, whose root view is itself a ViewPager. bind therefore needs no
 * child lookup, and both fields refer to the same object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class SectionViewPagerFragmentBinding implements ViewBinding {
    @NonNull
    private final ViewPager rootView;

    @NonNull
    public final ViewPager vpSectionsPager;

    private SectionViewPagerFragmentBinding(@NonNull ViewPager rootView,
            @NonNull ViewPager vpSectionsPager) {
        this.rootView = rootView;
        this.vpSectionsPager = vpSectionsPager;
    }

    @Override
    @NonNull
    public ViewPager getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionViewPagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SectionViewPagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout root is returned unattached. Attaching it needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.section_view_pager_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionViewPagerFragmentBinding bind(@NonNull View rootView) {
        // A null root fails here with the message rootView, rather than at the cast or at a later
        // use of the fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The pager is the root, not a child, so it is cast directly. A root that is not a
        // ViewPager throws ClassCastException, and getRoot returns the same instance as
        // vpSectionsPager.
        ViewPager vpSectionsPager = (ViewPager) rootView;

        return new SectionViewPagerFragmentBinding((ViewPager) rootView, vpSectionsPager);
    }
}
