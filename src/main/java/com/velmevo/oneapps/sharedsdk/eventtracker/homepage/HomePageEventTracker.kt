/*
 * Home page taps on the configuration wheel and the sales entry.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.homepage

interface HomePageEventTracker {
    fun homepageTapConfigurationWheel()
    fun homepageTapSalesEntry()
}
