/*
 * Sends a player event to a data-plugin endpoint as fire-and-forget. The request body combines the
 * PlayerItem's organization, publisher, platform and brand fields with the event name and the
 * media metadata. Nothing is returned to the caller; failures are only logged.
 */
package com.dratarel.agno.agnoplayer.data.repository

import android.annotation.SuppressLint
import android.util.Log
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.data.model.DataPluginEvent
import com.dratarel.agno.agnoplayer.data.model.DataPluginRequestBody
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.network.DataPluginApi
import io.reactivex.rxjava3.kotlin.subscribeBy

class AgnoplayDataPluginRepository(private val api: DataPluginApi) {

    /**
     * The Disposable from subscribeBy is discarded, so a sent request cannot be cancelled and the
     * lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    fun postEvent(event: Event, playerItem: PlayerItem) {
        // With no endpoint or no key, no request is made; blank strings count as missing.
        if (playerItem.agnoplayDataApiEndpoint.isNullOrBlank() || playerItem.agnoplayDataApiKey.isNullOrBlank()) {
            return
        }

        api.postEvent(
            key = playerItem.agnoplayDataApiKey,
            url = playerItem.agnoplayDataApiEndpoint,
            dataPluginRequestBody = DataPluginRequestBody(
                organization = playerItem.group,
                publisher = playerItem.publisher,
                platform = playerItem.platform,
                type = playerItem.brandType,
                brand = playerItem.brandName,
                event = DataPluginEvent(
                    eventType = event.name,
                    metadata = playerItem.mediaData?.metadata,
                )
            )
        )
            .subscribeBy(
                onError = {
                    Log.w(AgnoplayDataPluginRepository::class.simpleName, "Error posting event data", it)
                }
            )
    }
}
