/*
 * Holds the app's configuration as Jackson binds it from JSON: each @JsonProperty field takes the
 * value of its named key, and a field with an initializer keeps that default when the key is
 * absent. Nearly every method just returns a field. Two values are derived lazily and cached on
 * the instance. getProviders sorts the provider array through ProviderUtilsKt on its first call,
 * and getSectionMap builds a serviceName-to-Section map from sections on its first call. Neither
 * cache is rebuilt afterwards, so each reflects the data as it stood at first access.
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

public class AppConfig {

    /**
     * Value -1, the default for all six flag*DisplayDuration fields when the JSON leaves them out.
     */
    public static final int DISPLAY_DURATION_UNTIL_OFF = -1;
    private boolean mProvidersProcessed = false;
    /**
     * Source for both getSections and the cached getSectionMap. It stays null if the key is
     * missing.
     */
    @JsonProperty("sections")
    private ArrayList<Section> sections;
    @JsonProperty("baseMobAd")
    private String baseMobAd;
    @JsonProperty("networkId")
    private String networkId;
    @JsonProperty("baseArticleUrl")
    private String baseArticleUrl;
    @JsonProperty("baseApiUrl")
    private String baseApiUrl;
    @JsonProperty("queryParams")
    private String queryParams;
    /**
     * The JSON key "flipPaySdk" is bound to a field with an m prefix. The getter is
     * getFlipPayConfig, not a name derived from the key.
     */
    @JsonProperty("flipPaySdk")
    private FlipPayConfig mFlipPayConfig;
    /**
     * Bound from the key "gigya"; read through getGigyaConfig.
     */
    @JsonProperty("gigya")
    private GigyaConfig mGigyaConfig;
    /**
     * Has no default, so it is null when absent. The getter returns this same array, so a caller
     * that writes into it changes the config for everyone.
     */
    @JsonProperty("applicationColor")
    private int[] applicationColor;
    @JsonProperty("applicationHighlightColor")
    private int[] applicationHighlightColor;
    /**
     * Like the other five flag durations below, this defaults to DISPLAY_DURATION_UNTIL_OFF, so an
     * omitted key reads as -1, not 0.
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
    /**
     * Because of this explicit 0 default, an omitted key gives the same value as a JSON 0.
     */
    @JsonProperty("configRefreshRateCapInSeconds")
    private int configRefreshRateCapInSeconds = 0; // The minimum amount of time to allow between app
    // loads before we refresh the config.
    @JsonProperty("adobeCurrentPageNameTimeoutInSeconds")
    private int adobeCurrentPageNameTimeoutInSeconds;
    /**
     * Primitive with a false default; an absent key reads as false.
     */
    @JsonProperty("disableDeduplication")
    private boolean disableDeduplication = false;
    /**
     * The empty-string default means an absent key yields "" rather than null. An explicit JSON
     * null would still overwrite it with null, since this getter does no null check.
     */
    @JsonProperty("nativeArticleCellSponsoredLabelText")
    private String nativeArticleCellSponsoredLabelText = "";
    @JsonProperty("muteAudioInAds")
    private boolean muteAudioInAds = false;
    /**
     * The only JSON-bound field besides widgets with a setter (setCreationDate), so code can
     * replace it after binding.
     */
    @JsonProperty("creationDate")
    private String creationDate;
    // (Check if an interstitial ad should be shown if we are past or at this amount)
    @JsonProperty("interstitialRateCapInSeconds")
    private int interstitialRateCapInSeconds;
    /**
     * Holds the providers in JSON order until getProviders first runs. After that it holds the
     * array returned by ProviderUtilsKt.sortProviders.
     */
    @JsonProperty("providers")
    private Provider[] mProviders;
    /**
     * Starts as an empty list, so getVideoReplacements returns an empty list, not null, when the
     * key is absent.
     */
    @JsonProperty("videoUrlReplacement")
    private ArrayList<VideoUrlReplacement> videoReplacements = new ArrayList<>();
    /**
     * This and the next two member-centre URLs default to "", so an absent key reads as an empty
     * string.
     */
    @JsonProperty("memberCentreUrl")
    private String memberCentreUrl = "";
    @JsonProperty("memberCentreUrlRegistrationFlow")
    private String memberCentreUrlRegistrationFlow = "";
    @JsonProperty("memberCentreUrlCompleteFPD")
    private String memberCentreUrlCompleteFPD = "";
    /**
     * Has no initializer, so an absent key leaves it 0, as with insertMeteredBlockerAfterParagraph
     * below.
     */
    @JsonProperty("insertSubscriptionsAfterParagraph")
    private int insertSubscriptionsAfterParagraph;
    @JsonProperty("insertMeteredBlockerAfterParagraph")
    private int insertMeteredBlockerAfterParagraph;
    @JsonProperty("inArticleMpuConfig")
    private ArticleMpuConfig inArticleMpuConfig;
    @JsonProperty("readMoreButtonText")
    private String readMoreButtonText = "";
    @JsonProperty("disableInArticleDeskedSectionNameDisplay")
    private boolean disableInArticleDeskedSectionNameDisplay = false;
    @JsonProperty("homeDeliveryUrl")
    private String homeDeliveryUrl = "";
    /**
     * Bound from the key "menuButtonContentIndication", whose name differs from the field's, and
     * defaults to null.
     */
    @JsonProperty("menuButtonContentIndication")
    private SideMenuConfiguration sideMenuConfig = null;
    /**
     * Null when absent, not an empty map, so callers of getRegionalMappings must test for null.
     */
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
     * Public and without a getter, so callers read the field directly. It defaults to a
     * zero-length array, which lets them iterate it without a null check when the key is absent.
     */
    @JsonProperty("bottomNavConfig")
    public BottomNavItem[] bottomNavItems = new BottomNavItem[0];
    /**
     * This and the other URL fields that follow default to null rather than "". That differs from
     * the member-centre, home-delivery and cmsId fields above.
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
    @JsonProperty("contactUsUrl")
    private String contactUsUrl = null;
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
    /**
     * Has no default and can be replaced through setWidgets after binding.
     */
    @JsonProperty("widgets")
    private ArrayList<Widget> widgets;
    @JsonProperty("scheduling")
    private Schedule[] scheduling = null;
    @JsonProperty("showTimestamp")
    private boolean showTimestamp = false;
    @JsonProperty("showReadingTime")
    private boolean showReadingTime = false;
    /**
     * Stored as a primitive but returned boxed by getHideDuplicateArticles, so that getter never
     * returns null.
     */
    @JsonProperty("hideDuplicateArticles")
    private boolean hideDuplicateArticles = false;
    /**
     * Defaults to "", and its getter also turns an explicit JSON null into "".
     */
    @JsonProperty("netlifyBaseUrl")
    private String netlifyBaseUrl = "";
    @JsonProperty("disablePromptForReview")
    private boolean disablePromptForReview = false;
    @JsonProperty("priceChangeConfig")
    private PriceChangeConfig priceChangeConfig = null;
    @JsonProperty("dynamicSectionTemplate")
    private Section dynamicSectionTemplate = null;
    @JsonProperty("disableUniversalTabbar")
    private boolean disableUniversalTabbar = false;
    @JsonProperty("cxenseArticleAdSegmentsUrl")
    private String cxenseArticleAdSegmentsUrl = "";
    @JsonProperty("cxenseAdSegmentsDefaultString")
    private String cxenseAdSegmentsDefaultString = null;
    @JsonProperty("deeplinkRegexExclusions")
    private String[] deeplinkRegexExclusions = null;
    @JsonIgnore
    private Map<String, Section> sectionMap = null;
    /**
     * Defaults to 0 when the key is absent.
     */
    @JsonProperty("transitionalFrequency")
    private int transitionalFrequency = 0;
    @JsonProperty("newspaperArchiveUrl")
    private String newspaperArchiveUrl = null;
    @JsonProperty("newspaperArchiveAlertMessageText")
    private String newspaperArchiveAlertMessageText = null;
    @JsonProperty("newspaperArchiveSubscriptionExplanationText")
    private String newspaperArchiveSubscriptionExplanationText = null;
    @JsonProperty("localNewsSelectedOptionKey")
    private String localNewsSelectedOptionKey = null;
    @JsonProperty("searchApiUrl")
    private String searchApiUrl = null;
    @JsonProperty("taboolaSettings")
    private TaboolaSettings taboolaSettings = null;

    /**
     * Sorts lazily. On the first call mProviders is replaced by
     * ProviderUtilsKt.sortProviders(mProviders), and each later call returns that stored array
     * unchanged.
     */
    public Provider[] getProviders() {
        // The flag is set only after the sort has returned and its result is stored. If
        // sortProviders throws, the flag stays false and the next call tries again.
        if (!mProvidersProcessed) {
            mProviders = ProviderUtilsKt.sortProviders(mProviders);
            mProvidersProcessed = true;
        }
        return mProviders;
    }

    /**
     * Method to return a map of all of the sections where the key is the serviceName and the value is the Section object
     * We need this in order to determine parent sections and section names for the landing screen
     *
     * @return Map<String, Section> serviceName and section.
     */
    @JsonIgnore
    public Map<String, Section> getSectionMap() {
        // The map is built once from sections. Changes made later to the list that getSections
        // returns are not reflected in it.
        if (sectionMap == null) {
            // Any null or duplicate handling in the resulting map comes from
            // SectionUtilsKt.getMapForSectionArray; this method only caches the result.
            sectionMap = SectionUtilsKt.getMapForSectionArray(sections);
        }
        return sectionMap;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getHideDuplicateArticles() {
        return hideDuplicateArticles;
    }

    public String getAboutUsContactUsUrl() {
        return aboutUsContactUsUrl;
    }

    public String getAboutUsCorporateUrl() {
        return aboutUsCorporateUrl;
    }

    public String getAboutUsOurJournalismUrl() {
        return aboutUsOurJournalismUrl;
    }

    public String getAboutUsOurStoryUrl() {
        return aboutUsOurStoryUrl;
    }

    public int getAdobeCurrentPageNameTimeoutInSeconds() {
        return adobeCurrentPageNameTimeoutInSeconds;
    }

    public int[] getApplicationColor() {
        return applicationColor;
    }

    public int[] getApplicationHighlightColor() {
        return applicationHighlightColor;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    public String getBaseArticleUrl() {
        return baseArticleUrl;
    }

    public String getBaseMobAd() {
        return baseMobAd;
    }

    public String getCmsId() {
        return cmsId;
    }

    public int getConfigRefreshRateCapInSeconds() {
        return configRefreshRateCapInSeconds;
    }

    public String getContactUsUrl() {
        return contactUsUrl;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCxenseAdSegmentsDefaultString() {
        return cxenseAdSegmentsDefaultString;
    }

    public String getCxenseArticleAdSegmentsUrl() {
        return cxenseArticleAdSegmentsUrl;
    }

    /**
     * Null when the config omits the key.
     */
    @Nullable
    public String[] getDeeplinkRegexExclusions() {
        return deeplinkRegexExclusions;
    }

    public boolean getDisableDeduplication() {
        return disableDeduplication;
    }

    public String getDiscoverMorePremiumPlusUrl() {
        return discoverMorePremiumPlusUrl;
    }

    public String getDiscoverMorePremiumUrl() {
        return discoverMorePremiumUrl;
    }

    /**
     * Null when no template is configured.
     */
    @Nullable
    public Section getDynamicSectionTemplate() {
        return dynamicSectionTemplate;
    }

    public int getFlagBreakingDisplayDuration() {
        return flagBreakingDisplayDuration;
    }

    public int getFlagExclusiveDisplayDuration() {
        return flagExclusiveDisplayDuration;
    }

    public int getFlagLatestDisplayDuration() {
        return flagLatestDisplayDuration;
    }

    public int getFlagLiveDisplayDuration() {
        return flagLiveDisplayDuration;
    }

    public int getFlagMegaBreakingDisplayDuration() {
        return flagMegaBreakingDisplayDuration;
    }

    public int getFlagRevealedDisplayDuration() {
        return flagRevealedDisplayDuration;
    }

    public FlipPayConfig getFlipPayConfig() {
        return mFlipPayConfig;
    }

    public GigyaConfig getGigyaConfig() {
        return mGigyaConfig;
    }

    /**
     * Null when absent, as is getGlitrHomePageSectionTreesName.
     */
    @Nullable
    public String getGlitrHomePageSectionName() {
        return glitrHomePageSectionName;
    }

    @Nullable
    public String getGlitrHomePageSectionTreesName() {
        return glitrHomePageSectionTreesName;
    }

    public String getHomeDeliveryUrl() {
        return homeDeliveryUrl;
    }

    public String getHomeScreenWidgetFeedUrl() {
        return homeScreenWidgetFeedUrl;
    }

    /**
     * Null when the key is absent.
     */
    @Nullable
    public String getHomeSectionPath() {
        return homeSectionPath;
    }

    public ArticleMpuConfig getInArticleMpuConfig() {
        return inArticleMpuConfig;
    }

    public int getInsertMeteredBlockerAfterParagraph() {
        return insertMeteredBlockerAfterParagraph;
    }

    public int getInsertSubscriptionsAfterParagraph() {
        return insertSubscriptionsAfterParagraph;
    }

    public int getInterstitialRateCapInSeconds() {
        return interstitialRateCapInSeconds;
    }

    public String getLocalNewsSelectedOptionKey() {
        return localNewsSelectedOptionKey;
    }

    public String[] getMandatoryFirstPartyDataFields() {
        return mandatoryFirstPartyDataFields;
    }

    public String getMemberCentreUrl() {
        return memberCentreUrl;
    }

    public String getMemberCentreUrlCompleteFPD() {
        return memberCentreUrlCompleteFPD;
    }

    public String getMemberCentreUrlRegistrationFlow() {
        return memberCentreUrlRegistrationFlow;
    }

    public boolean getMuteAudioInAds() {
        return muteAudioInAds;
    }

    public String getNativeArticleCellSponsoredLabelText() {
        return nativeArticleCellSponsoredLabelText;
    }

    /**
     * The only getter that normalises its value. Whether the key is missing or explicitly null,
     * callers get "", never null.
     */
    public String getNetlifyBaseUrl() {
        return netlifyBaseUrl == null ? "" : netlifyBaseUrl;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getNewspaperArchiveAlertMessageText() {
        return newspaperArchiveAlertMessageText;
    }

    public String getNewspaperArchiveSubscriptionExplanationText() {
        return newspaperArchiveSubscriptionExplanationText;
    }

    public String getNewspaperArchiveUrl() {
        return newspaperArchiveUrl;
    }

    /**
     * Null when the key is absent.
     */
    @Nullable
    public PriceChangeConfig getPriceChangeConfig() {
        return priceChangeConfig;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public PuzzlesConfig getPuzzlesConfig() {
        return puzzlesConfig;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public String getReadMoreButtonText() {
        return readMoreButtonText;
    }

    /**
     * Can be null, because the field has no default.
     */
    public Map<String, String> getRegionalMappings() {
        return regionalMappings;
    }

    @Nullable
    public Schedule[] getScheduling() {
        return scheduling;
    }

    public String getSearchApiUrl() {
        return searchApiUrl;
    }

    /**
     * Returns the live list rather than a copy. Edits made through it after getSectionMap has run
     * are not seen by the cached map.
     */
    public ArrayList<Section> getSections() {
        return sections;
    }

    public boolean getShowReadingTime() {
        return showReadingTime;
    }

    public boolean getShowTimestamp() {
        return showTimestamp;
    }

    public SideMenuConfiguration getSideMenuConfig() {
        return sideMenuConfig;
    }

    public TaboolaSettings getTaboolaSettings() {
        return taboolaSettings;
    }

    public TeadsConfig getTeadsConfig() {
        return teadsConfig;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public int getTransitionalFrequency() {
        return transitionalFrequency;
    }

    /**
     * Never null unless the JSON sets the key to null explicitly, because the field starts as an
     * empty list.
     */
    public ArrayList<VideoUrlReplacement> getVideoReplacements() {
        return videoReplacements;
    }

    public ArrayList<Widget> getWidgets() {
        return widgets;
    }

    public boolean isDisableInArticleDeskedSectionNameDisplay() {
        return disableInArticleDeskedSectionNameDisplay;
    }

    public boolean isDisablePromptForReview() {
        return disablePromptForReview;
    }

    public boolean isDisableUniversalTabbar() {
        return disableUniversalTabbar;
    }

    /**
     * Overwrites the creationDate value bound from JSON.
     */
    public void setCreationDate(String value) {
        this.creationDate = value;
    }

    /**
     * Replaces the widgets list wholesale; it does not touch the section or provider caches.
     */
    public void setWidgets(ArrayList<Widget> widgets) {
        this.widgets = widgets;
    }
}
