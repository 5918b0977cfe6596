package com.dratarel.agno.agnoplayer.analytics

import com.dratarel.agno.agnoplayer.analytics.ad.AdType
import com.dratarel.agno.agnoplayer.util.EqualsByName
import com.google.android.exoplayer2.Player

/**
 * Listeners identify an event by its name string, since both equality and toString use it alone.
 */
sealed class Event(
    open val name: String
) : EqualsByName<Event> {

    /**
     * Logging an event prints the same string that equality compares.
     */
    override fun toString(): String {
        return name
    }

    /**
     * The name default reads percentage, so percentage must stay declared before name. For
     * example, percentage 25 gives "25-percent". Passing name explicitly means the percentage no
     * longer shows in it.
     */
    class FivePercentProgress(
        /**
         * The current progress percentage.
         */
        private val percentage: Int,
        override val name: String = "$percentage-percent"
    ): Event(name)

    /**
     * Same derivation as FivePercentProgress: timeInSeconds 60 gives "60-seconds".
     */
    class ThirtySecondsProgress(
        /**
         * The current progress in time.
         */
        private val timeInSeconds: Int,
        override val name: String = "$timeInSeconds-seconds"
    ): Event(name)

    class ManualPause(
        override val name: String = "manual-pause"
    ): Event(name)

    class Mute(
        override val name: String = "mute"
    ): Event(name)

    /**
     * Names are matched as exact strings, so casing such as "unMute" must stay as written.
     */
    class UnMute(
        override val name: String = "unMute"
    ): Event(name)

    class CollapseExpandedPlayerToMiniPlayerClicked(
        override val name: String = "collapse-expanded-player-to-mini-player-clicked"
    ): Event(name)

    class CloseMiniPlayerClicked(
        override val name: String = "close-mini-player-clicked"
    ): Event(name)

    class ExpandMiniPlayerToExpandedPlayerClicked(
        override val name: String = "expand-mini-player-to-expanded-player-clicked"
    ): Event(name)

    class ContentPlay(
        override val name: String = "contentPlay"
    ): Event(name)

    class UniquePlay(
        override val name: String = "uniquePlay"
    ): Event(name)

    /**
     * The event class that represents an ad begins event.
     */
    class AdBegin(
        override val name: String = "adbegin",
        val ad: AdType
    ): Event(name)

    class AdEnd(
        override val name: String = "adend"
    ) : Event(name)

    /**
     * The event class that represents an ad break begins event.
     */
    class AdBreakBegin(
        override val name: String = "adbreakbegin"
    ) : Event(name)

    /**
     * The event class that represents an ad break end event.
     */
    class AdBreakEnd(
        override val name: String = "adbreakend"
    ) : Event(name)


    /**
     * The event class that represents an ad break fetch error event.
     */
    class AdBreakFetchError(
        override val name: String = "adbreakfetcherror"
    ) : Event(name)

    /**
     * The event class that represents an ad error event.
     */
    class AdError(
        override val name: String = "aderror",
        val ad: AdType = AdType.LINEAR
    ) : Event(name)

    /**
     * The event class that represents an ad first quartile event.
     */
    class AdFirstQuartile(
        override val name: String = "adfirstquartile"
    ) : Event(name)

    /**
     * The event class that represents an ad load event.
     */
    class AdLoaded(
        override val name: String = "adloaded"
    ) : Event(name)

    class AdsRequest(
        override val name: String = "ads-request"
    ): Event(name)

    /**
     * The event class that represents an ad log event.
     */
    class AdLog(
        override val name: String = "adlog"
    ) : Event(name)

    /**
     * The event class that represents an ad midpoint event.
     */
    class AdMidPoint(
        override val name: String = "admidpoint"
    ) : Event(name)

    /**
     * The event class that represents an ad skip event.
     */
    class AdSkip(
        override val name: String = "adskip"
    ) : Event(name)

    /**
     * The event class that represents an ad third quartile event.
     */
    class AdThirdQuartile(
        override val name: String = "adthirdquartile"
    ) : Event(name)

    /**
     * The event class that represents an ad timeout event.
     */
    class AdTimeout(
        override val name: String = "adtimeout"
    ) : Event(name)

    class AdImpression(
        override val name: String = "adimpression"
    ) : Event(name)

    /**
     * errorCode 3 gives "error-3", so different codes produce different names and never compare
     * equal.
     */
    class ErrorCode(
        private val errorCode: Int,
        override val name: String = "error-$errorCode"
    ) : Event(name)

    /**
     * The error text may be null, and it plays no part in equality.
     */
    class Error(
        override val name: String = "error",
        val error: String?
    ) : Event(name)

    class MediaLoaded(override val name: String = "medialoaded") : Event(name)
    /**
     * The player may be null, so listeners must handle a Created event without one.
     */
    class Created(override val name: String = "created", val player: Player?) : Event(name)

    // Events that carry the current playback position
    class Playing(override val name: String = "playing", override val currentTime: Long) :
        TimedEvent(name, currentTime)

    class Seeked(override val name: String = "seeked", override val currentTime: Long) :
        TimedEvent(name, currentTime)

    class Ended(override val name: String = "ended", override val currentTime: Long) :
        TimedEvent(name, currentTime)

    class Seeking(override val name: String = "seeking", override val currentTime: Long) :
        TimedEvent(name, currentTime)

    class Pause(override val name: String = "pause", override val currentTime: Long) :
        TimedEvent(name, currentTime)

    class Play(override val name: String = "play", override val currentTime: Long) :
        TimedEvent(name, currentTime)

    class Waiting(override val name: String = "waiting", override val currentTime: Long) :
        TimedEvent(name, currentTime)

    /**
     * Only names are compared. Payloads such as ad, currentTime, error or player are ignored, so
     * two Playing events at different positions count as equal, as do different classes that share
     * a name.
     */
    override fun equalsByName(other: Event): Boolean {
        return name == other.name
    }
}
