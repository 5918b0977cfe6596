package com.velmevo.oneapps.sharedsdk

/**
 * The page views of the MHNL apps.
 */
interface IMhnlViewTracker {
    fun trackSettingsView()
    fun trackTagOverviewView()
    fun trackMyNewsView()
    fun trackMyReadingListView()
    fun trackServiceView()
    fun trackAboutView()
    fun trackSearchResultsView(query: String)
}
