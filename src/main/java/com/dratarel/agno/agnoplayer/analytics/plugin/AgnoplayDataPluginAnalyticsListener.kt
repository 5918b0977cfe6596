/*
 * Forwards player analytics events to the data plugin repository, but only for a current player
 * item with a non-blank data API endpoint and key whose capture event type contains the event's
 * name.
 */
package com.dratarel.agno.agnoplayer.analytics.plugin

import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.data.repository.AgnoplayDataPluginRepository
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import org.koin.core.component.inject

/**
 * This [AnalyticsEventListener] listens to player events and passes them to the [AgnoplayDataPluginRepository].
 */
class AgnoplayDataPluginAnalyticsListener : AnalyticsEventListener, AgoPlayerKoinComponent {
    private val pluginRepository by inject<AgnoplayDataPluginRepository>()

    override fun onEvent(event: Event, playerItemHolder: PlayerItemHolder) {
        val playerItem = playerItemHolder.playerItem ?: return
        // A null capture event type makes the safe call yield null, which is not true, so the
        // event is dropped.
        if (playerItem.agnoplayDataApiEndpoint.isNullOrBlank() ||
            playerItem.agnoplayDataApiKey.isNullOrBlank() ||
            playerItem.agnoplayDataCaptureEventType?.contains(event.name) != true
        ) {
            return
        }
        pluginRepository.postEvent(event, playerItem)
    }
}
