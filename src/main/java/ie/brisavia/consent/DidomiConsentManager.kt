/*
 * Wraps the Didomi consent SDK behind ConsentManager: it starts SDK initialisation in the
 * constructor and keeps a JSON copy of the enabled vendor and purpose IDs in private shared
 * preferences, so consent queries have an answer before the SDK is ready. Once the SDK reports
 * ready, and again on every consent-changed event, checkConsentsAndUpdateListeners moves to the
 * main thread and rewrites both caches from the SDK's user status. It then calls every global
 * listener, followed by each vendor listener with that vendor's current consent. The listener
 * collections are unsynchronised, matching the interface's MainThread annotation. An
 * initialisation failure is remembered in a flag that makes the UI and web view methods fall back
 * at once.
 */
package ie.brisavia.consent

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.consent.ConsentManager.ConsentListener
import ie.brisavia.consent.ConsentManager.GlobalConsentListener
import ie.brisavia.consent.ConsentManager.UiNoticeListener
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.ShowNoticeEvent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DidomiConsentManager(application: Application) : ConsentManager {

    companion object {
        private const val TAG = "DidomiConsentManager"
        private const val PREFS = "didomi"
        private const val CACHE_KEY_VENDORS = "consents_cache"
        private const val CACHE_KEY_PURPOSES = "purposes_cache"
    }

    /**
     * Declared before vendorCache and purposeCache because property initialisers run top to bottom
     * and getConsentCache reads this context; placed below them, it would still be null when the
     * caches load.
     */
    private val context = application.applicationContext

    /**
     * Consent listeners keyed by vendor ID.
     */
    private val vendorConsentListeners = linkedMapOf<String, ArrayList<ConsentListener>>()

    val didomiSdk = Didomi.getInstance()
    /**
     * Cached vendor consents, used while the consent SDK is not ready yet.
     *
     * Keys are the vendor IDs with consent given.
     */
    private var vendorCache = getConsentCache(CACHE_KEY_VENDORS)

    /**
     * Reads a JSON object of ID to Boolean from the didomi preferences file, for example
     * {"v1":true} gives a map with v1 mapped to true. A missing or blank value, or any parse
     * exception, yields an empty map, so every lookup then reports no consent.
     */
    private fun getConsentCache(cacheKey: String): HashMap<String, Boolean> {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(cacheKey, "")

        return if (json.isNullOrBlank()) {
            hashMapOf()
        } else {
            try {
                // The anonymous TypeReference keeps the generic type, so Jackson builds a HashMap
                // of String to Boolean rather than an untyped map.
                ObjectMapper().readValue(json, object : TypeReference<HashMap<String, Boolean>>() {})
            } catch (e: Exception) {
                hashMapOf()
            }
        }
    }

    /**
     * Cached purpose consents, used while the consent SDK is not ready yet.
     *
     * Keys are the purpose IDs with consent given.
     */
    private var purposeCache = getConsentCache(CACHE_KEY_PURPOSES)

    /**
     * Rebuilds both caches from scratch, so a withdrawn consent disappears instead of staying
     * true. Only enabled IDs are stored, so an absent key reads as false. Reached only through
     * checkConsentsAndUpdateListeners, which runs from the SDK ready and consent-changed
     * callbacks.
     */
    private fun updateConsentCaches() {
        vendorCache.clear()
        didomiSdk.userStatus.vendors.global.enabled.forEach { vendorId ->
            vendorCache[vendorId] = true
        }

        // apply writes to disk asynchronously, so the in-memory map is the value that later calls
        // see.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CACHE_KEY_VENDORS, ObjectMapper().writeValueAsString(vendorCache)).apply()

        purposeCache.clear()
        didomiSdk.userStatus.purposes.global.enabled.forEach { purposeId ->
            purposeCache[purposeId] = true
        }

        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CACHE_KEY_PURPOSES, ObjectMapper().writeValueAsString(purposeCache)).apply()
    }

    private val globalConsentListeners = arrayListOf<GlobalConsentListener>()

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set only when initialisation or ready-callback registration throws in init. Once true,
     * showConsentUiIfNeeded and the two web view methods return without waiting on SDK callbacks.
     */
    private var didomiSdkInitialiseErrorHit = false

    init {
        try {
            // A blank notice ID string is passed to the SDK as null.
            val noticeId = application.getString(R.string.didomi_notice_id)
            didomiSdk.initialize(
                application,
                DidomiInitializeParameters(
                    apiKey = "YOUR_DIDOMI_API_KEY",
                    noticeId = noticeId.ifBlank { null }
                )
            )

            // The change listener is registered only once the SDK is ready. The immediate check
            // that follows gives listeners added earlier, which received cached values, their
            // SDK-backed values, and refreshes the persisted caches.
            didomiSdk.onReady {
                didomiSdk.addEventListener(object : EventListener() {
                    override fun consentChanged(event: ConsentChangedEvent) {
                        super.consentChanged(event)
                        checkConsentsAndUpdateListeners()
                    }
                })
                checkConsentsAndUpdateListeners()
            }

        } catch (e: Exception) {
            didomiSdkInitialiseErrorHit = true
            Log.e(TAG, "Error while initializing the Didomi SDK", e)
        }
    }

    override fun addListener(vendorIDs: Array<String>, listener: ConsentListener) {
        vendorIDs.forEach {
            this.addListener(it, listener)
        }
    }

    /**
     * ArrayList allows duplicates, so adding the same listener twice for a vendor gives two
     * callbacks per change. The first callback is posted rather than made inline, so it arrives
     * after the caller returns, using cached consent if the SDK is not ready.
     */
    override fun addListener(vendorID: String, listener: ConsentListener) {
        vendorConsentListeners.getOrPut(vendorID) { arrayListOf() }.add(listener)
        mainHandler.post {
            updateSingleListener(vendorID, listener)
        }
    }

    override fun removeListener(vendorIDs: Array<String>, listener: ConsentListener) {
        vendorIDs.forEach {
            this.removeListener(it, listener)
        }
    }

    /**
     * Removes one occurrence; an emptied list stays in the map, and its vendor is still looked up
     * on each change.
     */
    override fun removeListener(vendorID: String, listener: ConsentListener) {
        vendorConsentListeners[vendorID]?.remove(listener)
    }

    override fun addGlobalListener(listener: GlobalConsentListener) {
        globalConsentListeners.add(listener)
        // Unlike addListener, this first callback runs synchronously before returning.
        listener.onConsentChanged()
    }

    override fun removeGlobalListener(listener: GlobalConsentListener) {
        globalConsentListeners.remove(listener)
    }

    /**
     * true, if consent for the purpose is enabled (or cached as enabled while the SDK is not ready)
     */
    override fun isConsentGivenForPurpose(purposeId: String): Boolean {
        // Before readiness the persisted cache answers, so a purpose never seen as enabled gives
        // false.
        if (!didomiSdk.isReady) {
            val consent = purposeCache[purposeId] ?: false
            Log.i(TAG, "isConsentGivenForPurpose: returning cached consent=$consent for purpose=$purposeId")
            return consent
        }
        return didomiSdk.userStatus.purposes.global.enabled.contains(purposeId)
    }

    override fun isConsentGivenForVendor(vendorID: String): Boolean {
        if (!didomiSdk.isReady) {
            val consent = vendorCache[vendorID] ?: false
            Log.i(TAG, "isConsentGivenForVendor: returning cached consent=$consent for vendor=$vendorID")
            return consent
        }

        return didomiSdk.userStatus.vendors.global.enabled.contains(vendorID)
    }

    private fun updateSingleListener(vendorId: String, listener: ConsentListener) {
        listener.onConsentChanged(vendorId, isConsentGivenForVendor(vendorId))
    }

    private fun checkConsentsAndUpdateListeners() {
        // Re-posts itself to the main looper from any other thread, so listeners and the
        // unsynchronised collections are touched only on the main thread, whichever thread the SDK
        // callback uses.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            Handler(Looper.getMainLooper()).post {
                checkConsentsAndUpdateListeners()
            }
            return
        }

        // Caches are refreshed before any callback, so the persisted copy matches what listeners
        // are told.
        updateConsentCaches()

        globalConsentListeners.forEach {
            it.onConsentChanged()
        }
        vendorConsentListeners.entries.forEach { entrySet ->
            val vendorId = entrySet.key
            // Consent is looked up once per vendor and shared by all of that vendor's listeners.
            val hasConsent = isConsentGivenForVendor(vendorId)
            entrySet.value.forEach { listener ->
                listener.onConsentChanged(vendorId, hasConsent)
            }
        }
    }

    override fun showConsentUiIfNeeded(activity: AppCompatActivity, uiNoticeListener: UiNoticeListener) {
        if (didomiSdkInitialiseErrorHit) {
            uiNoticeListener.onConsentUiNotNeeded()
            return
        }
        // This local copy is cleared after each final callback, so a later error or hide event
        // finds null and does not call the caller again, for example an onError arriving after
        // onUiClosed.
        var listener: UiNoticeListener? = uiNoticeListener
        try {
            didomiSdk.onError {
                listener?.onConsentUiNotNeeded()
                listener = null
            }

            didomiSdk.onReady {
                Log.i(TAG, "DidomiSDK: ready")
                // When the SDK says no status needs collecting, the caller is told the UI is not
                // needed and no notice is set up.
                if (!didomiSdk.shouldUserStatusBeCollected()) {
                    listener?.onConsentUiNotNeeded()
                    listener = null
                } else {
                    // This listener removes itself on hide, so it lives only until the notice
                    // closes. onUiShown can fire on every show event before that.
                    didomiSdk.addEventListener(object : EventListener() {
                        override fun showNotice(event: ShowNoticeEvent) {
                            listener?.onUiShown()
                        }

                        override fun hideNotice(event: HideNoticeEvent) {
                            didomiSdk.removeEventListener(this)
                            listener?.onUiClosed()
                            listener = null
                        }
                    })

                    didomiSdk.setupUI(activity)
                }
            }

        } catch (e: Exception) {
            // A throw while registering the callbacks is reported the same way as an SDK error.
            listener?.onConsentUiNotNeeded()
            listener = null
        }
    }

    override fun showConsentUi(activity: AppCompatActivity) {
        try {
            didomiSdk.showPreferences(activity)
        } catch (e: Exception) {
            Log.e(TAG, "Error while showing the Didomi preferences", e)
        }
    }

    override suspend fun getWebViewConsentJavascript(): String? {
        if (didomiSdkInitialiseErrorHit) {
            return null
        }
        // When the SDK is ready the script is returned directly. Otherwise the coroutine suspends
        // until onError resumes it with null or onReady resumes it with the script.
        return when {
            didomiSdk.isReady -> {
                didomiSdk.getJavaScriptForWebView()
            }
            else -> {
                suspendCoroutine {
                    try {
                        didomiSdk.onError {
                            it.resume(null)
                        }
                        didomiSdk.onReady {
                            it.resume(didomiSdk.getJavaScriptForWebView())
                        }
                    } catch (e: Exception) {
                        it.resume(null)
                    }
                }
            }
        }
    }

    override suspend fun getCustomTabQueryString(): String? {
        if (didomiSdkInitialiseErrorHit) {
            return null
        }
        // Unlike getWebViewConsentJavascript, this always waits on the onReady and onError
        // callbacks, even when the SDK is already ready.
        return suspendCoroutine {
            try {
                didomiSdk.onError {
                    it.resume(null)
                }
                didomiSdk.onReady {
                    it.resume(didomiSdk.queryStringForWebView)
                }
            } catch (e: Exception) {
                it.resume(null)
            }
        }
    }

    override fun getConsentString(): String? {
        // No cached fallback exists for the consent string, so callers get null until the SDK is
        // ready.
        if (!didomiSdk.isReady) {
            return null
        }
        return didomiSdk.userStatus.consentString
    }
}
