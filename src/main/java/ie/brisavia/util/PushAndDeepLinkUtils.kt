package ie.brisavia.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.app.ActivityCompat
import ie.brisavia.model.generalconfig.AppConfig
import java.net.URI
import kotlin.jvm.JvmStatic

class PushAndDeepLinkUtils {

    companion object {
        private const val TAG = "PushAndDeepLinkUtils"

        @JvmStatic
        fun checkForPush(intent: Intent?): Push? {
            if (intent == null) return null

            hasAirshipPush(intent)?.apply {
                return this
            }

            return null
        }

        private fun hasAirshipPush(intent: Intent): Push? {
            val airshipDeeplink = intent.getStringExtra("airship_deeplink")

            // An empty extra is treated the same as no push.
            return if (airshipDeeplink != null && airshipDeeplink.isNotEmpty()) {
                Push(UrlUtils.extractArticleId(airshipDeeplink), null, airshipDeeplink)
            } else {
                null
            }
        }

        @JvmStatic
        fun checkForDeepLink(intent: Intent?, activity: Activity): DeepLink? {
            var isFromWidget = false
            // A null data string marks the link as from the widget even if the widget extra is
            // absent. In that case url is null and no DeepLink is returned.
            val url = intent?.dataString ?: run {
                // Check if the intent contains a deeplink URL from the widget
                isFromWidget = true
                intent?.getStringExtra("widget_deeplink_url")
            }
            val referrerHost = ActivityCompat.getReferrer(activity)?.host

            if (url?.isNotBlank() == true) {
                return DeepLink(url, referrerHost, UrlUtils.extractArticleId(url), isFromWidget)
            }

            return null
        }
    }

    class DeepLink(val url: String, val referrerUrlHost: String?, val articleId: String, val isFromWidget: Boolean) {
        fun isPuzzlesDeeplink(config: AppConfig): Boolean {
            val deeplinkPath = config.puzzlesConfig?.deeplinkPath

            // Without a configured path, no link counts as a puzzles link.
            if (deeplinkPath != null) {
                return runCatching {
                    val uri = Uri.parse(url)
                    val path = uri?.path

                    // This return exits isPuzzlesDeeplink directly, so the getOrNull fallback to
                    // false only applies when parsing throws.
                    return if (uri != null && path != null) {
                        path.startsWith(deeplinkPath)
                    } else {
                        false
                    }
                }.getOrNull() ?: false
            }

            return false
        }

        /**
         * A deeplink specifies whether or not the app should open the article that it refers to.
         * However if the deeplink URL matches any regex exclusions, then even if
         * it contains an article id, it shouldn't be an open in app article.
         *
         */
        fun shouldArticleOpenInApp(regexExclusions: Array<String>?): Boolean =
            hasArticleId() && (isFromWidget || !shouldOpenInBrowser(regexExclusions))

        fun hasArticleId(): Boolean = articleId.isNotEmpty()

        /**
         * @param regexExclusions array of regex strings representing urls that shouldn't open in the app (passed in from config)
         * @return true if the url matches any regex exclusions, false if it doesn't or the exclusions are null.
         */
        private fun shouldOpenInBrowser(regexExclusions: Array<String>?): Boolean {
            // A malformed URL makes URI() throw, which counts as no exclusion match, so the
            // article can still open in app.
            try {
                val urlStripped = urlStrippedAndDecoded(url)
                regexExclusions?.firstOrNull { regexMatches(it, urlStripped) }?.apply {
                    return true
                }
            } catch (_: Exception) {

            }

            return false
        }

        /**
         * An invalid pattern counts as a non-match, so one bad config entry doesn't stop the
         * others being checked.
         */
        private fun regexMatches(regex: String, url: String) = try {
            val regExp = Regex(regex)
            regExp.containsMatchIn(url)
        } catch (_: Exception) {
            false
        }

        private fun urlStrippedAndDecoded(url: String): String {
            val uri = URI(url)

            val path = uri.path
            val query = if (uri.query != null) "?" + uri.query else ""
            val fragment = if (uri.fragment != null) "#" + uri.fragment else ""

            return "$path$query$fragment"
        }
    }

    class Push(val articleId: String, val cacheBusterTimestamp: Long?, val url: String?)

    enum class OpenType {
        DEFAULT, PUSH, DEEPLINK, WIDGET;

        override fun toString() = when {
            this == PUSH -> "article_push"
            this == DEEPLINK -> "article_referral"
            this == WIDGET -> "article_widget"
            else -> "article"
        }

    }
}
