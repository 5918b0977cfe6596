/*
 * Holds typed references to the views of the fragment_more_settings layout. Callers get an
 * instance either from inflate, which builds the view tree and then calls bind, or by passing an
 * existing tree straight to bind. bind checks five direct views and one included toolbar in a
 * fixed order, binding the toolbar through its own binding class. An instance exists only once all
 * six are found, so its fields are never null. Otherwise an exception reports the first missing
 * id.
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

public final class FragmentMoreSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final TextView btnAdPrivacy;

    @NonNull
    public final TextView btnNotificationSettings;

    @NonNull
    public final TextView btnPrivacyStatement;

    @NonNull
    public final TextView btnTermsOfUse;

    @NonNull
    public final NestedScrollView svFragmentMoreSettings;

    /**
     * A binding for the included toolbar, built by LayoutToolbarMoreBinding.bind from the view
     * found under the toolbar id. Its inner views are reached through it.
     */
    @NonNull
    public final LayoutToolbarMoreBinding toolbar;

    public FragmentMoreSettingsBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull TextView btnAdPrivacy, @NonNull TextView btnNotificationSettings,
            @NonNull TextView btnPrivacyStatement, @NonNull TextView btnTermsOfUse,
            @NonNull NestedScrollView svFragmentMoreSettings,
            @NonNull LayoutToolbarMoreBinding toolbar) {
        this.rootView = rootView;
        this.btnAdPrivacy = btnAdPrivacy;
        this.btnNotificationSettings = btnNotificationSettings;
        this.btnPrivacyStatement = btnPrivacyStatement;
        this.btnTermsOfUse = btnTermsOfUse;
        this.svFragmentMoreSettings = svFragmentMoreSettings;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoreSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root receives no parent layout parameters and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoreSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and the parent serves only for layout parameters.
        // The optional attach below then calls addView directly, so it needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_more_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoreSettingsBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // id is assigned before each search, so after any break it still names the view that was
        // not found. Because checks run in order, a layout missing both btnPrivacyStatement and
        // btnTermsOfUse reports btnPrivacyStatement.
        missingId: {
            id = R.id.btnAdPrivacy;
            TextView btnAdPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (btnAdPrivacy == null) {
                break missingId;
            }

            id = R.id.btnNotificationSettings;
            TextView btnNotificationSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnNotificationSettings == null) {
                break missingId;
            }

            id = R.id.btnPrivacyStatement;
            TextView btnPrivacyStatement = ViewBindings.findChildViewById(rootView, id);
            if (btnPrivacyStatement == null) {
                break missingId;
            }

            id = R.id.btnTermsOfUse;
            TextView btnTermsOfUse = ViewBindings.findChildViewById(rootView, id);
            if (btnTermsOfUse == null) {
                break missingId;
            }

            id = R.id.svFragmentMoreSettings;
            NestedScrollView svFragmentMoreSettings = ViewBindings.findChildViewById(rootView, id);
            if (svFragmentMoreSettings == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The toolbar's own bind checks its inner views and can throw for one of them, even
            // after this method found the include itself.
            LayoutToolbarMoreBinding binding_toolbar = LayoutToolbarMoreBinding.bind(toolbar);

            return new FragmentMoreSettingsBinding((LinearLayoutCompat) rootView, btnAdPrivacy,
                    btnNotificationSettings, btnPrivacyStatement, btnTermsOfUse,
                    svFragmentMoreSettings, binding_toolbar);
        }
        // Only a break leads here. The id is resolved to its full resource name so the thrown
        // message says which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
