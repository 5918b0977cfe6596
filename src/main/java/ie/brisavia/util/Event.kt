package ie.brisavia.util

/**
 * A LiveData value that is handled once: the first getContentIfNotHandled() gives the content,
 * later calls give null.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }
}
