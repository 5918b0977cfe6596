// Stand-in for the Didomi consent SDK (not served): the consent events the app listens to.
package io.didomi.sdk.events

open class EventListener {
    open fun consentChanged(event: ConsentChangedEvent) {
    }

    open fun showNotice(event: ShowNoticeEvent) {
    }

    open fun hideNotice(event: HideNoticeEvent) {
    }
}
