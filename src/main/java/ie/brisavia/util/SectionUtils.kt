/*
 * Finds, builds and default-fills Section trees from the app config, and changes sections in
 * place. Lookups match service names after trimming slashes, either recursively through child
 * lists or by walking up parent paths in the config's sectionMap. A dynamic section is built by
 * substituting a path into the config's template. initAppConfig appends a bookmark section and
 * then runs the shared default pass, which calls SectionUtils helpers and then recursively sets
 * parents, transitional frequency and the top-level flag. getMapForSectionArray flattens a tree
 * into a map keyed by service name, where the first entry for a key is kept.
 */
package ie.brisavia.util

import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section

import java.util.Locale

class SectionUtilsKt {
  companion object {
    /**
     * Placeholder in the template's analytics category, replaced with the colon-joined category
     * built from the section path.
     */
    private const val REPLACEMENT_ADOBE_ANALYTICS_CAT = "{adobe-analytics-category}"
    /**
     * Placeholder replaced with the slash-trimmed path in the service name, content URL, ad unit
     * name and each feed URL.
     */
    private const val REPLACEMENT_PATH = "{path}"

    /**
     * Returns null on a null id or list. Each list level is checked in full before any child list,
     * and child lists are searched in order, so a shallower match wins. For example, "/news/"
     * matches serviceName "news/" because both trim to "news". Null sections are skipped.
     */
    @JvmStatic
    fun findSectionById(
        sectionId: String?,
        sections: List<Section?>?,
        recursiveSearch: Boolean
    ): Section? {
      if (sections == null || sectionId == null) {
        return null
      }

      // First we strip any starting or ending forward slashes
      val strippedId = sectionId.stripStartAndEndingForwardSlash()

      for (section in sections) {
        val strippedServiceName = section?.serviceName?.stripStartAndEndingForwardSlash()
        if (strippedId == strippedServiceName) {
          return section
        }
      }

      if (recursiveSearch) {
        for (section in sections) {
          findSectionById(strippedId, section?.sections, true)?.let { return it }
        }
      }

      return null
    }

    // Builds a section from the config's dynamic section template, filling in the given path.
    // Returns null if the config has no dynamic section template.
    @JvmStatic
    fun generateDynamicSection(
        sectionPath: String,
        sectionName: String?,
        appConfig: AppConfig
    ): Section? {
      // With no template configured, no dynamic section can be built.
      val dynamicSectionTemplate = appConfig.dynamicSectionTemplate ?: return null

      // Clean up path for any path templates that need the path replaced
      val replacementPath =
          sectionPath
              .dropWhile { it == '/' } // Remove leading slashes
              .dropLastWhile { it == '/' } // Remove trailing slashes

      // A blank or null name falls back to the path, so "/news/local-news/" gives "Local News".
      val name = if (!sectionName.isNullOrBlank()) sectionName else generateSectionName(sectionPath)
      val serviceName = dynamicSectionTemplate.serviceName.replace(REPLACEMENT_PATH, replacementPath)
      val contentUrl = dynamicSectionTemplate.contentURL.replace(REPLACEMENT_PATH, replacementPath)
      // The category uses every path segment, so "/news/local-news/" gives "News:Local News".
      val analyticsCategory =
          dynamicSectionTemplate.adobeAnalyticsCategory.replace(
              REPLACEMENT_ADOBE_ANALYTICS_CAT,
              generateAnalyticsCategory(sectionPath))
      val adUnitName = dynamicSectionTemplate.adUnitName.replace(REPLACEMENT_PATH, replacementPath)

      // Arguments are positional and must keep the Section constructor's parameter order.
      val section =
          Section(
              name,
              serviceName,
              adUnitName,
              dynamicSectionTemplate.categoryColor,
              dynamicSectionTemplate.highlightColor,
              dynamicSectionTemplate.sections,
              dynamicSectionTemplate.showTimestamp,
              dynamicSectionTemplate.showReadingTime,
              dynamicSectionTemplate.isHideArticleSectionLabels,
              dynamicSectionTemplate.maxArticles,
              analyticsCategory,
              dynamicSectionTemplate.flagBreakingDisplayDuration,
              dynamicSectionTemplate.flagLatestDisplayDuration,
              dynamicSectionTemplate.flagLiveDisplayDuration,
              dynamicSectionTemplate.flagExclusiveDisplayDuration,
              dynamicSectionTemplate.flagMegaBreakingDisplayDuration,
              dynamicSectionTemplate.flagRevealedDisplayDuration,
              dynamicSectionTemplate.disableDeduplication,
              dynamicSectionTemplate.muteAudioInAds,
              dynamicSectionTemplate.providers,
              (dynamicSectionTemplate.feeds
                  ?.map {
                      // Each template feed is rebuilt with its URL substituted. A null feed list
                      // gives an empty array.
                      Feed(
                          feedUrl = it.feedUrl.replace(REPLACEMENT_PATH, replacementPath),
                          maxArticles = it.maxArticles,
                          pageSize = it.pageSize,
                          providers = it.providers,
                          hideArticleSectionLabels = it.hideArticleSectionLabels,
                          initial = it.initial,
                          scheduleIds = it.scheduleIds,
                          excludedScheduleIds = it.excludedScheduleIds,
                          showTimestamp = it.showTimestamp,
                          showReadingTime = it.showReadingTime,
                          disableDeduplication = it.disableDeduplication,
                          hideDuplicateArticles = it.hideDuplicateArticles,
                          singleRequest = it.singleRequest)
                  } ?: emptyList())
                  .toTypedArray(),
              // Bookmark section name: last non-blank path segment
              sectionPath.split("/").findLast { it.isNotBlank() },
              dynamicSectionTemplate.pageSize,
              dynamicSectionTemplate.inArticleMpuConfig,
              dynamicSectionTemplate.readMoreButtonText,
              dynamicSectionTemplate.disableInArticleDeskedSectionNameDisplay,
              contentUrl,
              dynamicSectionTemplate.hideDuplicateArticles)

      // Gives the generated section the same config defaults, parent links and inherited values as
      // sections loaded from config.
      initSectionWithConfigDefaults(section, appConfig)

      return section
    }

    /**
     * Tries the service name, then each parent path, until sectionMap has a match.
     * "news/local/cork/" tries "news/local/cork", then "news/local", then "news", and returns null
     * when nothing is left.
     */
    fun findNearestSection(serviceName: String, config: AppConfig): Section? {

      var targetSectionCandidate = serviceName

      while (targetSectionCandidate.isNotEmpty()) {
        val stripped = targetSectionCandidate.removeSuffix("/")
        val matchedSection = config.sectionMap[stripped]

        if (matchedSection != null) {
          return matchedSection
        } else {
          // If no matching section found for above attempt, get parent and retry
          targetSectionCandidate = stripped.substring(0, stripped.lastIndexOf("/") + 1)
        }
      }

      return null
    }

    /**
     * Removes at most one slash at each end, so "//a//" becomes "/a/", unlike the dropWhile
     * trimming in generateDynamicSection.
     */
    private fun String.stripStartAndEndingForwardSlash(): String {
      var stripped = this

      if (stripped.startsWith("/")) {
        stripped = stripped.drop(1)
      }

      if (stripped.endsWith("/")) {
        stripped = stripped.dropLast(1)
      }

      return stripped
    }

    /**
     * A method to initialise the appConfig object with default values. This method should be called
     * after creating an appConfig object to ensure all sections have default values set appropriately
     */
    fun initAppConfig(appConfig: AppConfig) {

      // Add bookmark section to modifiable section list
      val sections = appConfig.sections
      // Added before the default pass so the bookmark section gets defaults too. This needs
      // appConfig.sections to be a mutable list.
      sections.add(SectionUtils.createBookmarkSection(appConfig))

      // Update static widget store with widgets in config
      WidgetUtils.widgets = appConfig.widgets

      // Runs the same default pass that single dynamic sections get.
      initSectionListWithConfigDefaults(sections, appConfig)
    }

    /**
     * A method to initialise a Section object with default values. This should only be called for
     * sections that aren't already a part of an appConfig
     */
    fun initSectionWithConfigDefaults(section: Section, appConfig: AppConfig) {
      // Wraps the section in a list so it shares the list-based default pass.
      initSectionListWithConfigDefaults(listOf(section), appConfig)
    }

    /**
     * A method to initialise a list of section objects with default values.
     */
    fun initSectionListWithConfigDefaults(sections: List<Section>, appConfig: AppConfig) {
      SectionUtils.normalizeColors(
          sections, appConfig.applicationColor, appConfig.applicationHighlightColor)
      SectionUtils.initAdUnits(sections, appConfig.baseMobAd)
      SectionUtils.initSectionsFlagDisplayDurations(
          sections,
          appConfig.flagBreakingDisplayDuration,
          appConfig.flagLatestDisplayDuration,
          appConfig.flagLiveDisplayDuration,
          appConfig.flagExclusiveDisplayDuration,
          appConfig.flagMegaBreakingDisplayDuration,
          appConfig.flagRevealedDisplayDuration)
      SectionUtils.initSectionsDisableDeduplication(sections, appConfig.disableDeduplication)
      SectionUtils.initSectionsMuteAudioInAds(sections, appConfig.muteAudioInAds)
      SectionUtils.initSectionsProviders(sections, appConfig.providers)
      SectionUtils.initSectionsArticleMpuConfig(sections, appConfig.inArticleMpuConfig)
      SectionUtils.initSectionsReadMoreButtonText(sections, appConfig.readMoreButtonText)
      SectionUtils.initSectionsDisableArticleDeskedSectionName(
          sections, appConfig.isDisableInArticleDeskedSectionNameDisplay)
      SectionUtils.initSectionShowTimestamp(sections, appConfig.showTimestamp)
      SectionUtils.initSectionShowReadingTime(sections, appConfig.showReadingTime)
      SectionUtils.initSectionHideDuplicateArticles(sections, appConfig.hideDuplicateArticles)
      // Parent links are set for the whole tree here, after the SectionUtils helpers have run.
      initSectionParents(sections)
      // Walks down from the config value. Config 5, a parent set to 3 and a null child give the
      // child 3.
      initSectionTransitionalFrequency(sections, appConfig.transitionalFrequency)
      // Sections without an explicit value are not treated as top level
      initSectionTreatAsTopLevelSection(sections, false)
    }

    /**
     * Top-level sections get a null parent and each child gets its containing section. Existing
     * parent values are overwritten.
     */
    @JvmStatic
    @JvmOverloads
    fun initSectionParents(sections: List<Section>?, parent: Section? = null) {
      sections?.let {
        for (section in sections) {
          section.parentSection = parent
          initSectionParents(section.sections, section)
        }
      }
    }

    /**
     * Recursively iterates through sections and sets the transitionalFrequency of each section
     */
    private fun initSectionTransitionalFrequency(sections: List<Section>, transitionalFrequency: Int) {
        for (section in sections) {

            // Only fills a missing value, so an explicit per-section value is kept and passed on
            // to its children.
            if (section.transitionalFrequency == null) {
                section.transitionalFrequency = transitionalFrequency
            }

            section.sections?.let {
                if (it.isNotEmpty()) {
                    // Non-null here, because it was filled just above if it was missing.
                    initSectionTransitionalFrequency(it, section.transitionalFrequency!!)
                }
            }
        }
    }

    /**
     * Same inheritance as transitional frequency: children without a value take their parent's
     * resolved flag.
     */
    private fun initSectionTreatAsTopLevelSection(sections: List<Section>, treatAsTopLevelSection: Boolean) {
        for (section in sections) {

            if (section.treatAsTopLevelSection == null) {
                section.treatAsTopLevelSection = treatAsTopLevelSection
            }

            section.sections?.let {
                if (it.isNotEmpty()) {
                    initSectionTreatAsTopLevelSection(it, section.treatAsTopLevelSection!!)
                }
            }
        }
    }

    /**
     * Map order follows a depth-first walk: each section comes before its descendants, and an
     * earlier sibling's subtree comes before later siblings.
     */
    @JvmStatic
    fun getMapForSectionArray(sections: List<Section>): Map<String, Section> {
      val sectionMap: MutableMap<String, Section> = LinkedHashMap()
      for (section in sections) {
        // The first section with a key wins, so a duplicate deeper or later in the tree is
        // dropped. Only one trailing slash is removed and a leading slash is kept.
        sectionMap.putIfAbsent(section.serviceName.removeSuffix("/"), section)

        section.sections?.let {
          for ((key, value) in getMapForSectionArray(it)) {
            sectionMap.putIfAbsent(key, value)
          }
        }
      }
      return sectionMap
    }

    /**
     * Takes the last non-blank segment, so "/sport/gaelic-games/" gives "Gaelic Games". A path
     * with no segments gives an empty string.
     */
    private fun generateSectionName(path: String): String {
      val section =
          path
              .split("/")
              .findLast { it.isNotBlank() }
              ?.replace("-", " ") // Just if we have any urls like /site/section-name/
              ?.capitalize() // Property should be generated with this pattern
              ?: ""

      return section
    }

    /**
     * Hyphens become spaces before splitting, so "/sport/gaelic-games" gives "Sport:Gaelic Games".
     */
    private fun generateAnalyticsCategory(path: String): String {
      val analyticsCategory =
          path
              .replace("-", " ") // Just if we have any urls like /site/section-name/
              .split("/")
              .filter { it.isNotBlank() }
              .joinToString(separator = ":") { it.capitalize() } // Property should be generated with this pattern

      return analyticsCategory
    }

    /**
     * Lowercases the whole string first, so "tV news" becomes "Tv News". Locale.ROOT keeps the
     * result the same on any device locale.
     */
    private fun String.capitalize(): String {
      return this.lowercase(Locale.ROOT).split(" ").joinToString(" ") { sub ->
        sub.replaceFirstChar { it.uppercase(Locale.ROOT) }
      }
    }
  }
}
