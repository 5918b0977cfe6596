/*
 * Feeds the WebView's vertical drags through the nested-scrolling protocol, so a scrolling parent
 * can take part of each move before the page scrolls and the rest after it. onTouchEvent starts a
 * nested scroll on down. On each move it offers the delta to the parent, lets WebView handle a
 * copy of the event shifted by how far the view itself has moved, reports what the page could not
 * scroll, and stops on up or cancel. Every NestedScrollingChild method goes through one helper,
 * which is made on first use.
 */
package ie.brisavia.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

/**
 * WebView that takes part in nested scrolling, so a scrolling parent (the article's collapsing
 * toolbar in a CoordinatorLayout) moves together with the page.
 */
open class NestedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr), NestedScrollingChild {

    // Made on first use: View's constructor may already call setNestedScrollingEnabled.
    private var helper: NestedScrollingChildHelper? = null
    /**
     * Once made, the same helper is kept, so an enabled flag set during construction still holds
     * afterwards.
     */
    private val childHelper get() = helper ?: NestedScrollingChildHelper(this).also { helper = it }
    /**
     * These out-arrays are reused by the dispatch calls: scrollOffset gets the view's move in the
     * window, and scrollConsumed gets the parent's share; index 1 is the vertical value.
     */
    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    /**
     * lastY is the previous touch y, corrected for the view's own moves. nestedOffsetY adds up
     * those moves since the last down, so the copy keeps coordinates as if the view had stood
     * still.
     */
    private var lastY = 0
    private var nestedOffsetY = 0

    init {
        isNestedScrollingEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // WebView gets a shifted copy and the caller's event stays unchanged. The copy is recycled
        // before returning.
        val event = MotionEvent.obtain(ev)
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) nestedOffsetY = 0
        event.offsetLocation(0f, nestedOffsetY.toFloat())
        val eventY = ev.y.toInt()
        val result: Boolean
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Positive means the finger moved up. Example: lastY 500 and eventY 470 give 30;
                // if the parent consumes 20 first, 10 are left for the page.
                var deltaY = lastY - eventY
                // The parent scrolls first (the toolbar collapses or shows) and the page gets the rest.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1]
                    event.offsetLocation(0f, -scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                }
                // Taking off the window offset keeps the view's own movement from being counted as
                // drag in the next delta.
                lastY = eventY - scrollOffset[1]
                val oldY = scrollY
                result = super.onTouchEvent(event)
                // scrolledY is what WebView really scrolled. The rest of deltaY goes to the parent
                // as unconsumed, for example at the end of the page.
                val scrolledY = scrollY - oldY
                if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, scrollOffset)) {
                    event.offsetLocation(0f, scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                    lastY -= scrollOffset[1]
                }
            }
            MotionEvent.ACTION_DOWN -> {
                result = super.onTouchEvent(event)
                lastY = eventY
                // Claims the vertical axis so that the moves that follow have a parent to dispatch
                // to.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            else -> {
                result = super.onTouchEvent(event)
                if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) stopNestedScroll()
            }
        }
        event.recycle()
        return result
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int): Boolean = childHelper.startNestedScroll(axes)

    override fun stopNestedScroll() = childHelper.stopNestedScroll()

    override fun hasNestedScrollingParent(): Boolean = childHelper.hasNestedScrollingParent()

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)
}
