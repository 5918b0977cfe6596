/*
 * Holds typed references to the views of the fragment_more_about_us layout, so callers reach them
 * without repeated id lookups. inflate builds the view tree from the layout and passes its root to
 * bind, and bind can also be called on a tree that already exists. bind looks up each required
 * child id in a fixed order and wraps the included toolbar in its own binding. It builds the
 * object only after every lookup succeeds, so each field of an instance is non-null. The first
 * absent view stops construction with an exception naming its id.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class FragmentMoreAboutUsBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final TextView btnContactUs;

    @NonNull
    public final TextView btnCorpSocialResp;

    @NonNull
    public final TextView btnOurJournalism;

    @NonNull
    public final TextView btnOurStory;

    @NonNull
    public final NestedScrollView svFragmentMoreAboutUs;

    /**
     * A binding for the included toolbar layout, not a raw view: bind wraps the view found under
     * the toolbar id with LayoutToolbarMoreBinding.bind.
     */
    @NonNull
    public final LayoutToolbarMoreBinding toolbar;

    public FragmentMoreAboutUsBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull TextView btnContactUs, @NonNull TextView btnCorpSocialResp,
            @NonNull TextView btnOurJournalism, @NonNull TextView btnOurStory,
            @NonNull NestedScrollView svFragmentMoreAboutUs,
            @NonNull LayoutToolbarMoreBinding toolbar) {
        this.rootView = rootView;
        this.btnContactUs = btnContactUs;
        this.btnCorpSocialResp = btnCorpSocialResp;
        this.btnOurJournalism = btnOurJournalism;
        this.btnOurStory = btnOurStory;
        this.svFragmentMoreAboutUs = svFragmentMoreAboutUs;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoreAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoreAboutUsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so the parent only supplies layout parameters and any
        // attaching is done by hand below. A true attachToParent with a null parent makes addView
        // throw a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_more_about_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoreAboutUsBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // Each step sets id before searching, so when a break leaves the block, id still holds the
        // id that was not found. Checks run top to bottom: if btnOurStory and toolbar were both
        // absent, the error would name btnOurStory and the toolbar lookup would never run.
        missingId: {
            id = R.id.btnContactUs;
            TextView btnContactUs = ViewBindings.findChildViewById(rootView, id);
            if (btnContactUs == null) {
                break missingId;
            }

            id = R.id.btnCorpSocialResp;
            TextView btnCorpSocialResp = ViewBindings.findChildViewById(rootView, id);
            if (btnCorpSocialResp == null) {
                break missingId;
            }

            id = R.id.btnOurJournalism;
            TextView btnOurJournalism = ViewBindings.findChildViewById(rootView, id);
            if (btnOurJournalism == null) {
                break missingId;
            }

            id = R.id.btnOurStory;
            TextView btnOurStory = ViewBindings.findChildViewById(rootView, id);
            if (btnOurStory == null) {
                break missingId;
            }

            id = R.id.svFragmentMoreAboutUs;
            NestedScrollView svFragmentMoreAboutUs = ViewBindings.findChildViewById(rootView, id);
            if (svFragmentMoreAboutUs == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The included layout's bind runs its own checks, so a view missing inside the toolbar
            // throws from there instead of from this method.
            LayoutToolbarMoreBinding binding_toolbar = LayoutToolbarMoreBinding.bind(toolbar);

            return new FragmentMoreAboutUsBinding((LinearLayoutCompat) rootView, btnContactUs,
                    btnCorpSocialResp, btnOurJournalism, btnOurStory, svFragmentMoreAboutUs,
                    binding_toolbar);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
