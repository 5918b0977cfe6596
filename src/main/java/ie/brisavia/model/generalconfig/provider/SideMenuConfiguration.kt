/*
 * A parcelable side menu onboarding setting: a start time kept as text, a display count that can
 * be changed in place, and a list of label and description items. The start time is only parsed
 * when it is asked for.
 */
package ie.brisavia.model.generalconfig.provider

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import kotlinx.parcelize.Parcelize
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

@Parcelize
data class SideMenuConfiguration(
    val from: String = "",
    var numberOfDisplaysUntilDismissed: Int = 0,
    val buttons: Array<SideMenuOnBoardingItem> = arrayOf()
) : Parcelable {
    /**
     * Left out of JSON mapping. Returns null when from is empty or badly formed, because every
     * parse exception is caught.
     */
    @JsonIgnore
    fun getFromAsDateTimeInstant(): Instant? {
        return try {
            val formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ssX")
            val offsetDateTime = OffsetDateTime.parse(from, formatter)
            offsetDateTime.toInstant()
        } catch (ex: Exception) {
            null
        }
    }

    @Parcelize
    data class SideMenuOnBoardingItem(
        val label: String = "",
        val infoDescription: String = ""
    ) : Parcelable
}
