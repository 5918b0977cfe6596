// Stand-in for the Didomi consent SDK (not served): a small working consent notice. It keeps the user's
// choice in SharedPreferences, asks for it while none is kept, shows a plain notice (agree / disagree /
// preferences) and fires the consent events. Nothing is enabled unless the user chooses it. The purposes
// and vendors of the notice come from assets/didomi_config.json:
// {"purposes":[{"id":"…","name":"…"}],"vendors":[{"id":"…","name":"…"}]}.
package io.didomi.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.ShowNoticeEvent
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

class Didomi private constructor() {
    private lateinit var prefs: SharedPreferences
    private var purposes = emptyList<Pair<String, String>>()
    private var vendors = emptyList<Pair<String, String>>()
    private val readyCallbacks = mutableListOf<() -> Unit>()
    private val listeners = CopyOnWriteArrayList<EventListener>()
    private var notice: AlertDialog? = null
    private var noticeActivity: Activity? = null

    var isReady = false
        private set

    /**
     * Reads the purposes and vendors from the asset synchronously, treating a missing asset as
     * none, then runs the queued onReady callbacks at once on the calling thread; the real SDK
     * initializes asynchronously.
     */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val config = try {
            JSONObject(application.assets.open(CONFIG_ASSET).bufferedReader().use { it.readText() })
        } catch (e: FileNotFoundException) {
            JSONObject()
        }
        purposes = entries(config.optJSONArray("purposes"))
        vendors = entries(config.optJSONArray("vendors"))
        isReady = true
        readyCallbacks.toList().forEach { it() }
        readyCallbacks.clear()
    }

    private fun entries(array: JSONArray?): List<Pair<String, String>> =
        (0 until (array?.length() ?: 0)).map { i ->
            array!!.getJSONObject(i).let { it.getString("id") to it.optString("name", it.getString("id")) }
        }

    fun onReady(callback: () -> Unit) {
        if (isReady) callback() else readyCallbacks.add(callback)
    }

    /** The notice is local, so loading it never fails and this callback is never called. */
    fun onError(callback: () -> Unit) {
    }

    fun addEventListener(listener: EventListener) {
        listeners.add(listener)
    }

    fun removeEventListener(listener: EventListener) {
        listeners.remove(listener)
    }

    val userStatus: UserStatus
        get() = UserStatus(
            UserStatus.Status(UserStatus.Ids(prefs.getStringSet(KEY_PURPOSES, null).orEmpty())),
            UserStatus.Status(UserStatus.Ids(prefs.getStringSet(KEY_VENDORS, null).orEmpty())),
            prefs.getString(KEY_CONSENT_STRING, null)
        )

    /**
     * True only while no consent string is saved; unlike the real SDK, there is no check of the
     * applicable regulation or of an expired choice.
     */
    fun shouldUserStatusBeCollected(): Boolean = !prefs.contains(KEY_CONSENT_STRING)

    /** Shows the notice when no choice is kept yet. */
    fun setupUI(activity: Activity) {
        if (!shouldUserStatusBeCollected() || (notice?.isShowing == true && noticeActivity === activity)) return
        val dialog = AlertDialog.Builder(activity)
            .setTitle("Your privacy")
            .setMessage(
                "We and our partners store and read information on your device" +
                    (if (purposes.isEmpty()) "" else " to: " + purposes.joinToString(", ") { it.second }) +
                    ". Agree to allow this, or disagree. You can change your choice at any time in the settings."
            )
            .setCancelable(false)
            .setPositiveButton("Agree") { _, _ -> save(purposes.map { it.first }, vendors.map { it.first }) }
            .setNegativeButton("Disagree") { _, _ -> save(emptyList(), emptyList()) }
            .setNeutralButton("Preferences") { _, _ -> showPreferences(activity) }
            .create()
        dialog.setOnDismissListener {
            notice = null
            listeners.forEach { it.hideNotice(HideNoticeEvent()) }
        }
        notice = dialog
        noticeActivity = activity
        dialog.show()
        listeners.forEach { it.showNotice(ShowNoticeEvent()) }
    }

    /** Lists every purpose and vendor with the kept choice; Save keeps the ticked ones. */
    fun showPreferences(activity: Activity) {
        val all = purposes + vendors
        val status = userStatus
        val enabled = status.purposes.global.enabled + status.vendors.global.enabled
        val checked = BooleanArray(all.size) { all[it].first in enabled }
        AlertDialog.Builder(activity)
            .setTitle("Privacy preferences")
            .setMultiChoiceItems(all.map { it.second }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton("Save") { _, _ ->
                save(
                    purposes.filterIndexed { i, _ -> checked[i] }.map { it.first },
                    vendors.filterIndexed { i, _ -> checked[purposes.size + i] }.map { it.first }
                )
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The consent string saved here is Base64 of a small JSON choice, not the IAB TCF consent
     * string the real SDK produces.
     */
    private fun save(enabledPurposes: List<String>, enabledVendors: List<String>) {
        val choice = JSONObject()
            .put("purposes", JSONArray(enabledPurposes))
            .put("vendors", JSONArray(enabledVendors))
            .put("updated", System.currentTimeMillis())
        prefs.edit()
            .putStringSet(KEY_PURPOSES, enabledPurposes.toSet())
            .putStringSet(KEY_VENDORS, enabledVendors.toSet())
            .putString(
                KEY_CONSENT_STRING,
                Base64.encodeToString(choice.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            )
            .apply()
        listeners.forEach { it.consentChanged(ConsentChangedEvent()) }
    }

    /** Script that hands the kept choice to a web page. */
    fun getJavaScriptForWebView(): String = "window.didomiConsentString = " +
        JSONObject.quote(userStatus.consentString ?: "") + ";"

    val queryStringForWebView: String
        get() = "didomiConsentString=" + URLEncoder.encode(userStatus.consentString ?: "", "UTF-8")

    companion object {
        private const val PREFS = "didomi_sdk"
        private const val CONFIG_ASSET = "didomi_config.json"
        private const val KEY_PURPOSES = "enabled_purposes"
        private const val KEY_VENDORS = "enabled_vendors"
        private const val KEY_CONSENT_STRING = "consent_string"
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
