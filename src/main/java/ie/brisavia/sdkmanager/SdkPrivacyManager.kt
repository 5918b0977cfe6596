/*
 * Forwards per-vendor consent changes from a Didomi-backed consent manager to the matching SDK's
 * own consent switch. The first getInstance call must supply an Application; it builds the single
 * instance, stores it, and registers one listener for every Vendor ID. Each later consent change
 * goes to handleConsentChangedForVendor, which picks the SDK setter by vendor ID.
 */
package ie.brisavia.sdkmanager

import android.app.Application
import com.facebook.FacebookSdk
import ie.brisavia.consent.ConsentManager
import ie.brisavia.consent.DidomiConsentManager
import ie.brisavia.notifications.airship.AirshipNotifications
import ie.brisavia.tracking.Cxense
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager

/**
 * This class manages configuration and handling of user privacy settings across all the SDKs that
 * the app uses that requires handling of user consent.
 */
class SdkPrivacyManager private constructor(val application: Application) {

    private val consentManager = DidomiConsentManager(application)

    companion object {

        private const val TAG = "SdkPrivacyManager"
        // Set by the first successful getInstance call and returned by every later call.
        private var INSTANCE: SdkPrivacyManager? = null

        @JvmStatic
        @JvmOverloads
        fun getInstance(application: Application? = null): SdkPrivacyManager {
            return INSTANCE ?: run {
                // Only the first call needs an application; once INSTANCE exists, the argument is
                // ignored.
                if (application == null) {
                    throw RuntimeException("SdkPrivacyManager must be initialised with an Application instance.")
                } else {
                    SdkPrivacyManager(application).also {
                        INSTANCE = it
                        // Listeners are registered once, when the instance is created.
                        it.addVendorListeners()
                    }
                }
            }
        }

        /**
         * Returns the underlying ConsentManager
         */
        @JvmStatic
        @JvmOverloads
        fun getConsentManager(application: Application? = null) : DidomiConsentManager {
            // Throws the same RuntimeException as getInstance when no instance exists yet and
            // application is null.
            return getInstance(application).consentManager
        }

        // These IDs are the keys the consent manager reports, and handleConsentChangedForVendor
        // matches on them.
        enum class Vendor(val vendorID: String) {
            FACEBOOK("c:facebook-bj4FJFHW"),
            FIREBASE("c:googlefir-GZdNeZhi"),
            CXENSE("412"),
            AIRSHIP("c:airship-9nKg8jy2")
        }
    }

    private fun addVendorListeners() {
        // The subscription covers every Vendor entry, so a new enum value is also listened for,
        // but it needs its own branch in handleConsentChangedForVendor.
        consentManager.addListener(Vendor.values().map { it.vendorID }.toTypedArray(), object: ConsentManager.ConsentListener {
            override fun onConsentChanged(vendorID: String, consent: Boolean) {
                handleConsentChangedForVendor(vendorID, consent)
            }
        })
    }

    private fun handleConsentChangedForVendor(vendorId: String, consent: Boolean) {
        // A vendor ID matching no branch is ignored.
        when (vendorId) {
            Vendor.FACEBOOK.vendorID -> FacebookSdk.setAutoLogAppEventsEnabled(consent)
            Vendor.FIREBASE.vendorID -> FirebaseAnalyticsManager.getInstance(application).setConsent(consent)
            Vendor.CXENSE.vendorID -> Cxense.getInstance().consent = consent
            Vendor.AIRSHIP.vendorID -> AirshipNotifications.getInstance().consent = consent
        }
    }
}
