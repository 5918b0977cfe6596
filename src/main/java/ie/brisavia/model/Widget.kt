/*
 * Every constructor parameter has a default, so @JvmOverloads gives Java callers shorter
 * constructors, including one with no arguments.
 */
package ie.brisavia.model

import kotlin.jvm.JvmOverloads

class Widget @JvmOverloads constructor(
    val widgetId: String = "",
    val height: Int = 0,
    val url: String = "",
    val startDate: String? = null,
    val endDate: String? = null,
    val alwaysOpenInBrowser: Boolean = false,
    val html: String = "",
    val lazyLoad: Boolean = false,
    val baseUrl: String? = null,
) {
    companion object {
        const val HOME_DELIVERY_WIDGET = "home-subscription"
    }
}
