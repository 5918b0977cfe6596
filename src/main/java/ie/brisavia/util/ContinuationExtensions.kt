package ie.brisavia.util

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes this continuation with the given [value] if it is still active.
 */
fun <T> CancellableContinuation<T>.resumeIfActive(
    value: T,
) {
    if (isActive) {
        // Cancellation can land between the check and resume. That exception is ignored.
        try {
            resume(value) {}
        } catch (_: Exception) {}
    }
}
