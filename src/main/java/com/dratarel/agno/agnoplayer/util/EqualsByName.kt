package com.dratarel.agno.agnoplayer.util

/**
 * Values that can be compared by name alone, ignoring their payload (see distinctUntilChangedByName).
 */
interface EqualsByName<T> {
    fun equalsByName(other: T): Boolean
}
