/*
 * Keeps the context, base URL, bridge and sections configuration given at construction, tracks
 * whether the hosting activity is on through a flag that starts true and is changed with
 * setIsActivityOn, and builds a per-section interstitial ad URL.
 */
package ie.brisavia.util;

import android.content.Context;
import android.text.TextUtils;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.UserAction;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;

public class InterstitialAdsDelegate {

	public static final String TAG = "InterstitialAdsDelegate";

	private Context mContext;
	private String baseUrl;
	private boolean isActivityOn;
	private Bridge bridge;
	private Sections mSectionsConfig;
	@SuppressWarnings("unused")
	private UserAction userAction;

	public InterstitialAdsDelegate(Context context, String baseUrl, Bridge bridge, Sections sectionsConfig) {
		this.mContext = context;
		this.baseUrl = baseUrl;
		this.isActivityOn = true;
		this.bridge = bridge;
		this.mSectionsConfig = sectionsConfig;
	}

	public void setIsActivityOn(boolean isActivityOn) {
		this.isActivityOn = isActivityOn;
	}
	
	/**
	 * Returns null if the section's ad unit name or the base URL is empty; base "b" with ad unit
	 * "news" yields "b/news/interstitial".
	 */
	private String buildUrl(Section section) {
		String url = null;
		String adUnitName = section.getAdUnitName();
		if(!TextUtils.isEmpty(adUnitName) && !TextUtils.isEmpty(baseUrl)) {
			url = baseUrl + "/" + adUnitName + "/" + "interstitial";
		}
		return url;
	}

	public void loadInterstitialAd(Section section, int timeSpent) {

	}

	public void displayInterstitialAd(UserAction userAction, String adUnitName) {

	}

	private void setupInterstitialAdListener() {
		
	}

}
