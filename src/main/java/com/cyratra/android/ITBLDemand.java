/*
 * Declares the contract for third-party demand ads. It covers an application id and per-unit
 * placement ids, a debug mode with its debug parameters, and per-unit load callbacks and style
 * properties. It also has calls that attach an ad to a unit, toggle feed visibility, check a
 * WebView placement, load an ad into a WebView and fetch a bidding token.
 */
package com.cyratra.android;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.cyratra.android.utils.TBLDemandAdType;
import com.cyratra.android.utils.TBLDemandLayoutName;
import com.cyratra.android.utils.style_properties.TBLUiStyleProperties;

import java.util.HashMap;

public interface ITBLDemand {

    void setAdType(TBLDemandAdType demandAdType);

    void enableThirdPartyDemandDebugMode();

    void setAudienceNetworkApplicationId(@NonNull String appID);

    /**
     * Unit-scoped methods take the Integer unit id as their key, the same key
     * removeUnitFromDemandManager receives.
     */
    void setAudienceNetworkPlacementId(Integer unitId, @NonNull String placementId);

    void removeUnitFromDemandManager(Integer unitId);

    String getAudienceNetworkPlacementId(Integer unitId);

    String getAudienceNetworkApplicationId();

    void setTBLDemandAdLoadedListener(Integer unitId, TBLDemandViewCallback demandCallback);

    boolean isThirdPartyDemandDebugModeEnabled();

    void setUiStyleProperties(Integer unitId, TBLUiStyleProperties... uiStyleProperties);

    /**
     * The Integer argument is the unit id, as in the other unit-scoped methods.
     */
    void attachDemandAdToUnit(TBLUnit tblUnit, Integer integer, Context context, TBLDemandLayoutName demandLayoutName);

    HashMap<String, String> getThirdPartyDemandDebugParameters(String mode);

    void toggleFeedVisibility(boolean shouldTBLSingleFeedBeVisible);

    boolean isThirdPartyDemandEnabledForPlacement(WebView webView);

    void loadAd(WebView webView, String demandStaticAdType);

    String getAudienceNetworkBiddingToken(Context context);
}
