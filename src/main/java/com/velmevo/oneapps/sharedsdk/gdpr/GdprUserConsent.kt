/*
 * Holds one user's consent answers as plain flags: eleven purpose flags and three vendor flags.
 * Every flag defaults to false, so an instance built with no arguments grants nothing.
 */
package com.velmevo.oneapps.sharedsdk.gdpr

/**
 * As a data class, instances compare by value and are changed through copy.
 */
data class GdprUserConsent(
    val purposeCookies: Boolean = false,
    val purposeMarketResearch: Boolean = false,
    val purposeSelectPersonalizedContent: Boolean = false,
    val purposeCreateContentProfile: Boolean = false,
    val purposeSelectPersonalizedAds: Boolean = false,
    val purposeCreateAdsProfile: Boolean = false,
    val purposeImproveProducts: Boolean = false,
    val purposeMeasureContentPerformance: Boolean = false,
    val purposeMeasureAdPerformance: Boolean = false,
    val purposeSelectBasicAds: Boolean = false,
    val purposeSocialMedia: Boolean = false,
    val vendorGlitrAllowed: Boolean = false,
    val vendorCxenseAllowed: Boolean = false,
    val vendorAdsAndDataAllowed: Boolean = false,
)
