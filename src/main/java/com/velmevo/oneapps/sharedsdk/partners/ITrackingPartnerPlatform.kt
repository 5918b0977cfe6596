package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner

/**
 * A partner's own SDK, given by the app to TrackingService.create; the partner classes hand it
 * their configuration once and then the events and views to send.
 */
interface ITrackingPartnerPlatform {
    val trackingPartner: TrackingPartner
    fun init(initParameters: Map<String, Any>)
    fun trackEvent(category: String, trackingInfo: Map<String, Any>)
    fun trackView(id: String, attributes: Map<String, Any>)
}
