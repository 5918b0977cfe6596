/*
 * Shows a web-view widget only while the user has no home delivery subscription, and passes links
 * tapped inside it to a host-supplied handler. Content watches the repository's subscription
 * stream as Compose state. handleWebViewUrl chooses between the handler's two callbacks by looking
 * at the URL.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.model.Widget
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.HomeDeliverySubscribeProviderModel
import ie.brisavia.repository.SubscriptionRepository

class HomeDeliverySubscribeProvider(
    provider: HomeDeliverySubscribeProviderModel,
    widget: Widget?,
    section: Section,
    feed: Feed,
    config: AppConfig
) : WidgetProvider(widget, provider, section, feed, config) {

    /**
     * Until the host assigns a handler, every URL passed to handleWebViewUrl is silently dropped.
     */
    var homeDeliveryClickHandler: HomeDeliveryClickHandler? = null

    interface HomeDeliveryClickHandler {
        fun openHomeDelivery()
        fun openUrl(url: String)
    }

    @Composable
    override fun Content(modifier: Modifier) {
        val subscriptionRepository = SubscriptionRepository.getInstance()

        // The state starts as null, so the web view renders first and disappears once a non-null
        // subscription is emitted.
        val homeDeliverySubscription: HomeDeliverySubscription? by subscriptionRepository.getHomeDeliverySubscription()
            .collectAsState(null)

        // Only shown to users without a home delivery subscription
        if (homeDeliverySubscription == null) {
            WebViewComposable(modifier)
        }
    }

    override fun handleWebViewUrl(url: String) {
        // This is a plain substring test, so the marker anywhere in the URL, including a query
        // string, goes to openHomeDelivery.
        if (url.contains("homesubscriptions")) {
            homeDeliveryClickHandler?.openHomeDelivery()
        } else {
            homeDeliveryClickHandler?.openUrl(url)
        }
    }
}
