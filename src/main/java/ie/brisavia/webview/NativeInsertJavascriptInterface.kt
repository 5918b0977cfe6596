package ie.brisavia.webview

import android.webkit.JavascriptInterface
import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.util.JSONUtils
import org.json.JSONArray

/**
 * Javascript interface through which a WebView reports the divs inside
 * an article body that are to be overlaid as native elements.
 *
 * The names declared as `class` attributes on the divs decide which kind of insert each one is.
 */
abstract class NativeInsertJavascriptInterface {

    companion object {
        const val NAME = "NativeInsertInterface"
    }

    class NativeArticleInserts(nativeInserts: Array<NativeInsert>) {

        val mpuInserts: List<NativeInsert>
        val taboolaInserts: List<NativeInsert>
        val homeDeliveryInserts: List<NativeInsert>
        val teadsInserts: List<NativeInsert>
        val openSubscriptionsInserts: List<NativeInsert>
        val subscriberOnBoardingInserts: List<NativeInsert>
        val sponsoredLinkInserts: List<NativeInsert>
        val agnoPlayerInserts: List<NativeInsert>

        init {
            // Class names must match whole entries exactly. An insert carrying several listed
            // names lands in every matching list, and one with none is dropped.
            mpuInserts = nativeInserts.filter { it.classes.contains("article_mpu_ad") }
            taboolaInserts = nativeInserts.filter { it.classes.contains("taboola") }
            homeDeliveryInserts = nativeInserts.filter { it.classes.contains("home_delivery_insert") }
            teadsInserts = nativeInserts.filter { it.classes.contains("article_native_teads_ad") }
            openSubscriptionsInserts = nativeInserts.filter { it.classes.contains("open_subscriptions") }
            subscriberOnBoardingInserts = nativeInserts.filter { it.classes.contains("onboarding_banner_insert") }
            sponsoredLinkInserts = nativeInserts.filter { it.classes.contains("sponsored_link") }
            agnoPlayerInserts = nativeInserts.filter { it.classes.contains("article_native_agnoplayer") }
        }
    }

    class NativeInsert(
        /**
         * The [WebView]-based ID of the inserted div.
         */
        @param:JsonProperty("elementId") val elementId: String,
        /**
         * The position from top of native div.
         */
        @param:JsonProperty("yPosition") val yPosition: Double,
        /**
         * The width of native div.
         */
        @param:JsonProperty("width") val width: Int,
        /**
         * The class names declared as attribute on the native div.
         */
        @param:JsonProperty("classNames") val classes: Array<String>,
        /**
         * Control for lazy load.
         */
        @param:JsonProperty("lazyLoad") var lazyLoad: Boolean = true
    )

    abstract fun updateNativePositions(inserts: NativeArticleInserts)

    /**
     * Called from page script on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun updateNativePositions(json: String) {
        val nativeInserts = mutableListOf<NativeInsert>()

        /**
         * A malformed outer array throws here, before any insert is delivered.
         */
        val array = JSONArray(json)
        for (i in 0 until array.length()) {
            // Each entry is parsed on its own, so one malformed insert is logged and skipped while
            // the rest still arrive.
            try {
                val string = array.getString(i)
                val obj = JSONUtils.convertToObject(string, NativeInsert::class.java)
                nativeInserts.add(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Runs even when nothing parsed, handing over a set of empty lists.
         */
        updateNativePositions(NativeArticleInserts(nativeInserts.toTypedArray()))
    }
}
