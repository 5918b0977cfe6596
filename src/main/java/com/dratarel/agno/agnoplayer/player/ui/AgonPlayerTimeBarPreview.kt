/*
 * A floating chapter-title label that the time bar places above the scrub position and fades in
 * and out. update stores the title and pixel positions. The horizontal placement is applied in
 * onLayout, clamped so the label stays between 0 and the given maximum x. show and hide each
 * cancel the running fade first, with its listener cleared, so an earlier hide's end callback
 * cannot set the views GONE after a show.
 */
package com.dratarel.agno.agnoplayer.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.dratarel.agno.agnoplayer.R

class AgonPlayerTimeBarPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var lastMaximumPosition: Float = 0f
    private var lastPosition: Float = 0f


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        moveContainer()
    }

    private fun moveContainer() {
        // Centres on the position, then clamps. E.g. position 100, width 80 and maximum 500 give x
        // = 60, while position 480 gives 440, clamped to 420.
        this.x = (lastPosition - rootLayout.width / 2).coerceAtLeast(0f)
            .coerceAtMost(lastMaximumPosition - rootLayout.width)
    }

    private lateinit var rootLayout: LinearLayout
    private lateinit var titleTextView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.agno_player_timebar_preview, this, true)
        rootLayout = findViewById<LinearLayout>(R.id.root_layout)
        titleTextView = findViewById(R.id.chapter_title)
        // Stays visible in the layout editor; at runtime it is hidden until show.
        if (!isInEditMode) {
            rootLayout.visibility = GONE
        }
    }

    /**
     * Does not move the label itself; x changes at the next layout pass.
     */
    fun update(text: CharSequence?, maximumPosition: Float, position: Float) {
        titleTextView.text = text
        lastPosition = position
        lastMaximumPosition = maximumPosition
    }

    fun show() {
        visibility = VISIBLE
        rootLayout.animate().setListener(null).cancel()
        rootLayout.alpha = 0f
        rootLayout.apply {
            visibility = VISIBLE
            animate().apply {
                duration = 300
                setListener(object : AnimatorListenerAdapter() {})
                alpha(1f)
                interpolator = FastOutSlowInInterpolator()
                start()
            }
        }
    }

    fun hide() {
        rootLayout.animate().setListener(null).cancel()
        rootLayout.alpha = 1f
        rootLayout.visibility = VISIBLE
        rootLayout.apply {
            animate().apply {
                duration = 300
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Both the inner layout and this view end GONE, undoing what show set.
                        rootLayout.visibility = GONE
                        rootLayout.alpha = 0f
                        this@AgonPlayerTimeBarPreview.visibility = GONE
                    }
                })
                interpolator = FastOutSlowInInterpolator()
                alpha(0f)
            }.start()
        }
    }
}
