package ie.brisavia.consent

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity

/**
 * All members are expected to be called on the main thread.
 */
@MainThread
interface ConsentManager {

    /**
     * The vendor ID is passed back so one listener can be registered for several vendors and tell
     * the calls apart.
     */
    interface ConsentListener {
        fun onConsentChanged(vendorID: String, consent: Boolean)
    }

    /**
     * No values are passed; receivers query isConsentGivenForVendor or isConsentGivenForPurpose
     * themselves.
     */
    interface GlobalConsentListener {
        fun onConsentChanged()
    }

    /**
     * An abstract class with empty defaults, so callers override only the callbacks they care
     * about.
     */
    abstract class UiNoticeListener {
        open fun onUiShown() {}
        open fun onUiClosed() {}
        open fun onConsentUiNotNeeded() {}
    }

    /**
     * Adds a [ConsentListener] which will be called back when the status of the consents has changed
     * for the given vendorID.
     */
    fun addListener(vendorIDs: Array<String>, listener: ConsentListener)
    /**
     * Registering the same listener twice for one vendor ID means it is called twice on each
     * change.
     */
    fun addListener(vendorID: String, listener: ConsentListener)

    /**
     * Removes a previously added [ConsentListener].
     */
    fun removeListener(vendorIDs: Array<String>, listener: ConsentListener)
    /**
     * Removing an ID that was never added has no effect.
     */
    fun removeListener(vendorID: String, listener: ConsentListener)

    /**
     * Adds a [GlobalConsentListener], mainly for callers who use a large number of [ConsentListener]s
     * and just want a call when anything changes, whereon they can update their [ConsentListener]s.
     */
    fun addGlobalListener(listener: GlobalConsentListener)

    /**
     * Removes a previously added [GlobalConsentListener].
     */
    fun removeGlobalListener(listener: GlobalConsentListener)

    /**
     * Returns whether the user has given consent to show ads based on the given purpose ID, returns
     * the saved consent value if the consent SDK has not been initialised yet - generally speaking
     * this method should only be always called from [ConsentListener]'s and [GlobalConsentListener]'s
     * including the first call immediately after adding the listener, whereas calling this method
     * in any other circumstance can return false if the consent SDK is not initialised.
     */
    fun isConsentGivenForPurpose(purposeId: String): Boolean

    /**
     * Returns whether the user has given consent to show ads for the given vendor ID, returns the
     * saved consent value if the consent SDK has not been initialised yet - generally speaking this
     * method should only be always called from [ConsentListener]'s and [GlobalConsentListener]'s
     * including the first call immediately after adding the listener, whereas calling this method
     * in any other circumstance can return false if the consent SDK is not initialised.
     */
    fun isConsentGivenForVendor(vendorID: String): Boolean

    /**
     * Shows UI to the user for them to change their consents (if needed), or otherwise just calls
     * the onConsentUiNotNeeded handler.
     */
    fun showConsentUiIfNeeded(activity: AppCompatActivity, uiNoticeListener: UiNoticeListener)

    /**
     * Shows UI to the user for them to change their consents (whether needed or not).
     */
    fun showConsentUi(activity: AppCompatActivity)

    /**
     * Not required for most uses, only for cases where the Didomi notice is being shown in a web
     * view.
     */
    suspend fun getWebViewConsentJavascript(): String?

    /**
     * Not required for most uses, only for cases where the Didomi notice is being shown in a custom
     * tab.
     *
     * @return null if Didomi is not initialised
     */
    suspend fun getCustomTabQueryString(): String?

    /**
     * Returns the consent string, or null if the consent SDK is not ready.
     */
    fun getConsentString(): String?
}
