/*
 * Holds the app's general configuration as read from JSON by Jackson. Each annotated field is
 * filled from the key named in its annotation, and a field whose key is absent keeps its
 * initializer, or Java's 0, false or null when it has none. Most accessors return a field as it
 * stands, but a few convert or guard it: the two Grapeshot switches turn an int into a boolean,
 * and the Netlify URL getter maps null to an empty string. Two values are derived on first access
 * and cached in fields: the provider array is passed once through ProviderUtilsKt.sortProviders,
 * and a section map is built once from the section list by SectionUtilsKt.getMapForSectionArray.
 */
package ie.brisavia.model.generalconfig;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ie.brisavia.model.Widget;
import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.model.generalconfig.provider.SideMenuConfiguration;
import ie.brisavia.util.ProviderUtilsKt;
import ie.brisavia.util.SectionUtilsKt;

import java.util.ArrayList;
import java.util.Map;

/**
 * No constructor is declared, so Jackson uses the implicit no-argument one. That constructor runs
 * every field initializer below before any JSON value is assigned, which is what makes those
 * initializers act as defaults.
 */
public class Sections {

    /**
     * Sentinel used as the initial value of every flag*DisplayDuration field. A config that omits
     * one of those keys therefore yields -1 from the matching getter rather than 0, so callers can
     * tell "not configured" apart from a zero duration.
     */
    public static final int DISPLAY_DURATION_UNTIL_OFF = -1;

    /**
     * Has no initializer, so it is null when the key is absent. getSectionMap builds its cached
     * map from this list on first call.
     */
    @JsonProperty("sections")
    private ArrayList<Section> sections;

    @JsonProperty("baseMobAd")
    private String baseMobAd;

    @JsonProperty("networkId")
    private String networkId;

    @JsonProperty("queryParams")
    private String queryParams;

    @JsonProperty("baseApiUrl")
    private String baseApiUrl;

    @JsonProperty("baseArticleUrl")
    private String baseArticleUrl;

    /**
     * The three position arrays have no initializer, so their getters return null, not an empty
     * array, when the key is absent.
     */
    @JsonProperty("nativePositions")
    private int[] nativePositions;

    @JsonProperty("mpuPositions")
    private int[] mpuPositions;

    @JsonProperty("taboolaAdPositions")
    private int[] taboolaAdPositions;

    @JsonProperty("applicationColor")
    private int[] applicationColor;

    @JsonProperty("applicationHighlightColor")
    private int[] applicationHighlightColor;

    /**
     * These ints and the two booleans below have no initializer and read as 0 or false when their
     * keys are missing.
     */
    @JsonProperty("maxArticles")
    private int maxArticles;

    @JsonProperty("adobeCurrentPageNameTimeoutInSeconds")
    private int adobeCurrentPageNameTimeoutInSeconds;

    @JsonProperty("interstitialRateCapInSeconds")
    private int interstitialRateCapInSeconds;

    @JsonProperty("mpuAdsEnabled")
    private boolean mpuAdsEnabled;

    @JsonProperty("tuneEnabled")
    private boolean tuneEnabled;

    @JsonProperty("widgets")
    private ArrayList<Widget> widgets;

    /**
     * Each of the six flag durations starts at DISPLAY_DURATION_UNTIL_OFF and is replaced only
     * when its key appears in the JSON.
     */
    @JsonProperty("flagBreakingDisplayDuration")
    private int flagBreakingDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagLatestDisplayDuration")
    private int flagLatestDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagLiveDisplayDuration")
    private int flagLiveDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagExclusiveDisplayDuration")
    private int flagExclusiveDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagMegaBreakingDisplayDuration")
    private int flagMegaBreakingDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagRevealedDisplayDuration")
    private int flagRevealedDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("configRefreshRateCapInSeconds")
    private int configRefreshRateCapInSeconds = 0;

    @JsonProperty("disableDeduplication")
    private boolean disableDeduplication = false;

    /**
     * An empty-string initializer only covers a missing key. An explicit JSON null would still set
     * the field to null, and this getter passes that null through unchanged.
     */
    @JsonProperty("nativeArticleCellSponsoredLabelText")
    private String nativeArticleCellSponsoredLabelText = "";

    @JsonProperty("muteAudioInAds")
    private boolean muteAudioInAds = false;

    /**
     * Holds the array exactly as deserialized. The first getProviders call overwrites it with the
     * result of ProviderUtilsKt.sortProviders, so later reads see that result instead.
     */
    @JsonProperty("providers")
    private Provider[] mProviders;

    /**
     * Not bound to any JSON key in this class. It flips to true after the first getProviders call,
     * so the sort step runs at most once per instance.
     */
    private boolean mProvidersProcessed = false;

    @JsonProperty("gigya")
    private GigyaConfig mGigyaConfig;

    @JsonProperty("outbrainConfig")
    private OutbrainConfigParcelable outbrainConfig;

    /**
     * Stored as ints but exposed as booleans. Only the value 1 counts as true, and the default 0
     * reads as false.
     */
    @JsonProperty("disableGrapeshotApiRequests")
    private int disableGrapeshotApiRequests = 0;

    @JsonProperty("disableSendingGrapeshot")
    private int disableSendingGrapeshot = 0;

    /**
     * Value returned by getGrapeshotDefaultString when the config leaves this key out.
     */
    @JsonProperty("grapeshotDefaultString")
    private String grapeshotDefaultString = "['gv_safe']";

    /**
     * Starts as an empty list, so callers can iterate without a null check unless the JSON sends
     * an explicit null.
     */
    @JsonProperty("videoUrlReplacement")
    private ArrayList<VideoUrlReplacement> videoReplacements = new ArrayList<>();

    @JsonProperty("flipPaySdk")
    private FlipPayConfig mFlipPayConfig;

    /**
     * The three member-centre URLs default to an empty string, unlike the about-us and legal URLs
     * further down, which default to null.
     */
    @JsonProperty("memberCentreUrl")
    private String memberCentreUrl = "";

    @JsonProperty("memberCentreUrlRegistrationFlow")
    private String memberCentreUrlRegistrationFlow = "";

    @JsonProperty("memberCentreUrlCompleteFPD")
    private String memberCentreUrlCompleteFPD = "";

    @JsonProperty("insertSubscriptionsAfterParagraph")
    private int insertSubscriptionsAfterParagraph;

    @JsonProperty("insertMeteredBlockerAfterParagraph")
    private int insertMeteredBlockerAfterParagraph;

    @JsonProperty("inArticleMpuConfig")
    private ArticleMpuConfig inArticleMpuConfig;

    @JsonProperty("sectionLabelBackgroundColor")
    private int[] sectionLabelBackgroundColor;

    @JsonProperty("readMoreButtonText")
    private String readMoreButtonText = "";

    @JsonProperty("disableInArticleDeskedSectionNameDisplay")
    private boolean disableInArticleDeskedSectionNameDisplay = false;

    @JsonProperty("homeDeliveryUrl")
    private String homeDeliveryUrl = "";

    /**
     * The JSON key differs from the field name and its getter, getSideMenuConfig, so a search by
     * key will not find the getter.
     */
    @JsonProperty("menuButtonContentIndication")
    private SideMenuConfiguration sideMenuConfig = null;

    @JsonProperty("regionalMappings")
    private Map<String, String> regionalMappings = null;

    @JsonProperty("teads")
    private TeadsConfig teadsConfig = null;

    @JsonProperty("cmsId")
    private String cmsId = "";

    @JsonProperty("homeScreenWidgetFeedUrl")
    private String homeScreenWidgetFeedUrl = "";

    @JsonProperty("mandatoryFirstPartyDataFields")
    private String[] mandatoryFirstPartyDataFields = null;

    /**
     * Public and set to an empty array, so when the key is absent readers get length 0 rather than
     * null.
     */
    @JsonProperty("bottomNavConfig")
    public BottomNavItem[] bottomNavItems = new BottomNavItem[0];

    /**
     * These URLs default to null, so callers must check for null before using them.
     */
    @JsonProperty("aboutUsOurStoryUrl")
    private String aboutUsOurStoryUrl = null;

    @JsonProperty("aboutUsCorporateUrl")
    private String aboutUsCorporateUrl = null;

    @JsonProperty("aboutUsOurJournalismUrl")
    private String aboutUsOurJournalismUrl = null;

    @JsonProperty("aboutUsContactUsUrl")
    private String aboutUsContactUsUrl = null;

    @JsonProperty("termsAndConditionsUrl")
    private String termsAndConditionsUrl = null;

    @JsonProperty("privacyPolicyUrl")
    private String privacyPolicyUrl = null;

    @JsonProperty("discoverMorePremiumUrl")
    private String discoverMorePremiumUrl = null;

    @JsonProperty("discoverMorePremiumPlusUrl")
    private String discoverMorePremiumPlusUrl = null;

    @JsonProperty("puzzlesConfig")
    private PuzzlesConfig puzzlesConfig = null;

    @JsonProperty("homeSectionPath")
    private String homeSectionPath = null;

    @JsonProperty("glitrHomePageSectionName")
    private String glitrHomePageSectionName = null;

    @JsonProperty("glitrHomePageSectionTreesName")
    private String glitrHomePageSectionTreesName = null;

    @JsonProperty("scheduling")
    private Schedule[] scheduling = null;

    @JsonProperty("showTimestamp")
    private boolean showTimestamp = false;

    @JsonProperty("showReadingTime")
    private boolean showReadingTime = false;

    @JsonProperty("hideDuplicateArticles")
    private boolean hideDuplicateArticles = false;

    /**
     * Besides this empty-string default, getNetlifyBaseUrl also maps an explicit JSON null to an
     * empty string.
     */
    @JsonProperty("netlifyBaseUrl")
    private String netlifyBaseUrl = "";

    @JsonProperty("disablePromptForReview")
    private boolean disablePromptForReview = false;

    @JsonProperty("priceChangeConfig")
    private PriceChangeConfig priceChangeConfig = null;

    @JsonIgnore
    private Map<String, Section> sectionMap = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// GETTERS ///////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public ArrayList<Section> getSections() {
        return sections;
    }

    public String getBaseMobAd() {
        return baseMobAd;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    public String getBaseArticleUrl() {
        return baseArticleUrl;
    }

    public int[] getNativePositions() {
        return nativePositions;
    }

    public int[] getMpuPositions() {
        return mpuPositions;
    }

    public int[] getTaboolaAdPositions() {
        return taboolaAdPositions;
    }

    public int[] getApplicationColor() {
        return applicationColor;
    }

    public int[] getApplicationHighlightColor() {
        return applicationHighlightColor;
    }

    public int getMaxArticles() {
        return maxArticles;
    }

    public int getAdobeCurrentPageNameTimeoutInSeconds() {
        return adobeCurrentPageNameTimeoutInSeconds;
    }

    public int getInterstitialRateCapInSeconds() {
        return interstitialRateCapInSeconds;
    }

    public boolean isMpuAdsEnabled() {
        return mpuAdsEnabled;
    }

    public boolean isTuneEnabled() {
        return tuneEnabled;
    }

    /**
     * Public setters like this one let a value be changed after deserialization; the new value is
     * read by every later getter call.
     */
    public void setTuneEnabled(boolean tuneEnabled) {
        this.tuneEnabled = tuneEnabled;
    }

    public ArrayList<Widget> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<Widget> widgets) {
        this.widgets = widgets;
    }

    public int getFlagBreakingDisplayDuration() {
        return flagBreakingDisplayDuration;
    }

    public int getFlagLatestDisplayDuration() {
        return flagLatestDisplayDuration;
    }

    public int getFlagLiveDisplayDuration() {
        return flagLiveDisplayDuration;
    }

    public int getFlagExclusiveDisplayDuration() {
        return flagExclusiveDisplayDuration;
    }

    public int getFlagMegaBreakingDisplayDuration() {
        return flagMegaBreakingDisplayDuration;
    }

    public int getFlagRevealedDisplayDuration() {
        return flagRevealedDisplayDuration;
    }

    public int getConfigRefreshRateCapInSeconds() {
        return configRefreshRateCapInSeconds;
    }

    public boolean getDisableDeduplication() {
        return disableDeduplication;
    }

    public String getNativeArticleCellSponsoredLabelText() {
        return nativeArticleCellSponsoredLabelText;
    }

    public boolean getMuteAudioInAds() { return muteAudioInAds; }

    public Provider[] getProviders() {
        // On the first call, sortProviders receives the raw array and its result replaces
        // mProviders. Any later call skips this block and returns that same stored array.
        if (!mProvidersProcessed) {
            mProviders = ProviderUtilsKt.sortProviders(mProviders);
            mProvidersProcessed = true;
        }
        return mProviders;
    }

    public GigyaConfig getGigyaConfig() {
        return mGigyaConfig;
    }

    public OutbrainConfigParcelable getOutbrainConfig() {
        return outbrainConfig;
    }

    public void setOutbrainConfig(OutbrainConfigParcelable outbrainConfig) {
        this.outbrainConfig = outbrainConfig;
    }

    public boolean getDisableGrapeshotApiRequests() {
        // Example: 1 returns true, while 0 (the default) or any other number such as 2 returns
        // false.
        return disableGrapeshotApiRequests == 1;
    }

    public boolean getDisableSendingGrapeshot() {
        // Follows the same rule as getDisableGrapeshotApiRequests: only an exact 1 means disabled.
        return disableSendingGrapeshot == 1;
    }

    public String getGrapeshotDefaultString() {
        return grapeshotDefaultString;
    }

    public ArrayList<VideoUrlReplacement> getVideoReplacements() {
        return videoReplacements;
    }

    public FlipPayConfig getFlipPayConfig() { return mFlipPayConfig; }

    public String getMemberCentreUrl() { return memberCentreUrl; }

    public String getMemberCentreUrlRegistrationFlow() { return memberCentreUrlRegistrationFlow; }

    public String getMemberCentreUrlCompleteFPD() { return memberCentreUrlCompleteFPD; }

    public int getInsertSubscriptionsAfterParagraph() { return insertSubscriptionsAfterParagraph; }

    public int getInsertMeteredBlockerAfterParagraph() { return insertMeteredBlockerAfterParagraph; }

    public ArticleMpuConfig getInArticleMpuConfig() { return inArticleMpuConfig; }

    public int[] getSectionLabelBackgroundColor() { return sectionLabelBackgroundColor; }

    public void setSectionLabelBackgroundColor(int[] sectionLabelBackgroundColor) {
        this.sectionLabelBackgroundColor = sectionLabelBackgroundColor;
    }

    public String getReadMoreButtonText() { return readMoreButtonText; }

    public boolean isDisableInArticleDeskedSectionNameDisplay() {
        return disableInArticleDeskedSectionNameDisplay;
    }

    public String getHomeDeliveryUrl() {
        return homeDeliveryUrl;
    }

    public SideMenuConfiguration getSideMenuConfig() {
        return sideMenuConfig;
    }

    public Map<String, String> getRegionalMappings() {
        return regionalMappings;
    }

    public TeadsConfig getTeadsConfig() {
        return teadsConfig;
    }

    public String getCmsId() {
        return cmsId;
    }

    public String getHomeScreenWidgetFeedUrl() {
        return homeScreenWidgetFeedUrl;
    }

    public String[] getMandatoryFirstPartyDataFields() {
        return mandatoryFirstPartyDataFields;
    }

    public String getAboutUsOurStoryUrl() {
        return aboutUsOurStoryUrl;
    }

    public String getAboutUsCorporateUrl() {
        return aboutUsCorporateUrl;
    }

    public String getAboutUsOurJournalismUrl() {
        return aboutUsOurJournalismUrl;
    }

    public String getAboutUsContactUsUrl() {
        return aboutUsContactUsUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getDiscoverMorePremiumUrl() {
        return discoverMorePremiumUrl;
    }

    public String getDiscoverMorePremiumPlusUrl() {
        return discoverMorePremiumPlusUrl;
    }

    public PuzzlesConfig getPuzzlesConfig() {
        return puzzlesConfig;
    }

    @Nullable
    public String getHomeSectionPath() {
        return homeSectionPath;
    }

    @Nullable
    public String getGlitrHomePageSectionName() {
        return glitrHomePageSectionName;
    }

    @Nullable
    public String getGlitrHomePageSectionTreesName() {
        return glitrHomePageSectionTreesName;
    }

    @Nullable
    public Schedule[] getScheduling() {
        return scheduling;
    }

    @JsonIgnore
    public Map<String, Section> getSectionMap() {
        // The map is built once from sections and then reused. Because sections has no setter, the
        // cached map stays consistent with it.
        if (sectionMap == null) {
            sectionMap = SectionUtilsKt.getMapForSectionArray(this.sections);
        }

        return sectionMap;
    }

    public boolean getShowTimestamp() {
        return showTimestamp;
    }

    public boolean getShowReadingTime() {
        return showReadingTime;
    }

    /**
     * Boxes the primitive field, so the Boolean returned is never null; it is false when the key
     * is absent.
     */
    public Boolean getHideDuplicateArticles() { return hideDuplicateArticles; }

    public String getNetlifyBaseUrl() {
        // Both a missing key (which keeps the "" initializer) and an explicit null come back as
        // "", so callers never receive null from this getter.
        return netlifyBaseUrl == null ? "" : netlifyBaseUrl;
    }

    public boolean isDisablePromptForReview() { return disablePromptForReview; }

    @Nullable
    public PriceChangeConfig getPriceChangeConfig() { return priceChangeConfig; }
}
