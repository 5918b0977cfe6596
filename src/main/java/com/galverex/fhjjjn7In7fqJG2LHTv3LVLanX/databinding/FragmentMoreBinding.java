/*
 * Holds typed references to the required views of the fragment_more layout, including four
 * included sub-layouts that are each exposed as their own binding object. inflate builds the tree
 * from the layout and hands its root to bind, and bind can also be given a tree that was built
 * elsewhere. bind resolves thirteen child ids in a fixed order and binds each include as soon as
 * its view is found. It constructs the object only when all of them succeed, so an instance never
 * carries a null field. The first id that cannot be found aborts binding with an exception that
 * names it.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentMoreBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final ProgressBar archivesLoadingSpinner;

    @NonNull
    public final ConstraintLayout btnArchives;

    @NonNull
    public final LinearLayoutCompat btnEpaper;

    @NonNull
    public final LinearLayoutCompat btnSearch;

    /**
     * A binding for an included layout. The views inside that include are reached through this
     * object's own fields, not through fields of this class.
     */
    @NonNull
    public final LayoutFragmentMoreExtrasBinding extras;

    /**
     * bind requires both layoutLoggedIn and layoutNotLoggedIn, so the layout must contain both
     * includes at the same time. Nothing in this class chooses between them.
     */
    @NonNull
    public final LayoutMoreLoggedInBinding layoutLoggedIn;

    @NonNull
    public final LayoutMoreNotLoggedInBinding layoutNotLoggedIn;

    @NonNull
    public final LinearLayoutCompat llSectionHierarchy;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final NestedScrollView svFragmentMore;

    /**
     * Typed as LayoutToolbarMoreBinding, the same toolbar binding type that
     * FragmentMoreAboutUsBinding and FragmentMoreSettingsBinding hold.
     */
    @NonNull
    public final LayoutToolbarMoreBinding toolbar;

    @NonNull
    public final TextView tvArchives;

    @NonNull
    public final TextView tvEpaperButtonText;

    public FragmentMoreBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ProgressBar archivesLoadingSpinner, @NonNull ConstraintLayout btnArchives,
            @NonNull LinearLayoutCompat btnEpaper, @NonNull LinearLayoutCompat btnSearch,
            @NonNull LayoutFragmentMoreExtrasBinding extras,
            @NonNull LayoutMoreLoggedInBinding layoutLoggedIn,
            @NonNull LayoutMoreNotLoggedInBinding layoutNotLoggedIn,
            @NonNull LinearLayoutCompat llSectionHierarchy, @NonNull ProgressBar loadingSpinner,
            @NonNull NestedScrollView svFragmentMore, @NonNull LayoutToolbarMoreBinding toolbar,
            @NonNull TextView tvArchives, @NonNull TextView tvEpaperButtonText) {
        this.rootView = rootView;
        this.archivesLoadingSpinner = archivesLoadingSpinner;
        this.btnArchives = btnArchives;
        this.btnEpaper = btnEpaper;
        this.btnSearch = btnSearch;
        this.extras = extras;
        this.layoutLoggedIn = layoutLoggedIn;
        this.layoutNotLoggedIn = layoutNotLoggedIn;
        this.llSectionHierarchy = llSectionHierarchy;
        this.loadingSpinner = loadingSpinner;
        this.svFragmentMore = svFragmentMore;
        this.toolbar = toolbar;
        this.tvArchives = tvArchives;
        this.tvEpaperButtonText = tvEpaperButtonText;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no parent layout parameters and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is always passed here, so the parent only shapes the layout parameters. Attaching
        // happens separately below, which means attachToParent set to true needs a non-null
        // parent, or addView throws.
        View root = inflater.inflate(R.layout.fragment_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoreBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // Every lookup stores its id first, so a break leaves id pointing at the failed view. For
        // example, if archivesLoadingSpinner is found but btnArchives is not, id stays at
        // R.id.btnArchives and control jumps past the block. None of the later ids, such as
        // btnEpaper or toolbar, are looked up.
        missingId: {
            id = R.id.archivesLoadingSpinner;
            ProgressBar archivesLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (archivesLoadingSpinner == null) {
                break missingId;
            }

            id = R.id.btnArchives;
            ConstraintLayout btnArchives = ViewBindings.findChildViewById(rootView, id);
            if (btnArchives == null) {
                break missingId;
            }

            id = R.id.btnEpaper;
            LinearLayoutCompat btnEpaper = ViewBindings.findChildViewById(rootView, id);
            if (btnEpaper == null) {
                break missingId;
            }

            id = R.id.btnSearch;
            LinearLayoutCompat btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.extras;
            // Includes are first found as plain views, because the concrete view class comes from
            // the included layout; their own bind methods read them afterwards.
            View extras = ViewBindings.findChildViewById(rootView, id);
            if (extras == null) {
                break missingId;
            }
            // Binding the include right here means that a view missing inside extras throws from
            // the included bind before any later id of this layout is checked.
            LayoutFragmentMoreExtrasBinding binding_extras = LayoutFragmentMoreExtrasBinding.bind(extras);

            id = R.id.layoutLoggedIn;
            View layoutLoggedIn = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoggedIn == null) {
                break missingId;
            }
            LayoutMoreLoggedInBinding binding_layoutLoggedIn = LayoutMoreLoggedInBinding.bind(layoutLoggedIn);

            id = R.id.layoutNotLoggedIn;
            View layoutNotLoggedIn = ViewBindings.findChildViewById(rootView, id);
            if (layoutNotLoggedIn == null) {
                break missingId;
            }
            LayoutMoreNotLoggedInBinding binding_layoutNotLoggedIn = LayoutMoreNotLoggedInBinding.bind(layoutNotLoggedIn);

            id = R.id.llSectionHierarchy;
            LinearLayoutCompat llSectionHierarchy = ViewBindings.findChildViewById(rootView, id);
            if (llSectionHierarchy == null) {
                break missingId;
            }

            id = R.id.loadingSpinner;
            ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.svFragmentMore;
            NestedScrollView svFragmentMore = ViewBindings.findChildViewById(rootView, id);
            if (svFragmentMore == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The toolbar include is checked by its own bind, after the three earlier includes and
            // before tvArchives.
            LayoutToolbarMoreBinding binding_toolbar = LayoutToolbarMoreBinding.bind(toolbar);

            id = R.id.tvArchives;
            TextView tvArchives = ViewBindings.findChildViewById(rootView, id);
            if (tvArchives == null) {
                break missingId;
            }

            id = R.id.tvEpaperButtonText;
            TextView tvEpaperButtonText = ViewBindings.findChildViewById(rootView, id);
            if (tvEpaperButtonText == null) {
                break missingId;
            }

            // The four includes go in as their binding objects, not as the raw views found above;
            // the other arguments are the looked-up views, in constructor order.
            return new FragmentMoreBinding((LinearLayoutCompat) rootView, archivesLoadingSpinner,
                    btnArchives, btnEpaper, btnSearch, binding_extras, binding_layoutLoggedIn,
                    binding_layoutNotLoggedIn, llSectionHierarchy, loadingSpinner, svFragmentMore,
                    binding_toolbar, tvArchives, tvEpaperButtonText);
        }
        // Only a break reaches this line. The numeric id is turned into its resource name so the
        // message identifies which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
