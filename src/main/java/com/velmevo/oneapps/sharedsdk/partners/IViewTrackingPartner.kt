/*
 * A partner receives views through trackView, with the view id, session, nullable user data and
 * GDPR consent; ITrackingPartner.handleTrackView is true for its implementers.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.UserData

interface IViewTrackingPartner {
    fun trackView(viewId: String, dataLayer: DataLayer, session: SessionInfo, userData: UserData?, userConsent: GdprUserConsent)
}
