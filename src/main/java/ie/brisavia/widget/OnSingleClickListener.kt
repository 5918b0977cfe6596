package ie.brisavia.widget

import android.os.SystemClock
import android.view.View

/**
 * Click listener that passes on only the first of several quick clicks: a click that follows the last
 * accepted one within [MIN_CLICK_INTERVAL_MS] is dropped, so a double tap does not open a screen twice.
 */
abstract class OnSingleClickListener : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL_MS) return
        lastClickTime = now
        onSingleClick(v)
    }

    companion object {
        const val MIN_CLICK_INTERVAL_MS = 1000L
    }
}
