package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner

/**
 * A partner the TrackingService sends to. Events go to the ones that are also IEventTrackingPartner,
 * views to the ones that are also IViewTrackingPartner.
 */
interface ITrackingPartner {
    val trackingPartner: TrackingPartner
    val handleTrackEvent: Boolean get() = this is IEventTrackingPartner
    val handleTrackView: Boolean get() = this is IViewTrackingPartner
}
