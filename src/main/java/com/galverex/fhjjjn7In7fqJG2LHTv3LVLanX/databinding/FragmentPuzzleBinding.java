/*
 * Holds typed references to the fragment_puzzle layout: a WebView and two included sub-layouts,
 * each exposed as its own binding. inflate builds the tree from the layout and passes its root to
 * bind; bind can also take a tree built elsewhere. bind resolves the three ids in a fixed order
 * and binds each include as soon as its view is found. It constructs the object only if all three
 * exist, and otherwise throws an exception naming the first missing id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentPuzzleBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LayoutPuzzlesSubsriptionRequiredBinding lSubscriptionRequired;

    /**
     * Typed as ToolbarStandardBinding, not LayoutToolbarMoreBinding, so this toolbar include has
     * its own set of inner views.
     */
    @NonNull
    public final ToolbarStandardBinding toolbar;

    @NonNull
    public final WebView webviewPuzzle;

    public FragmentPuzzleBinding(@NonNull ConstraintLayout rootView,
            @NonNull LayoutPuzzlesSubsriptionRequiredBinding lSubscriptionRequired,
            @NonNull ToolbarStandardBinding toolbar, @NonNull WebView webviewPuzzle) {
        this.rootView = rootView;
        this.lSubscriptionRequired = lSubscriptionRequired;
        this.toolbar = toolbar;
        this.webviewPuzzle = webviewPuzzle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout parameters here. Attaching is done separately
        // below, so a true attachToParent with a null parent throws from addView.
        View root = inflater.inflate(R.layout.fragment_puzzle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPuzzleBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // Each check sets id first, so a break leaves the failed id behind. Because
        // lSubscriptionRequired is checked first, a layout missing both it and the WebView reports
        // lSubscriptionRequired.
        missingId: {
            id = R.id.lSubscriptionRequired;
            View lSubscriptionRequired = ViewBindings.findChildViewById(rootView, id);
            if (lSubscriptionRequired == null) {
                break missingId;
            }
            // The include is bound right away, so views missing inside it throw before toolbar or
            // webviewPuzzle is looked up.
            LayoutPuzzlesSubsriptionRequiredBinding binding_lSubscriptionRequired = LayoutPuzzlesSubsriptionRequiredBinding.bind(lSubscriptionRequired);

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            ToolbarStandardBinding binding_toolbar = ToolbarStandardBinding.bind(toolbar);

            id = R.id.webviewPuzzle;
            WebView webviewPuzzle = ViewBindings.findChildViewById(rootView, id);
            if (webviewPuzzle == null) {
                break missingId;
            }

            return new FragmentPuzzleBinding((ConstraintLayout) rootView,
                    binding_lSubscriptionRequired, binding_toolbar, webviewPuzzle);
        }
        // Only a break gets here. getResourceName turns the id into a readable name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
