/*
 * Wraps a one-argument function as a LiveData Observer that passes each changed value to it.
 * Equality and hashing compare only the wrapped function, so two adapters around the same function
 * count as one observer.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class AgnoExoMediaPlayerObserverAdapter(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
