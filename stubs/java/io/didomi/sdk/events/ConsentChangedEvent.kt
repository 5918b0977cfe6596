// Stand-in for the Didomi consent SDK (not served): the user's choice was saved.
package io.didomi.sdk.events

class ConsentChangedEvent
