/*
 * Exposes a horizontal scroll view's scroll position changes through an assignable lambda.
 */
package ie.brisavia.view

import android.content.Context
import android.util.AttributeSet

class HorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.HorizontalScrollView(context, attrs) {
    var onScrollChangedListener: ((Int, Int, Int, Int) -> Unit)? = null
    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        // Runs after the superclass call; with no listener set, scrolling does only the default
        // work.
        onScrollChangedListener?.invoke(scrollX, scrollY, oldScrollX, oldScrollY)
    }
}
