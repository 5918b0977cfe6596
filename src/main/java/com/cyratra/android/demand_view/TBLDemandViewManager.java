/*
 * Implements the demand interface with no behavior: the constructor keeps nothing and every setter
 * and action method returns without effect. Every query returns a fixed default of null, false or
 * a new empty map, so no call depends on an earlier one.
 */
package com.cyratra.android.demand_view;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.cyratra.android.ITBLDemand;
import com.cyratra.android.TBLDemandViewCallback;
import com.cyratra.android.TBLUnit;
import com.cyratra.android.utils.TBLDemandAdType;
import com.cyratra.android.utils.TBLDemandLayoutName;
import com.cyratra.android.utils.style_properties.TBLUiStyleProperties;

import java.util.HashMap;

public class TBLDemandViewManager implements ITBLDemand {
    /**
     * The context is not stored, so the instance holds no state.
     */
    public TBLDemandViewManager(Context context) {
    }

    @Override
    public void setAdType(TBLDemandAdType demandAdType) {

    }

    @Override
    public void enableThirdPartyDemandDebugMode() {

    }

    @Override
    public void setAudienceNetworkApplicationId(@NonNull String appID) {

    }

    @Override
    public void setAudienceNetworkPlacementId(Integer unitId, @NonNull String placementId) {

    }

    @Override
    public void removeUnitFromDemandManager(Integer unitId) {

    }

    @Override
    public String getAudienceNetworkPlacementId(Integer unitId) {
        // Returns null even after setAudienceNetworkPlacementId, because the setter stores
        // nothing.
        return null;
    }

    @Override
    public String getAudienceNetworkApplicationId() {
        return null;
    }

    @Override
    public void setTBLDemandAdLoadedListener(Integer unitId, TBLDemandViewCallback demandCallback) {

    }

    @Override
    public boolean isThirdPartyDemandDebugModeEnabled() {
        // Stays false after enableThirdPartyDemandDebugMode, since that method does nothing.
        return false;
    }

    @Override
    public void setUiStyleProperties(Integer unitId, TBLUiStyleProperties... uiStyleProperties) {

    }

    @Override
    public void attachDemandAdToUnit(TBLUnit tblUnit, Integer id, Context context, TBLDemandLayoutName demandLayoutName) {

    }

    @Override
    public HashMap<String, String> getThirdPartyDemandDebugParameters(String  s) {
        // A new empty map on each call, whatever mode string is passed, so entries a caller adds
        // never carry over to later calls.
        return new HashMap<>();
    }

    @Override
    public void toggleFeedVisibility(boolean shouldTBLSingleFeedBeVisible) {

    }

    @Override
    public boolean isThirdPartyDemandEnabledForPlacement(WebView webView) {
        // False for every WebView, null included.
        return false;
    }

    @Override
    public void loadAd(WebView webView, String demandStaticAdType) {

    }

    @Override
    public String getAudienceNetworkBiddingToken(Context context) {
        // Null for any context, so callers need a null check before using the token.
        return null;
    }
}
