/*
 * Snapshots the constraint layout scope's container into a RawConstraintSet each time it runs. It
 * then either seeds the start and end states or sends the set to the channel. While either state
 * is still null, the new set fills both. Once both are set, every later call goes to the channel.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package ie.brisavia.compose.components

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : Function0<Unit> {
    override fun invoke() {
        // Cloning keeps the set apart from later edits to the scope's live container.
        val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
        // The first pass seeds both states; later passes send the new set through the channel
        if (start.value != null && end.value != null) {
            // trySend never suspends, so it can be called from this plain, non-suspending invoke.
            channel.trySend(rawConstraintSet)
        } else {
            start.value = rawConstraintSet
            // Both states then refer to the same instance, so start and end begin equal.
            end.value = start.value
        }
    }
}
