/*
 * Taps on a maxed-out article's offer overview, on choosing an offer (product nullable) and on
 * already-subscriber.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.maxedout

interface MaxedoutEventTracker {
    fun articleDetailTapOfferOverview(articleId: String?)
    fun articleDetailTapOfferOverviewOther(articleId: String?)
    fun articleDetailTapChooseOffer(articleId: String?, product: String?)
    fun articleDetailTapAlreadySubscriber(articleId: String?)
}
