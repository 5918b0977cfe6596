/*
 * Counts app starts per UTC day over a rolling 30-day window and decides whether the user should
 * be asked for a review. On construction the tracker is restored from shared preferences, but a
 * stored tracker is only reused if it was saved for the same appVersion; otherwise counting
 * restarts. A process-lifecycle observer calls trackInteraction each time the app comes to the
 * foreground, which updates the tracker and saves it back as JSON. shouldPromptForReview requires
 * that no prompt has been recorded and that the windowed count has reached the minimum.
 */
package ie.brisavia.manager

import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.util.JSONUtils
import java.time.LocalDate
import java.time.ZoneOffset

class PromptForReviewManager(
    val application: Application,
    interactionTracker: InteractionTracker? = null,
    val appVersion: String = "7.9.0",
) {

    private val preferences = application.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)

    /**
     * Falls back to the stored tracker, which relies on preferences being initialised first by the
     * declaration above.
     */
    val interactionTracker = interactionTracker ?: getInteractionTrackerFromPrefs()

    init {
        // onStart of ProcessLifecycleOwner fires when the app as a whole moves to the foreground,
        // not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                trackInteraction()
            }
        })
    }

    fun trackInteraction() {
        interactionTracker.trackInteraction()
        storeInteractionTrackerToPrefs()
    }

    private fun getInteractionTrackerFromPrefs(): InteractionTracker {
        val interactionTracker =
            preferences.getString(INTERACTION_TRACKER_KEY, null)?.let { jsonString ->
                JSONUtils.convertToObject(jsonString, InteractionTracker::class.java)
            }
        // A version mismatch drops all counted days, so each new appVersion must earn the minimum
        // again.
        if (interactionTracker != null && appVersion == interactionTracker.version) {
            return interactionTracker
        } else {
            // No stored tracker, or it was for a different version - start a new one
            return InteractionTracker(appVersion)
        }
    }

    private fun storeInteractionTrackerToPrefs() {
        // Serialisation or storage failures are swallowed, so the in-memory count still advances
        // even if persisting fails.
        runCatching {
            preferences.edit().putString(
                INTERACTION_TRACKER_KEY,
                JSONUtils.convertToJsonString(interactionTracker)
            ).apply()
        }
    }

    fun setUserPromptedForReview(userPrompted: Boolean = true) {
        preferences.edit().putBoolean(USER_BEEN_PROMPTED_KEY, userPrompted).apply()
    }

    fun shouldPromptForReview(): Boolean {
        return !preferences.getBoolean(USER_BEEN_PROMPTED_KEY, false) &&
                interactionTracker.interactionsCount >= minimumNumberOfInteractions
    }

    companion object {

        private const val TAG = "PromptForReviewManager"
        private const val PREFS_KEY = "prompt_for_review_prefs"
        private const val INTERACTION_TRACKER_KEY = "interaction_tracker"
        private const val USER_BEEN_PROMPTED_KEY = "user_been_prompted"

        private const val daysToTrack = 30
        /**
         * Integer arithmetic gives (30 * 4) / 3 = 40 interactions within the window.
         */
        private const val minimumNumberOfInteractions = (daysToTrack * 4) / 3

        @JvmStatic
        @JvmOverloads
        fun getInstance(
            application: Application? = null,
        ): PromptForReviewManager {
            if (instance == null) {
                // The first call must supply an application or this throws; later calls ignore the
                // argument.
                instance = PromptForReviewManager(application!!)
            }
            return instance!!
        }

        private var instance: PromptForReviewManager? = null
    }

    class InteractionTracker(val version: String) {
        @JsonProperty("trackedDays")
        val trackedDays = HashMap<Long, Int>()

        fun trackInteraction(localDateUtc: LocalDate = LocalDate.now(ZoneOffset.UTC)) {
            val today = localDateUtc.toEpochDay()
            trackedDays[today] = (trackedDays[today] ?: 0).plus(1)
            ensureDaysTrackedCorrect(today)
        }

        private fun ensureDaysTrackedCorrect(currentDay: Long) {
            // Keeps days in (currentDay - 30, currentDay]; e.g. currentDay 100 keeps keys 71 to
            // 100, and keys dated after today are dropped as well.
            val earliestDayTracked = currentDay - daysToTrack
            for (day in trackedDays.keys.filterNot { it > earliestDayTracked && it <= currentDay }) {
                trackedDays.remove(day)
            }
        }

        /**
         * Recomputed on every read from the days still in the window.
         */
        val interactionsCount: Int get() = trackedDays.values.sum()

    }

}
