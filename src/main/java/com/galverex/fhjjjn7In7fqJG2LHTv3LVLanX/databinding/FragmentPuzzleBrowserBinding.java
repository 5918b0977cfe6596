/*
 * Holds typed references to the views of the fragment_puzzle_browser layout: two FlexboxLayout
 * containers from the Google flexbox library, a ScrollView, three text views, a plain divider view
 * and an included toolbar. inflate builds the tree and hands its root to bind, and bind also works
 * on a tree built elsewhere. bind looks up eight child ids in a fixed order and wraps the toolbar
 * include in ToolbarStandardBinding. It creates the object only after every lookup succeeds, so no
 * field of an instance is null. The first failed lookup instead throws an exception carrying that
 * view's resource name.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.flexbox.FlexboxLayout;

public final class FragmentPuzzleBrowserBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A FlexboxLayout from the flexbox library, which lays its children out in wrapping rows
     * rather than a single line.
     */
    @NonNull
    public final FlexboxLayout fblPuzzles;

    @NonNull
    public final FlexboxLayout fblPuzzlesHeader;

    @NonNull
    public final ScrollView svPuzzlesBrowser;

    /**
     * A binding for the included toolbar, of the same ToolbarStandardBinding type that
     * FragmentPuzzleBinding holds.
     */
    @NonNull
    public final ToolbarStandardBinding toolbar;

    @NonNull
    public final TextView tvPuzzlesLogIn;

    @NonNull
    public final TextView tvPuzzlesSubscribeHere;

    @NonNull
    public final TextView tvPuzzlesSubscribersOnly;

    /**
     * Held only as a View, since bind asks for no narrower type for this id.
     */
    @NonNull
    public final View vDividerLine;

    public FragmentPuzzleBrowserBinding(@NonNull ConstraintLayout rootView,
            @NonNull FlexboxLayout fblPuzzles, @NonNull FlexboxLayout fblPuzzlesHeader,
            @NonNull ScrollView svPuzzlesBrowser, @NonNull ToolbarStandardBinding toolbar,
            @NonNull TextView tvPuzzlesLogIn, @NonNull TextView tvPuzzlesSubscribeHere,
            @NonNull TextView tvPuzzlesSubscribersOnly, @NonNull View vDividerLine) {
        this.rootView = rootView;
        this.fblPuzzles = fblPuzzles;
        this.fblPuzzlesHeader = fblPuzzlesHeader;
        this.svPuzzlesBrowser = svPuzzlesBrowser;
        this.toolbar = toolbar;
        this.tvPuzzlesLogIn = tvPuzzlesLogIn;
        this.tvPuzzlesSubscribeHere = tvPuzzlesSubscribeHere;
        this.tvPuzzlesSubscribersOnly = tvPuzzlesSubscribersOnly;
        this.vDividerLine = vDividerLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPuzzleBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent leaves the root without parent layout parameters and unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPuzzleBrowserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here. The parent only supplies layout parameters, and the
        // later addView needs it to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_puzzle_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPuzzleBrowserBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // Every lookup sets id before searching, so a break carries the failed id out of the
        // block. For example, if fblPuzzles and fblPuzzlesHeader are found but svPuzzlesBrowser is
        // not, id stays at R.id.svPuzzlesBrowser and nothing after it is checked.
        missingId: {
            id = R.id.fblPuzzles;
            FlexboxLayout fblPuzzles = ViewBindings.findChildViewById(rootView, id);
            if (fblPuzzles == null) {
                break missingId;
            }

            id = R.id.fblPuzzlesHeader;
            FlexboxLayout fblPuzzlesHeader = ViewBindings.findChildViewById(rootView, id);
            if (fblPuzzlesHeader == null) {
                break missingId;
            }

            id = R.id.svPuzzlesBrowser;
            ScrollView svPuzzlesBrowser = ViewBindings.findChildViewById(rootView, id);
            if (svPuzzlesBrowser == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The toolbar's own bind checks its inner views, so it can throw before tvPuzzlesLogIn
            // is ever looked up.
            ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

            id = R.id.tvPuzzlesLogIn;
            TextView tvPuzzlesLogIn = ViewBindings.findChildViewById(rootView, id);
            if (tvPuzzlesLogIn == null) {
                break missingId;
            }

            id = R.id.tvPuzzlesSubscribeHere;
            TextView tvPuzzlesSubscribeHere = ViewBindings.findChildViewById(rootView, id);
            if (tvPuzzlesSubscribeHere == null) {
                break missingId;
            }

            id = R.id.tvPuzzlesSubscribersOnly;
            TextView tvPuzzlesSubscribersOnly = ViewBindings.findChildViewById(rootView, id);
            if (tvPuzzlesSubscribersOnly == null) {
                break missingId;
            }

            id = R.id.vDividerLine;
            View vDividerLine = ViewBindings.findChildViewById(rootView, id);
            if (vDividerLine == null) {
                break missingId;
            }

            // The toolbar goes in as its binding object. The rest are the views found above, in
            // the constructor's order.
            return new FragmentPuzzleBrowserBinding((ConstraintLayout) rootView, fblPuzzles,
                    fblPuzzlesHeader, svPuzzlesBrowser, binding_toolbar, tvPuzzlesLogIn,
                    tvPuzzlesSubscribeHere, tvPuzzlesSubscribersOnly, vDividerLine);
        }
        // Only a break reaches this line. The numeric id is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
