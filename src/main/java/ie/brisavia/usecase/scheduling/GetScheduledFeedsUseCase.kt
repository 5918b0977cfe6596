package ie.brisavia.usecase.scheduling

import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Schedule

class GetScheduledFeedsUseCase {
    operator fun invoke(
        feeds: Array<Feed>,
        schedules: Array<Schedule>
    ): Array<Feed> {
        // Keeps the input order of feeds; with no schedules at all, every feed is returned.
        return feeds.filter { feed -> isFeedScheduled(feed, schedules) }
            .toTypedArray()
    }

    // Feed is scheduled only if schedule is matching AND not blacklisted.
    private fun isFeedScheduled(feed: Feed, schedules: Array<Schedule>): Boolean {
        // Check for schedule exclusions
        val blacklistedSchedules = ArrayList<Schedule>()
        // Exclusion ids without a matching schedule are ignored. Once any exclusion is found,
        // inclusions are never checked, and the feed shows only if none of those exclusions
        // applies.
        schedules.map { schedule ->
            if (feed.excludedScheduleIds?.contains(schedule.id) == true) {
                blacklistedSchedules.add(schedule)
            }
        }
        // If there are non-null exclusions
        if (blacklistedSchedules.isNotEmpty()) {
            // Only return true if every one of the exclusions don't
            // match our local date
            return blacklistedSchedules.all { schedule -> !schedule.applies() }
        }

        // Check for schedule inclusions
        // If there are no schedule exclusions and inclusions are null
        // Always return true
        val schedulesForFeed = ArrayList<Schedule>()
        // Inclusion ids with no matching schedule are ignored, so a feed whose ids all miss is
        // shown.
        schedules.map { schedule ->
            if (feed.scheduleIds?.contains(schedule.id) == true) {
                schedulesForFeed.add(schedule)
            }
        }
        // If there are non-null inclusions
        if (schedulesForFeed.isNotEmpty()) {
            // Only return true, if any of the inclusions match our
            // local date
            return schedulesForFeed.any { it.applies() }
        }

        // Return true if no schedule matched either list
        return true
    }
}
