/*
 * Base class holding page-tracking state for tracking clients: a page-name timeout that is logged
 * on every change, the previous page and current UI action, and a previous-page timestamp in epoch
 * milliseconds where -1 means unset.
 */
package ie.brisavia.tracking

import android.util.Log

import java.util.Date

abstract class TrackingClient {
    var currentPageNameTimeoutInSeconds = 0
        set(value) {
            field = value

            Log.d(TAG, "Setting currentPageNameTimeoutInSeconds to $field for class ${this.javaClass.simpleName}")
        }

    var previousPage: String? = null

    /**
     * UI action that we are currently tracking.
     */
    var lastUiAction: String? = null

    private var previousPageTimeStamp = -1L

    companion object {
        val TAG: String = TrackingClient::class.java.simpleName
    }

    fun setPreviousPageTimeStamp() { previousPageTimeStamp = Date().time }

    fun resetPreviousPageTimeStamp() { previousPageTimeStamp = -1L }

    fun getPreviousPageTimeStamp() = previousPageTimeStamp
}
