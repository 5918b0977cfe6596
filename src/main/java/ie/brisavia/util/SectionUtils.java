package ie.brisavia.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ie.brisavia.model.generalconfig.AppConfig;
import ie.brisavia.model.generalconfig.ArticleMpuConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.provider.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers over the Section tree. Service names are slash-separated paths ending in '/', and
 * the init* methods push parent values down to children that leave a field unset.
 */
public class SectionUtils {

    private SectionUtils() {
    }

    /**
     * Looks up the ad unit for the closest ancestor path that has one, longest prefix first.
     * Example: "news/irish/" with a map holding only "news/" tries "news/irish/", then "news/",
     * and returns that entry. Never returns null.
     */
    @NonNull
    public static String findNearestAdUnitId(String sectionId, HashMap<String, String> sectionAdUnitIds) {
        // An empty id, null map or empty map yields "" without searching.
        if (TextUtils.isEmpty(sectionId) || sectionAdUnitIds == null || sectionAdUnitIds.isEmpty()) {
            return "";
        }

        String adUnitId = null;

        int[] ids = new int[sectionId.length()];
        int idsCount = 0;
        // Records the index of every '/' so each prefix can be cut to end just after a slash.
        for (int i = 0; i < sectionId.length(); i++) {
            if (sectionId.charAt(i) == '/') {
                ids[idsCount] = i;
                idsCount++;
            }
        }

        // Scans from the last slash back to the first, so deeper sections win over their parents.
        for (int i = idsCount - 1; i >= 0; i--) {
            adUnitId = sectionAdUnitIds.get(sectionId.substring(0, ids[i] + 1));
            if (adUnitId != null) {
                break;
            }
        }

        if (adUnitId == null) {
            // no ad units
            return "";
        }

        return adUnitId;
    }

    /**
     * Used to find the parent Category used in Adobe Analytics
     *
     * @param parentSectionId The Id of the section.
     * @param sections        The sections to search in.
     * @return The Adobe Analytics category, or null if the id is empty or there are no sections
     */
    public static String findSectionParentAdobeAnalyticsCategory(@Nullable final String parentSectionId, @Nullable List<Section> sections) {
        // Returns null only for an empty id or a null list. An empty list still reaches the
        // fallback and yields a title-cased string.
        if (TextUtils.isEmpty(parentSectionId) || sections == null) {
            return null;
        }

        // Example: "sport/soccer/premier-league" with a section "sport/soccer/" whose category is
        // "Sport:Soccer" gives "Sport:Soccer:Premier League".
        Section section = null;
        StringBuilder adobeAnalytics = null;
        String[] parentSplit = parentSectionId.split("/");

        String tempParentSectionId = parentSectionId;
        // Walks prefixes ending in '/' from longest to shortest until one matches a section's
        // service name.
        while (tempParentSectionId.contains("/")) {
            String lastSection = tempParentSectionId.substring(0, tempParentSectionId.lastIndexOf("/") + 1);
            section = findSectionByIdIgnoringCase(lastSection, sections);
            if (section != null) {
                break;
            }
            // Drops the trailing slash so the next lastIndexOf finds the parent's slash.
            tempParentSectionId = lastSection.substring(0, lastSection.length() - 1);
        }

        if (section != null) {
            adobeAnalytics = new StringBuilder(section.getAdobeAnalyticsCategory());
            // When the id is exactly the section's service name, its category is used unchanged.
            if (!parentSectionId.equals(section.getServiceName())) {
                for (String s : parentSplit) {
                    // Containment is by substring, so a segment that appears anywhere inside the
                    // service name adds nothing.
                    if (!section.getServiceName().contains(s)) {
                        // Adds a separator only if one isn't already at the end, avoiding "::".
                        if (adobeAnalytics.length() > 0 && adobeAnalytics.toString().charAt(adobeAnalytics.toString().length() - 1) != ':') {
                            adobeAnalytics.append(":");
                        }
                        adobeAnalytics.append(toTitleCase(s.replace("-", " ").replace("_", " ")));
                        adobeAnalytics.append(":");
                    }
                }
            }
        }

        // Fallback when no section matches. Example: "news/irish-news/" becomes "News:Irish News:"
        // and then "News:Irish News".
        if (adobeAnalytics == null) {
            String adobe = toTitleCase(parentSectionId.replace("-", " ").replace("_", " ").replace("/", ":"));
            if (adobe.charAt(adobe.length() - 1) == ':') {
                adobe = adobe.substring(0, adobe.length() - 1);
            }

            return adobe;
        } else {
            // Strips a trailing ':' except when the whole result is that single character.
            if (adobeAnalytics.length() > 1 && (adobeAnalytics.toString().charAt(adobeAnalytics.toString().length() - 1) == ':')) {
                return adobeAnalytics.toString().substring(0, adobeAnalytics.toString().length() - 1);
            }
        }

        return adobeAnalytics.toString();
    }

    /**
     * Upper-cases the first character of the string and each character after whitespace or ':'.
     * Other letters keep their case, so "iRISH" stays "IRISH".
     */
    private static String toTitleCase(String s) {
        StringBuilder builder = new StringBuilder();
        char[] chars = s.toCharArray();
        boolean capitalize = true;

        for (char c : chars) {
            // The ':' and space characters themselves are copied unchanged.
            if (Character.isSpaceChar(c) || c == ':') {
                capitalize = true;
            } else if (capitalize) {
                c = Character.toTitleCase(c);
                capitalize = false;
            }

            builder.append(c);
        }

        return builder.toString();
    }

    /**
     * Returns the section for the longest '/'-ended prefix of id, or null when id is null, has no
     * '/', or no prefix matches.
     */
    @SuppressWarnings("WeakerAccess")
    public static Section findNearestSection(String id, List<Section> sections) {
        if (id != null) {
            String findId = id;
            Section section = null;
            // Each round cuts the id back to its parent path.
            while (findId.contains("/")) {
                String temp = findId.substring(0, findId.lastIndexOf("/") + 1);
                section = findSectionByIdIgnoringCase(temp, sections);
                if (section != null) {
                    return section;
                }
                findId = temp.substring(0, temp.length() - 1);
            }
            return section;
        }

        return null;
    }

    /**
     * This matches the whole service name, not a substring. It searches one
     * level before descending, and the first subtree with a match wins.
     */
    @SuppressWarnings({"ConstantConditions", "WeakerAccess"})
    private static Section findSectionByIdIgnoringCase(String id, List<Section> sections) {
        if (sections == null || id == null) {
            return null;
        }

        // check the top level first before looking through child sections
        for (Section section : sections) {
            // Comparison ignores case here, unlike getSectionIndex.
            if (section.getServiceName() != null && section.getServiceName().equalsIgnoreCase(id)) {
                return section;
            }
        }

        // Recurses into every child list, including null ones, which the guard above turns into
        // null.
        for (Section section : sections) {
            Section s = findSectionByIdIgnoringCase(id, section.getSections());
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns the index of a {@link ArrayList<Section>} where the Section service name matches the one given.
     *
     * @param serviceName Service name of the {@link Section} to find.
     * @param sections    {@link ArrayList<Section>} containing all {@link Section}.
     * @return Index of the {@link Section} with matching service name in the given Array List.
     * Gives -1 if not found.
     */
    public static int getSectionIndex(String serviceName, ArrayList<Section> sections) {
        // Compares top-level service names case-sensitively and does not descend into children.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getServiceName().equals(serviceName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Flattens the whole tree into a map from service name to ad unit name. An empty list gives an
     * empty map.
     */
    @NonNull
    public static HashMap<String, String> getSectionAdUnitIds(ArrayList<Section> sections) {
        HashMap<String, String> adUnit = new HashMap<>();
        if (!Utils.isArrayListEmpty(sections)) {
            for (Section section : sections) {
                // Later puts overwrite earlier ones, so a duplicated service name keeps the last
                // value met in the walk, and children are added after their parent.
                adUnit.put(section.getServiceName(), section.getAdUnitName());

                if (!Utils.isArrayListEmpty(section.getSections())) {
                    HashMap<String, String> sub = getSectionAdUnitIds(section.getSections());

                    if (sub != null) {
                        adUnit.putAll(sub);
                    }

                }
            }
        }

        return adUnit;
    }

    /**
     * Same flattening as getSectionAdUnitIds, mapping service name to category name, with the same
     * overwrite order.
     */
    public static HashMap<String, String> getCategoryNames(ArrayList<Section> sections) {
        HashMap<String, String> categories = new HashMap<>();
        if (!Utils.isArrayListEmpty(sections)) {
            for (Section section : sections) {
                categories.put(section.getServiceName(), section.getCategoryName());

                if (!Utils.isArrayListEmpty(section.getSections())) {
                    HashMap<String, String> sub = getCategoryNames(section.getSections());

                    if (sub != null) {
                        categories.putAll(sub);
                    }
                }
            }
        }
        return categories;
    }

    /**
     * Initiate the provided colors in a recursive way.
     *
     * @param sections       {@link ArrayList<Section>}
     * @param categoryColor  {@link int[]}
     * @param highlightColor {@link int[]}
     */
    public static void normalizeColors(List<Section> sections, int[] categoryColor, int[] highlightColor) {
        // Fills missing colors from the parent. The section's own color is resolved before
        // recursing, so children inherit the nearest set ancestor's value.
        for (Section section : sections) {
            if (section.getCategoryColor() == null) {
                section.setCategoryColor(categoryColor);
            }

            if (section.getHighlightColor() == null) {
                section.setHighlightColor(highlightColor);
            }

            if (!Utils.isArrayListEmpty(section.getSections())) {
                normalizeColors(section.getSections(), section.getCategoryColor(), section.getHighlightColor());
            }
        }
    }

    /**
     * Create the {@link Section} for bookmarks.
     *
     * @param appConfig {@link AppConfig}
     * @return The newly created {@link Section}
     */
    @NonNull
    public static Section createBookmarkSection(AppConfig appConfig) {
        // Builds a stand-alone section that is not read from config. Its flags are set explicitly,
        // so any of the null-filling init passes would leave them as they are.
        Section section = new Section();
        section.setAdobeAnalyticsCategory("Bookmarks");
        section.setAdUnitName("bookmarks");
        section.setCategoryName("Bookmarks");
        section.setServiceName("bookmarks/");
        // The path is appended with no separator, so the base URL must already end with '/'.
        section.setContentURL(appConfig.getBaseArticleUrl() + "bookmarks/");
        section.setShowTimestamp(false);
        section.setFlagBreakingDisplayDuration(appConfig.getFlagBreakingDisplayDuration());
        section.setFlagLatestDisplayDuration(appConfig.getFlagLatestDisplayDuration());
        section.setFlagLiveDisplayDuration(appConfig.getFlagLiveDisplayDuration());
        section.setFlagExclusiveDisplayDuration(appConfig.getFlagExclusiveDisplayDuration());
        section.setFlagMegaBreakingDisplayDuration(appConfig.getFlagMegaBreakingDisplayDuration());
        section.setFlagRevealedDisplayDuration(appConfig.getFlagRevealedDisplayDuration());
        section.setReadMoreButtonText("Read More Bookmarks");
        section.setDisableInArticleDeskedSectionNameDisplay(false);
        section.setInArticleMpuConfig(appConfig.getInArticleMpuConfig());
        return section;
    }

    /**
     * Initiate the provided adUnit in a recursive way.
     *
     * @param sections   {@link ArrayList<Section>}
     * @param adUnitName The adUnit name
     */
    public static void initAdUnits(List<Section> sections, String adUnitName) {
        // Carries the resolved name in temp so children inherit the nearest non-empty ancestor
        // value.
        for (Section section : sections) {
            String temp = section.getAdUnitName();
            // An empty string counts as unset, not only null.
            if (TextUtils.isEmpty(section.getAdUnitName())) {
                section.setAdUnitName(adUnitName);
                temp = adUnitName;
            }

            if (!Utils.isArrayListEmpty(section.getSections())) {
                initAdUnits(section.getSections(), temp);
            }
        }
    }

    /**
     * Initiate the flag display duration in a recursive way.
     *
     * @param sections                        {@link  ArrayList<Section>}
     * @param flagBreakingDisplayDuration     The breaking flag display duration
     * @param flagLatestDisplayDuration       The latest flag display duration
     * @param flagLiveDisplayDuration         The live flag display duration
     * @param flagExclusiveDisplayDuration    The exclusive flag display duration
     * @param flagMegaBreakingDisplayDuration The mega-breaking flag display duration
     * @param flagRevealedDisplayDuration     The revealed flag display duration
     */
    public static void initSectionsFlagDisplayDurations(List<Section> sections, int flagBreakingDisplayDuration, int flagLatestDisplayDuration,
                                                        int flagLiveDisplayDuration, int flagExclusiveDisplayDuration,
                                                        int flagMegaBreakingDisplayDuration, int flagRevealedDisplayDuration) {
        // Only a duration equal to -50 is replaced. Any other value, including 0 or other
        // negatives, is kept.
        for (Section section : sections) {
            if (section.getFlagBreakingDisplayDuration() == -50) {
                section.setFlagBreakingDisplayDuration(flagBreakingDisplayDuration);
            }

            if (section.getFlagLatestDisplayDuration() == -50) {
                section.setFlagLatestDisplayDuration(flagLatestDisplayDuration);
            }

            if (section.getFlagLiveDisplayDuration() == -50) {
                section.setFlagLiveDisplayDuration(flagLiveDisplayDuration);
            }

            if (section.getFlagExclusiveDisplayDuration() == -50) {
                section.setFlagExclusiveDisplayDuration(flagExclusiveDisplayDuration);
            }

            if (section.getFlagMegaBreakingDisplayDuration() == -50) {
                section.setFlagMegaBreakingDisplayDuration(flagMegaBreakingDisplayDuration);
            }

            if (section.getFlagRevealedDisplayDuration() == -50) {
                section.setFlagRevealedDisplayDuration(flagRevealedDisplayDuration);
            }

            // Children receive this section's values after the fill, so a set duration cascades
            // until a descendant sets its own.
            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionsFlagDisplayDurations(childSections,
                        section.getFlagBreakingDisplayDuration(),
                        section.getFlagLatestDisplayDuration(),
                        section.getFlagLiveDisplayDuration(),
                        section.getFlagExclusiveDisplayDuration(),
                        section.getFlagMegaBreakingDisplayDuration(),
                        section.getFlagRevealedDisplayDuration()
                );
            }
        }
    }

    /**
     * Initiate the Disable Deduplication flag in a recursive way.
     *
     * @param sections <code>ArrayList<Section></code>
     * @param parentDisableDeduplication the parent's Disable Deduplication flag
     */
    public static void initSectionsDisableDeduplication(List<Section> sections, boolean parentDisableDeduplication) {
        // Each init pass below fills only nulls and hands its resolved value to the children, so
        // the nearest set ancestor wins.
        for (Section section : sections) {
            // if the child doesn't have this flag set, inherit the one from the parent
            if (section.getDisableDeduplication() == null) {
                section.setDisableDeduplication(parentDisableDeduplication);
            }

            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionsDisableDeduplication(childSections, section.getDisableDeduplication());
            }
        }
    }

    /**
     * Initiate the Mute Audio In Ads flag in a recursive way.
     *
     * @param sections <code>ArrayList<Section></code>
     * @param parentMuteAudioInAds the parent's Mute Audio In Ads flag
     */
    public static void initSectionsMuteAudioInAds(List<Section> sections, boolean parentMuteAudioInAds) {
        for (Section section : sections) {
            // if the child doesn't have this flag set, inherit the one from the parent
            if (section.getMuteAudioInAds() == null) {
                section.setMuteAudioInAds(parentMuteAudioInAds);
            }

            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionsMuteAudioInAds(childSections, section.getMuteAudioInAds());
            }
        }
    }

    /**
     * Initiate the providers flag in a recursive way.
     *
     * @param sections        <code>ArrayList<Section></code>
     * @param parentProviders the parent's Providers flag
     */
    public static void initSectionsProviders(List<Section> sections, Provider[] parentProviders) {
        for (Section section : sections) {
            // if the child doesn't have this flag set, inherit the one from the parent
            if (section.getProviders() == null) {
                section.setProviders(parentProviders);
            }

            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionsProviders(childSections, section.getProviders());
            }
        }
    }

    /**
     * Initiates the {@link ArticleMpuConfig} in a recursive way.
     *
     * @param sections         {@link ArrayList<Section>}
     * @param articleMpuConfig {@link ArticleMpuConfig}
     */
    public static void initSectionsArticleMpuConfig(List<Section> sections, ArticleMpuConfig articleMpuConfig) {
        // Only a null config is replaced, and children inherit the same object the parent ends up
        // holding.
        for (Section section : sections) {
            if (section.getInArticleMpuConfig() == null) {
                section.setInArticleMpuConfig(articleMpuConfig);
            }

            ArrayList<Section> s = section.getSections();
            if (!Utils.isArrayListEmpty(s)) {
                initSectionsArticleMpuConfig(s, section.getInArticleMpuConfig());
            }
        }
    }

    /**
     * Initiate the read more button text in a recursive way.
     *
     * @param sections <code>ArrayList<Section></code>
     */
    public static void initSectionsReadMoreButtonText(List<Section> sections, String readMoreButtonText) {
        // Only null is treated as unset, so an empty text is kept and passed down as it is.
        for (Section section : sections) {
            if (section.getReadMoreButtonText() == null) {
                section.setReadMoreButtonText(readMoreButtonText);
            }

            ArrayList<Section> s = section.getSections();
            if (!Utils.isArrayListEmpty(s)) {
                initSectionsReadMoreButtonText(s, section.getReadMoreButtonText());
            }
        }
    }

    /**
     * Initiate the Disable Desked Section Name in Article flag in a recursive way.
     *
     * @param sections <code>ArrayList<Section></code>
     * @param parentDisableInArticleDeskedSectionNameDisplay the parent's Disable Desked Section Name in Article flag
     */
    public static void initSectionsDisableArticleDeskedSectionName(List<Section> sections, boolean parentDisableInArticleDeskedSectionNameDisplay) {
        for (Section section : sections) {
            // if the child doesn't have this flag set, inherit the one from the parent
            if (section.getDisableInArticleDeskedSectionNameDisplay() == null) {
                section.setDisableInArticleDeskedSectionNameDisplay(parentDisableInArticleDeskedSectionNameDisplay);
            }

            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionsDisableArticleDeskedSectionName(childSections, section.getDisableInArticleDeskedSectionNameDisplay());
            }
        }
    }

    /**
     * Initiate the Timestamp Display flag in a recursive way.
     *
     * @param sections <code>ArrayList<Section></code>
     * @param parentShowTimestamp the parent's Timestamp Display flag
     */
    public static void initSectionShowTimestamp(List<Section> sections, boolean parentShowTimestamp) {
        for (Section section : sections) {
            // if the child doesn't have this flag set, inherit the one from the parent
            if (section.getShowTimestamp() == null) {
                section.setShowTimestamp(parentShowTimestamp);
            }

            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionShowTimestamp(childSections, section.getShowTimestamp());
            }
        }
    }

    /**
     * Initiate the Reading Time Display flag in a recursive way.
     *
     * @param sections <code>ArrayList<Section></code>
     * @param parentShowReadingTime the parent's Reading Time Display flag
     */
    public static void initSectionShowReadingTime(List<Section> sections, boolean parentShowReadingTime) {
        for (Section section : sections) {
            // if the child doesn't have this flag set, inherit the one from the parent
            if (section.getShowReadingTime() == null) {
                section.setShowReadingTime(parentShowReadingTime);
            }

            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionShowReadingTime(childSections, section.getShowReadingTime());
            }
        }
    }

    /**
     * Initiate the Hide Duplicate Articles flag in a recursive way.
     *
     * @param sections <code>ArrayList<Section></code>
     * @param parentHideDuplicateArticles the parent's Hide Duplicate Article flag
     */
    public static void initSectionHideDuplicateArticles(List<Section> sections, boolean parentHideDuplicateArticles) {
        for (Section section : sections) {
            // if the child doesn't have this flag set, inherit the one from the parent
            if (section.getHideDuplicateArticles() == null) {
                section.setHideDuplicateArticles(parentHideDuplicateArticles);
            }

            ArrayList<Section> childSections = section.getSections();
            if (!Utils.isArrayListEmpty(childSections)) {
                initSectionHideDuplicateArticles(childSections, section.getHideDuplicateArticles());
            }
        }
    }
}
