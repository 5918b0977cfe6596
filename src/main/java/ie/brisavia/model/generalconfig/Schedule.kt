/*
 * Decides whether a moment falls inside a window built from an optional date range, optional
 * weekdays and an optional daily time range, all read in Europe/Dublin time. The date bounds are
 * parsed once at construction, and the time bounds are split on a colon at the same point. applies
 * checks the date range first, then the weekday, the start time and the end time, and returns
 * false at the first check that fails. Any bound left null is skipped.
 */
package ie.brisavia.model.generalconfig

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class Schedule(
    val id: String? = null,
    val title: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val daysOfWeek: Array<Int?>? = null,
    val startTime: String? = null,
    val endTime: String? = null
) {

    /**
     * A string that matches neither pattern becomes null, so that bound is ignored rather than
     * failing. An endDate with no time part parses to midnight at the start of its day, so any
     * later moment on that day is rejected.
     */
    private val startDateAsDate = stringAsDate(startDate)
    private val endDateAsDate = stringAsDate(endDate)
    private val startTimeHoursAndMinutes = startTime?.split(":")
    private val endTimeHoursAndMinutes = endTime?.split(":")

    fun applies(date: Date = Date()): Boolean {
        if (startDateAsDate != null && date.before(startDateAsDate)) {
            return false
        }
        if (endDateAsDate != null && date.after(endDateAsDate)) {
            return false
        }
        val calendar = GregorianCalendar().also {
            it.time = date
            it.timeZone = getDublinTimeZone()
        }
        // Monday = 1 .. Sunday = 7
        var dayOfWeek = calendar[Calendar.DAY_OF_WEEK] - 1
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting one leaves Sunday at 0, which
        // is remapped to 7.
        if (dayOfWeek == 0) dayOfWeek = 7
        // A null daysOfWeek allows every day, while an empty array rejects every day.
        if (daysOfWeek != null && !daysOfWeek.contains(dayOfWeek)) {
            return false
        }
        // toInt throws on a part that is not a number; a time with no colon leaves the minutes
        // null, so that bound is skipped.
        val startTimeHours = startTimeHoursAndMinutes?.getOrNull(0)?.toInt()
        val startTimeMinutes = startTimeHoursAndMinutes?.getOrNull(1)?.toInt()
        if (
            startTimeHours != null &&
            startTimeMinutes != null &&
            (calendar.get(Calendar.HOUR_OF_DAY).let {
                // An hour before the start hour returns false at once; within the start hour,
                // earlier minutes are rejected, so a start of 09:30 rejects 09:15 and accepts
                // 09:30.
                if (it < startTimeHours) return false
                else it == startTimeHours && calendar.get(Calendar.MINUTE) < startTimeMinutes
            })
        ) return false

        val endTimeHours = endTimeHoursAndMinutes?.getOrNull(0)?.toInt()
        val endTimeMinutes = endTimeHoursAndMinutes?.getOrNull(1)?.toInt()
        return !(
            endTimeHours != null &&
                endTimeMinutes != null &&
                (calendar.get(Calendar.HOUR_OF_DAY).let {
                    // The end bound is inclusive to the minute: an end of 17:45 accepts 17:45:59
                    // but rejects 17:46 and anything in hour 18.
                    if (it > endTimeHours) return false
                    else it == endTimeHours && calendar.get(Calendar.MINUTE) > endTimeMinutes
                })
            )
    }

    private fun stringAsDate(date: String?) =
        date?.let {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
                .apply { this.timeZone = getDublinTimeZone()  }
                .runCatching { this.parse(date) }
                .getOrNull() ?: SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                .apply { this.timeZone = getDublinTimeZone() }
                .runCatching { this.parse(date) }
                .getOrNull()
        }

    private fun getDublinTimeZone(): TimeZone = TimeZone.getTimeZone("Europe/Dublin")

}
