/*
 * Models a suspension record mapped by Jackson; isValid is true only when suspended is set and the
 * finish time parses as a UTC instant later than now.
 */
package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SuspendedPurchase {
    @JsonProperty("id")
    val id: String = ""

    @JsonProperty("user_id")
    val userId: String = ""

    @JsonProperty("suspended")
    var suspended: Boolean = false
        /**
         * Outside code can read the flag but not change it.
         */
        private set

    @JsonProperty("suspended_finish_at")
    val suspendedFinishAt: String = ""

    fun isValid(): Boolean {
        val isFinishAtInFuture = isFinishAtInFuture()
        return suspended && isFinishAtInFuture
    }

    private fun isFinishAtInFuture(): Boolean {
        return try {
            // The finish time is sent in UTC
            val finishAtDate: Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(suspendedFinishAt)
            val now = Date()
            finishAtDate.after(now)
        } catch (e: Throwable) {
            // A missing or malformed timestamp makes the check false instead of throwing.
            false
        }
    }
}
