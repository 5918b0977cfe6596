/*
 * Event subtype that adds currentTime; Playing, Seeked, Pause and similar events extend it.
 */
package com.dratarel.agno.agnoplayer.analytics

open class TimedEvent(
    override val name: String = "play",
    open val currentTime: Long
) : Event(name)
