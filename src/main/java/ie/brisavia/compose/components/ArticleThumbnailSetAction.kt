/*
 * Side-effect action that snapshots the scope's constraint container as a RawConstraintSet. Until
 * both start and end are set, the snapshot seeds them with one shared set; after that, each new
 * snapshot is offered to the channel.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package ie.brisavia.compose.components

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

class ArticleThumbnailSetAction(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<@JvmSuppressWildcards RawConstraintSet>,
) : Function0<Unit> {
    override fun invoke() {
        val last = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) {
            // trySend never suspends; its result is ignored, so a snapshot the channel cannot take
            // is dropped.
            channel.trySend(last)
        } else {
            start.value = last
            end.value = start.value
        }
    }
}
