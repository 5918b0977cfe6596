/*
 * Base class for native views placed in an article. It wraps an optional child in a FrameLayout
 * container that measures height without limit and reports each size change to a
 * SizeChangedListener. Subclasses fill the container, either through the constructor's child or
 * through addChildView, and drive the loaded and destroyed flags themselves. destroy clears the
 * listener and callback and detaches the container from its parent. hide respects allowsHide,
 * while show always makes the view visible.
 */
package ie.brisavia.webview.nativeviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.CallSuper

import ie.brisavia.webview.NativeInsertJavascriptInterface

abstract class ArticleNativeView(
    context: Context,
    val nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    childView: View? = null,
    parentLayoutParams: FrameLayout.LayoutParams? = null
) {
    class ArticleNativeViewContainer(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : FrameLayout(context, attrs, defStyleAttr) {

        constructor(context: Context) : this(context, null, 0)

        constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

        var sizeChangeCallback: ((Int, Int) -> Unit)? = null

        /**
         * On measure ignores the passed in height specification and passes in an unspecified height.
         */
        public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // If the parent offers at most 500px of height and a child needs 900px, the container
            // still measures its child at 900px.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }

        public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // The width and height passed on are the new size. The old size is not forwarded.
            sizeChangeCallback?.let { it(w, h) }
        }
    }

    interface SizeChangedListener {
        fun onSizeChanged(articleNativeView: ArticleNativeView, width: Int, height: Int)
    }

    private val articleNativeViewContainer = ArticleNativeViewContainer(context)
    /**
     * view is the container itself and is what callers attach to the page.
     */
    val view:View = articleNativeViewContainer

    // Notified whenever the container's size changes
    var sizeChangedListener: SizeChangedListener? = null

    /**
     * The base class never sets either flag. Subclasses set loaded in load and destroyed in
     * destroy.
     */
    var loaded = false
    var destroyed = false

    init {
        // The lambda reads sizeChangedListener at call time, so a listener assigned after
        // construction is still notified.
        articleNativeViewContainer.sizeChangeCallback = { w, h ->
            sizeChangedListener?.onSizeChanged(this, w, h)
        }

        childView?.let { articleNativeViewContainer.addView(it) }
        // These params place the container inside its eventual parent. When null, layoutParams
        // stay unset until a parent assigns some.
        parentLayoutParams?.let { articleNativeViewContainer.layoutParams = it }
    }

    @CallSuper
    open fun destroy() {
        sizeChangedListener = null
        // Clearing the callback stops late size changes from reaching a listener after destroy.
        articleNativeViewContainer.sizeChangeCallback = null
        (view.parent as? ViewGroup)?.removeView(view)
    }

    open fun load() { /** no op */ }

    /**
     * Subclasses can return false to keep their view visible when hide is called.
     */
    open fun allowsHide() = true

    fun hide() {
        if (allowsHide()) {
            view.visibility = View.GONE
        }
    }

    fun show() {
        view.visibility = View.VISIBLE
    }

    /**
     * Requires that the container already has layout params. Assigning them back makes the new
     * width take effect on the next layout.
     */
    fun setWidth(width: Int) {
        val lp = articleNativeViewContainer.layoutParams
        lp.width = width
        articleNativeViewContainer.layoutParams = lp
    }

    fun addChildView(childView: View) {
        articleNativeViewContainer.addView(childView)
    }
}
