// Stand-in for the Didomi consent SDK (not served): the consent notice was shown.
package io.didomi.sdk.events

class ShowNoticeEvent
