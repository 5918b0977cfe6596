/*
 * Holds one configuration section, filled by Jackson from the JSON keys named in its @JsonProperty
 * annotations or built directly through the long constructor, and nested through the sections list
 * to form a tree. Most optional flags are boxed so that null marks a key absent from the JSON,
 * while the int flag display durations use VALUE_NOT_SET for the same purpose. Every constructor
 * draws a fresh uniqueId from UniqueIdGenerator, so two sections with equal settings still differ
 * by id. Only a few getters do work: getProviders sorts the provider array on first use,
 * getNetlifyPath falls back to serviceName, and getSectionHierarchyStringDelimitedBy rewrites the
 * colon-separated analytics category.
 */
package ie.brisavia.model.generalconfig;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.util.ProviderUtilsKt;

import java.util.ArrayList;

public class Section implements Parcelable {

    /**
     * The default value for the flag display duration period
     */
    public static final int VALUE_NOT_SET = -50;

    /**
     * Required by Parcelable; createFromParcel goes through the private Parcel constructor, and
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<Section> CREATOR = new Creator<Section>() {

        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @JsonProperty("adUnitName")
    private String adUnitName;

    @JsonProperty("adobeAnalyticsCategory")
    private String adobeAnalyticsCategory;

    @JsonProperty("categoryColor")
    private int[] categoryColor;

    @JsonProperty("categoryName")
    private String categoryName;

    @JsonProperty("contentUrl")
    private String contentUrl;

    @JsonProperty("disableDeduplication")
    private Boolean disableDeduplication = null;

    @JsonProperty("disableInArticleDeskedSectionNameDisplay")
    private Boolean disableInArticleDeskedSectionNameDisplay = null;

    /**
     * Null when the JSON has no feeds key, which is why getFeeds is marked nullable.
     */
    @JsonProperty("feeds")
    private Feed[] mFeeds = null;

    @JsonProperty("flagBreakingDisplayDuration")
    private int flagBreakingDisplayDuration = VALUE_NOT_SET;

    @JsonProperty("flagExclusiveDisplayDuration")
    private int flagExclusiveDisplayDuration = VALUE_NOT_SET;

    @JsonProperty("flagLatestDisplayDuration")
    private int flagLatestDisplayDuration = VALUE_NOT_SET;

    @JsonProperty("flagLiveDisplayDuration")
    private int flagLiveDisplayDuration = VALUE_NOT_SET;

    @JsonProperty("flagMegaBreakingDisplayDuration")
    private int flagMegaBreakingDisplayDuration = VALUE_NOT_SET;

    @JsonProperty("flagRevealedDisplayDuration")
    private int flagRevealedDisplayDuration = VALUE_NOT_SET;

    @JsonProperty("hideDuplicateArticles")
    private Boolean hideDuplicateArticles = null;

    @JsonProperty("hideArticleSectionLabels")
    private boolean hideArticleSectionLabels;

    @JsonProperty("highlightColor")
    private int[] highlightColor;

    @JsonProperty(value = "inArticleMpuConfig")
    private ArticleMpuConfig inArticleMpuConfig;

    /**
     * Null when the key is absent, so callers must check before unboxing it.
     */
    @JsonProperty("maxArticles")
    private Integer maxArticles = null;

    @JsonProperty("muteAudioInAds")
    private Boolean muteAudioInAds = null;

    /**
     * Starts empty; getNetlifyPath treats the empty value as the signal to fall back to
     * serviceName.
     */
    @JsonProperty("netlifyPath")
    private String netlifyPath = "";

    /**
     * Defaults to 50 when the JSON does not set a page size.
     */
    @JsonProperty("pageSize")
    private int pageSize = 50;

    @JsonProperty("providers")
    private Provider[] mProviders = null;
    private boolean mProvidersProcessed = false;

    @JsonProperty("readMoreButtonText")
    private String readMoreButtonText = null;

    @JsonProperty("sections")
    private ArrayList<Section> sections;

    @JsonProperty("serviceName")
    private String serviceName;

    @JsonProperty("showReadingTime")
    private Boolean showReadingTime;

    @JsonProperty("showTimestamp")
    private Boolean showTimestamp = null;

    @JsonProperty("transitionalFrequency")
    private Integer transitionalFrequency = null;

    @JsonProperty("subsectionRedirectKey")
    private String subsectionRedirectKey = null;

    @JsonProperty("treatAsTopLevelSection")
    private Boolean treatAsTopLevelSection = null;

    /**
     * Unique id assigned to each instance, allowing sections to be told apart
     */
    public final long uniqueId;

    /**
     * Public and null by default; nothing in this class assigns it, so it stays null until set
     * from outside.
     */
    public Section parentSection = null;

    /**
     * Used by Jackson, which then fills fields from JSON; only uniqueId is set here, and every
     * other field keeps its declared default until deserialization writes it.
     */
    public Section() {
        this.uniqueId = UniqueIdGenerator.getUniqueId();
    }

    /**
     * Builds a section from explicit values without JSON; subsectionRedirectKey,
     * transitionalFrequency and treatAsTopLevelSection are not among the parameters and stay null,
     * and parentSection stays null.
     */
    public Section(String categoryName, String serviceName, String adUnitName, int[] categoryColor, int[] highlightColor,
                   ArrayList<Section> sections, Boolean showTimestamp, Boolean showReadingTime,
                   boolean hideArticleSectionLabels, Integer maxArticles, String adobeAnalyticsCategory,
                   int flagBreakingDisplayDuration, int flagLatestDisplayDuration, int flagLiveDisplayDuration,
                   int flagExclusiveDisplayDuration, int flagMegaBreakingDisplayDuration, int flagRevealedDisplayDuration,
                   Boolean disableDeduplication, Boolean muteAudioInAds, Provider[] mProviders, Feed[] mFeeds,
                   String netlifyPath, int pageSize, ArticleMpuConfig inArticleMpuConfig, String readMoreButtonText,
                   Boolean disableInArticleDeskedSectionNameDisplay, String contentUrl,
                   Boolean hideDuplicateArticles) {

        // Drawn from the shared counter, so each section built this way gets an id distinct from
        // every other section created in the process.
        this.uniqueId = UniqueIdGenerator.getUniqueId();

        this.categoryName       = categoryName;
        this.serviceName        = serviceName;
        this.adUnitName         = adUnitName;
        this.categoryColor      = categoryColor;
        this.highlightColor     = highlightColor;
        this.sections           = sections;
        this.showTimestamp      = showTimestamp;
        this.showReadingTime    = showReadingTime;
        this.hideArticleSectionLabels = hideArticleSectionLabels;
        this.maxArticles        = maxArticles;

        this.adobeAnalyticsCategory = adobeAnalyticsCategory;
        this.flagBreakingDisplayDuration = flagBreakingDisplayDuration;
        this.flagLatestDisplayDuration = flagLatestDisplayDuration;
        this.flagLiveDisplayDuration = flagLiveDisplayDuration;
        this.flagExclusiveDisplayDuration = flagExclusiveDisplayDuration;
        this.flagMegaBreakingDisplayDuration = flagMegaBreakingDisplayDuration;
        this.flagRevealedDisplayDuration = flagRevealedDisplayDuration;

        this.disableDeduplication = disableDeduplication;

        this.muteAudioInAds = muteAudioInAds;

        this.mProviders         = mProviders;
        this.mFeeds             = mFeeds;
        this.netlifyPath        = netlifyPath;
        this.pageSize           = pageSize;
        this.inArticleMpuConfig = inArticleMpuConfig;

        this.readMoreButtonText = readMoreButtonText;
        this.disableInArticleDeskedSectionNameDisplay = disableInArticleDeskedSectionNameDisplay;
        this.contentUrl = contentUrl;
        this.hideDuplicateArticles = hideDuplicateArticles;
    }

    /**
     * Takes a primitive, so after this call showTimestamp is never null.
     */
    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    /**
     * Marked as Jackson's setter for this property; the primitive parameter means a value stored
     * through it is always true or false.
     */
    @JsonSetter
    public void setDisableDeduplication(boolean disableDeduplication) {
        this.disableDeduplication = disableDeduplication;
    }

    @Nullable
    public Provider[] getProviders() {
        // The sort runs only on the first call; the result replaces mProviders and later calls
        // return it without sorting again.
        if (!mProvidersProcessed) {
            mProviders = ProviderUtilsKt.sortProviders(mProviders);
            mProvidersProcessed = true;
        }

        // May be null when no providers were configured, matching the nullable annotation.
        return mProviders;
    }

    public String getNetlifyPath() {
        // Because netlifyPath starts empty, a section whose JSON lacks it returns serviceName; for
        // example serviceName "news" with no netlifyPath gives "news", while netlifyPath "ie/news"
        // gives "ie/news".
        if (netlifyPath.isEmpty()) {
            return serviceName;
        } else {
            return netlifyPath;
        }
    }

    /**
     * Returns the hierarchy that a ":" delimited {@link #adobeAnalyticsCategory} separated by a specified delimiter.
     *
     * @param delimiter Delimiter used to separate segments of {@link #adobeAnalyticsCategory}
     *
     * @return Hierarchy separated by delimiter or empty string
     */
    public String getSectionHierarchyStringDelimitedBy(String delimiter) {
        // Null and empty categories both return an empty string rather than null, so callers can
        // append the result directly.
        if (adobeAnalyticsCategory == null || adobeAnalyticsCategory.length() <= 0) {
            return "";
        }

        // Every colon is replaced, so "news:sport:football" with delimiter " > " becomes "news >
        // sport > football"; a category without colons comes back unchanged.
        return adobeAnalyticsCategory.replace(":", delimiter);
    }

    private Section(Parcel in) {
        uniqueId = UniqueIdGenerator.getUniqueId();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public String getAdobeAnalyticsCategory() {
        return adobeAnalyticsCategory;
    }

    public int[] getCategoryColor() {
        return categoryColor;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getContentURL() {
        return contentUrl;
    }

    /**
     * Null when the JSON omitted the key and no setter has run since.
     */
    public Boolean getDisableDeduplication() {
        return disableDeduplication;
    }

    public Boolean getDisableInArticleDeskedSectionNameDisplay() {
        return disableInArticleDeskedSectionNameDisplay;
    }

    @Nullable
    public Feed[] getFeeds() {
        return mFeeds;
    }

    /**
     * Returns VALUE_NOT_SET when the duration was never configured; the other flag duration
     * getters below follow the same rule.
     */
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

    @Nullable
    public Boolean getHideDuplicateArticles() {
        return hideDuplicateArticles;
    }

    public int[] getHighlightColor() {
        return highlightColor;
    }

    public ArticleMpuConfig getInArticleMpuConfig() {
        return inArticleMpuConfig;
    }

    /**
     * Null when no maximum was configured, so unboxing without a check would fail.
     */
    public Integer getMaxArticles() {
        return maxArticles;
    }

    public Boolean getMuteAudioInAds() {
        return muteAudioInAds;
    }

    /**
     * Returns 50 unless JSON or the long constructor supplied another value.
     */
    public int getPageSize() {
        return pageSize;
    }

    @Nullable
    public String getReadMoreButtonText() {
        return readMoreButtonText;
    }

    @Nullable
    public ArrayList<Section> getSections() {
        return sections;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Boolean getShowReadingTime() {
        return showReadingTime;
    }

    public Boolean getShowTimestamp() {
        return showTimestamp;
    }

    @Nullable
    public String getSubsectionRedirectKey() {
        return subsectionRedirectKey;
    }

    /**
     * Null unless set from JSON or through setTransitionalFrequency.
     */
    public Integer getTransitionalFrequency() {
        return transitionalFrequency;
    }

    /**
     * Null unless set from JSON or through setTreatAsTopLevelSection, so callers need a null
     * check.
     */
    public Boolean getTreatAsTopLevelSection() {
        return treatAsTopLevelSection;
    }

    public boolean isHideArticleSectionLabels() {
        return hideArticleSectionLabels;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public void setAdobeAnalyticsCategory(String adobeAnalyticsCategory) {
        this.adobeAnalyticsCategory = adobeAnalyticsCategory;
    }

    public void setCategoryColor(int[] categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContentURL(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setDisableInArticleDeskedSectionNameDisplay(Boolean disableInArticleDeskedSectionNameDisplay) {
        this.disableInArticleDeskedSectionNameDisplay = disableInArticleDeskedSectionNameDisplay;
    }

    public void setFeeds(Feed[] mFeeds) {
        this.mFeeds = mFeeds;
    }

    @JsonSetter
    public void setFlagBreakingDisplayDuration(int flagBreakingDisplayDuration) {
        this.flagBreakingDisplayDuration = flagBreakingDisplayDuration;
    }

    @JsonSetter
    public void setFlagExclusiveDisplayDuration(int flagExclusiveDisplayDuration) {
        this.flagExclusiveDisplayDuration = flagExclusiveDisplayDuration;
    }

    @JsonSetter
    public void setFlagLatestDisplayDuration(int flagLatestDisplayDuration) {
        this.flagLatestDisplayDuration = flagLatestDisplayDuration;
    }

    @JsonSetter
    public void setFlagLiveDisplayDuration(int flagLiveDisplayDuration) {
        this.flagLiveDisplayDuration = flagLiveDisplayDuration;
    }

    @JsonSetter
    public void setFlagMegaBreakingDisplayDuration(int flagMegaBreakingDisplayDuration) {
        this.flagMegaBreakingDisplayDuration = flagMegaBreakingDisplayDuration;
    }

    public void setFlagRevealedDisplayDuration(int flagRevealedDisplayDuration) {
        this.flagRevealedDisplayDuration = flagRevealedDisplayDuration;
    }

    public void setHideDuplicateArticles(Boolean hideDuplicateArticles) {
        this.hideDuplicateArticles = hideDuplicateArticles;
    }

    public void setHighlightColor(int[] highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setInArticleMpuConfig(ArticleMpuConfig inArticleMpuConfig) {
        this.inArticleMpuConfig = inArticleMpuConfig;
    }

    public void setMuteAudioInAds(Boolean muteAudioInAds) {
        this.muteAudioInAds = muteAudioInAds;
    }

    public void setProviders(Provider[] mProviders) {
        this.mProviders = mProviders;
    }

    public void setReadMoreButtonText(String readMoreButtonText) {
        this.readMoreButtonText = readMoreButtonText;
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setShowReadingTime(Boolean showReadingTime) {
        this.showReadingTime = showReadingTime;
    }

    public void setTransitionalFrequency(Integer transitionalFrequency) {
        this.transitionalFrequency = transitionalFrequency;
    }

    public void setTreatAsTopLevelSection(Boolean treatAsTopLevelSection) {
        this.treatAsTopLevelSection = treatAsTopLevelSection;
    }
}
