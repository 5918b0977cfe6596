/*
 * Wraps the map that Jackson reads from the "ga4" property and turns it into an Android Bundle for
 * logging. The event name is taken once, at construction, from the map's "eventName" entry.
 * toAnalyticsBundleGa4 copies the map and then adds fields taken from the article.
 */
package ie.brisavia.model

import android.net.Uri
import android.os.Bundle
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.model.article.Article

/**
 * GA4 video analytics event.
 */
class GoogleVideoAnalyticsEvent(
    @JsonProperty("ga4") val ga4Map: Map<String, Any?>? = null
) {

    @JsonIgnore
    val eventNameGa4: String? = ga4Map?.get("eventName") as? String

    @JsonIgnore
    fun toAnalyticsBundleGa4(article: Article?): Bundle {
        val bundle = Bundle()
        ga4Map?.let {
            // Every value is stored as a string, so a null value becomes the text "null".
            it.forEach { entry ->
                bundle.putString(entry.key, entry.value.toString())
            }
        }

        article?.let {
            val uri = Uri.parse(it.url)
            val eventLabel = "${uri.scheme}://${uri.host}/${uri.lastPathSegment}"
            bundle.putString("event_label", eventLabel)
            bundle.putString("article_id", it.id)
        }

        return bundle
    }
}
