package ie.brisavia.util

import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section

// Top-level forms of the SectionUtilsKt helpers, for the Kotlin callers that import them by name.

fun findSectionById(sectionId: String?, sections: List<Section?>?, recursiveSearch: Boolean): Section? =
    SectionUtilsKt.findSectionById(sectionId, sections, recursiveSearch)

fun generateDynamicSection(sectionPath: String, sectionName: String?, appConfig: AppConfig): Section? =
    SectionUtilsKt.generateDynamicSection(sectionPath, sectionName, appConfig)

fun initAppConfig(appConfig: AppConfig) = SectionUtilsKt.initAppConfig(appConfig)
