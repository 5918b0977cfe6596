/*
 * Loads the user's segment ids once from the tracking singleton and caches them for later callers.
 * Callers that arrive before the load finishes wait in a listener list. One coroutine on a main
 * scope stores the ids, marks them loaded, notifies each waiting listener and clears the list.
 */
package ie.brisavia.feed

import ie.brisavia.tracking.Cxense
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CxenseSegmentsFetcher {
    private var segments: List<String> = emptyList()
    private var loaded = false
    private var fetching = false

    private val listeners: ArrayList<Listener> = ArrayList()

    fun getSegments(callback: Listener) {
        if(loaded) {
            callback.onFetched(segments)
        }
        else {
            listeners.add(callback)
            fetchSegments()
        }
    }

    fun removeCallback(callback: Listener?) {
        listeners.remove(callback)
    }

    private fun fetchSegments() {
        // The flag is never cleared, so only the first call starts a load and later callers just
        // wait in the list.
        if(!fetching) {
            fetching = true
            MainScope().launch {
                segments = Cxense.getInstance().getUserSegmentIds()
                loaded = true
                for(listener in listeners)
                    listener.onFetched(segments)
                listeners.clear()
            }
        }
    }

    interface Listener {
        fun onFetched(segments: List<String>)
    }
}
