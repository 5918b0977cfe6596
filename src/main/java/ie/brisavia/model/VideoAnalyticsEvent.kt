/*
 * Flattens a nested video event into public string fields. Jackson passes the "data" property to
 * the private unpackNestedData. That method takes videoId from the outer map, and the rest from an
 * inner "data" map whose "type" key fills action.
 */
package ie.brisavia.model

import com.fasterxml.jackson.annotation.JsonProperty

class VideoAnalyticsEvent {
    var duration: String? = null
    var action: String? = null
    var brand: String? = null
    var eventCategory: String? = null
    var playerId: String? = null
    var title: String? = null
    var account: String? = null
    var dateCreated: String? = null

    var videoId: String? = null

    @JsonProperty("data")
    private fun unpackNestedData(data: Map<String, Any>) {
        videoId = data["videoId"] as? String

        (data["data"] as? Map<String, Any>)?.let { dataMap ->
            action = dataMap["type"] as? String
            // A value that is not a String, or a missing inner map, leaves the field null.
            duration = dataMap["duration"] as? String
            brand = dataMap["brand"] as? String
            eventCategory = dataMap["eventCategory"] as? String
            playerId = dataMap["playerId"] as? String
            title = dataMap["title"] as? String
            account = dataMap["account"] as? String
            dateCreated = dataMap["dateCreated"] as? String
        }
    }
}
