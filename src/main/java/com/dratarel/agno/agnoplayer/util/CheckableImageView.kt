/*
 * Image view that toggles a checked state when clicked, exposes it as state_checked for drawable
 * selectors, and tints itself with a MULTIPLY color filter chosen by state.
 */
package com.dratarel.agno.agnoplayer.util

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context!!, attrs, defStyleAttr), Checkable {

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    private var checked = false
    var checkedColorFilter: Int? = null
    var defaultColorFilter: Int? = null

    /**
     * Every click toggles, which replaces any click listener set before construction ends.
     */
    init {
        setOnClickListener { toggle() }
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so state_checked can be merged into the returned array.
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(states, CHECKED_STATE_SET)
        }
        refreshTint(checked)
        return states
    }

    /**
     * The listener is called after the state flips and receives the new value.
     */
    override fun toggle() {
        isChecked = !checked
        onCheckedChangeListener?.onCheckedChanged(this, checked)
    }

    /**
     * The drawable state is refreshed only on a real change, but the tint is reapplied either way.
     */
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            refreshTint(checked)
        } else {
            refreshTint(checked)
        }
    }

    /**
     * A null filter for the current state leaves the existing filter in place. For example, with
     * checkedColorFilter null, checking keeps the default tint.
     */
    private fun refreshTint(checked: Boolean) {
        if (checkedColorFilter != null &&  checkedColorFilter != null && checked) {
            checkedColorFilter?.let {
                setColorFilter( it, PorterDuff.Mode.MULTIPLY )
            }
        }
        if (defaultColorFilter != null && !checked) {
            defaultColorFilter?.let {
                setColorFilter( it, PorterDuff.Mode.MULTIPLY )
            }
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(checkableImageView: CheckableImageView, isChecked: Boolean)
    }
}
