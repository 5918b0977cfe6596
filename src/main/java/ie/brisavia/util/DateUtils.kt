/*
 * Turns article timestamp strings into display text: a formatted date, a relative "time ago" label
 * from string resources, a Date object, or a UTC ISO-8601 instant. The first three parse with the
 * pattern yyyy-MM-dd'T'HH:mm:ssZ by default, while the ISO converter uses java.time with an X
 * offset. Parse failures become an empty string or null rather than an exception.
 */
package ie.brisavia.util

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@StabilityInferred(parameters = 1)
class DateUtils {
    companion object {
        /**
         * Formats the parsed instant as month name, day, year and 12-hour time with AM/PM; an
         * unparseable string gives an empty string.
         */
        fun getArticleTimeString(
            articleDate: String,
            context: Context
        ): String {

            return runCatching {
                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                val parsedDate = dateFormat.parse(articleDate) ?: return ""

                // The English locale keeps month names and the AM/PM marker in English whatever
                // the device language.
                val timeFormat = SimpleDateFormat("MMMM dd yyyy hh:mm a", Locale.ENGLISH)

                val sTime = timeFormat.format(parsedDate)
                return@runCatching sTime
            }.getOrNull() ?: ""

        }

        /**
         * Returns a label for the largest whole unit of elapsed time, checking years, then 30-day
         * months, then days, hours and minutes. A count of exactly 1 gets the singular resource
         * and a larger count gets the formatted plural. Example: 90,000 seconds gives 0 years, 0
         * months and 1 day, so the single-day label.
         */
        fun getElapsedTime(
            articleDate: String,
            context: Context
        ): String? {

            return runCatching {
                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                // A null parse result returns an empty string straight from the function.
                val parsedDate = dateFormat.parse(articleDate) ?: return ""

                val currentTime = System.currentTimeMillis()
                val articleTime = parsedDate.time
                // elapsed time in seconds
                val difference = (currentTime - articleTime) / 1000

                var yearsElapsed = (difference / 60 / 60 / 24 / 365).toInt()
                if (yearsElapsed == 1) return context.getString(R.string.label_last_update_value_in_year)
                if (yearsElapsed > 0) return String.format(
                    context.getString(R.string.label_last_update_value_in_years),
                    yearsElapsed
                )

                var monthsElapsed =
                    ((difference / 60) / 60 / 24 / 30).toInt()
                if (monthsElapsed == 1) return context.getString(R.string.label_last_update_value_in_month)
                if (monthsElapsed > 0) return String.format(
                    context.getString(R.string.label_last_update_value_in_months),
                    monthsElapsed
                )

                var daysElapsed = ((difference / 60) / 60 / 24).toInt()
                if (daysElapsed == 1) return context.getString(R.string.label_last_update_value_in_day)
                if (daysElapsed > 0) return String.format(
                    context.getString(R.string.label_last_update_value_in_days),
                    daysElapsed
                )

                var hoursElapsed = ((difference / 60) / 60).toInt()
                if (hoursElapsed == 1) return context.getString(R.string.label_last_update_value_in_hour)
                if (hoursElapsed > 0) return String.format(
                    context.getString(R.string.label_last_update_value_in_hours),
                    hoursElapsed
                )

                // A count of 1, 0 or less, which includes a timestamp in the future, gets the
                // singular minute label; 90 seconds gives 1, so the singular label.
                var minutesElapsed = (difference / 60).toInt()
                return@runCatching if (minutesElapsed > 1) String.format(
                    context.getString(R.string.label_last_update_value_in_minutes),
                    minutesElapsed
                ) else context.getString(R.string.label_last_update_value_in_minute)
            }.getOrNull() ?: ""

        }

        @JvmOverloads
        @JvmStatic
        fun getDateFromString(dateString: String, pattern: String = "yyyy-MM-dd'T'HH:mm:ssZ"
        ): Date? = runCatching {
            return SimpleDateFormat(pattern, Locale.getDefault()).parse(
                dateString
            )
        }.getOrNull()

        /**
         * Renders the parsed Instant in UTC ISO-8601 form ending in Z, so an offset of +01 moves
         * the hour back by one; a null input or a parse failure returns null.
         */
        fun getArticlePubDateAsISO8601(pubDate: String?): String? {
            try {
                val time = pubDate?.let {
                    val formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ssX")
                    val offsetDateTime = OffsetDateTime.parse(it, formatter)
                    offsetDateTime.toInstant().toString()
                }
                return time
            } catch (e: Exception) {
                return null
            }
        }
    }
}
