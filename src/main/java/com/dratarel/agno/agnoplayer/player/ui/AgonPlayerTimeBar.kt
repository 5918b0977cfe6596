/*
 * Extends ExoPlayer's DefaultTimeBar to draw chapter markers on the progress bar and to report,
 * while scrubbing, which chapter the position falls in. It reads the same DefaultTimeBar style
 * attributes into its own fields and computes the bar rectangle in onLayout. It maps millisecond
 * times to x pixels using the duration mirrored from setDuration. Chapters and the preview label
 * are supplied together through init(chapters, preview); a non-empty list attaches a scrub
 * listener that calls notifyChapterChanged, which positions and shows the label. Markers are drawn
 * only while chapters exist and duration is above zero, and the listener only notifies under the
 * same condition.
 */
package com.dratarel.agno.agnoplayer.player.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.ui.TimeBar
import kotlin.math.max

class AgonPlayerTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    timebarAttrs: AttributeSet? = attrs,
    defStyleRes: Int = 0
) :
    DefaultTimeBar(context, attrs, defStyleAttr, timebarAttrs, defStyleRes) {
    /**
     * Mirrors the value passed to setDuration; read by the scrub listener and used as the divisor
     * when mapping times to pixels.
     */
    @JvmField
    var duration: Long = 0
    private var scrubberDrawable: Drawable? = null
    private var touchTargetHeight = 0
    private var barHeight = 0
    private var scrubberEnabledSize = 0
    private var scrubberDisabledSize = 0
    private var scrubberDraggedSize = 0
    private val seekBounds = Rect()
    private val progressBar = Rect()
    private val chapterPaint = Paint()
    /**
     * Inset from both ends of the seek bounds so the scrubber fits at the ends of the bar.
     */
    private var scrubberPadding = 0

    private val scrollListener = AgonPlayerTimeBarScrollListener(this)
    internal var timeBarPreview: AgonPlayerTimeBarPreview? = null
    internal var chapters: List<WebvttCueInfo> = emptyList()

    init {
        init(context, defStyleAttr, timebarAttrs, defStyleRes)
    }

    private fun init(
        context: Context,
        defStyleAttr: Int,
        timebarAttrs: AttributeSet?,
        defStyleRes: Int,
    ) {
        val displayMetrics = context.resources.displayMetrics
        // Defaults are converted to pixels first so styled values can override them. A scrubber
        // drawable taller than 26dp raises the default touch target to its minimum height.
        val defaultBarHeight = dpToPx(displayMetrics, 4)
        var defaultTouchTargetHeight = dpToPx(displayMetrics, 26)
        val defaultScrubberEnabledSize = dpToPx(displayMetrics, 12)
        val defaultScrubberDisabledSize = dpToPx(displayMetrics, 0)
        val defaultScrubberDraggedSize = dpToPx(displayMetrics, 16)
        if (timebarAttrs != null) {
            val attributes = context.theme.obtainStyledAttributes(
                timebarAttrs,
                R.styleable.DefaultTimeBar,
                defStyleAttr,
                defStyleRes
            )

            try {
                scrubberDrawable = attributes.getDrawable(R.styleable.DefaultTimeBar_scrubber_drawable)
                if (scrubberDrawable != null) {
                    defaultTouchTargetHeight = max(
                        scrubberDrawable!!.minimumHeight,
                        defaultTouchTargetHeight
                    )
                }
                barHeight =
                    attributes.getDimensionPixelSize(R.styleable.DefaultTimeBar_bar_height, defaultBarHeight)
                touchTargetHeight = attributes.getDimensionPixelSize(
                    R.styleable.DefaultTimeBar_touch_target_height,
                    defaultTouchTargetHeight
                )
                scrubberDisabledSize = attributes.getDimensionPixelSize(
                    R.styleable.DefaultTimeBar_scrubber_disabled_size,
                    defaultScrubberDisabledSize
                )
                scrubberEnabledSize = attributes.getDimensionPixelSize(
                    R.styleable.DefaultTimeBar_scrubber_enabled_size,
                    defaultScrubberEnabledSize
                )
                scrubberDraggedSize = attributes.getDimensionPixelSize(
                    R.styleable.DefaultTimeBar_scrubber_dragged_size,
                    defaultScrubberDraggedSize
                )
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                attributes.recycle()
            }
        } else {
            touchTargetHeight = defaultTouchTargetHeight
            barHeight = defaultBarHeight
            scrubberDisabledSize = defaultScrubberDisabledSize
            scrubberEnabledSize = defaultScrubberEnabledSize
            scrubberDraggedSize = defaultScrubberDraggedSize
            scrubberDrawable = null
        }

        chapterPaint.color = ContextCompat.getColor(context, com.dratarel.agno.agnoplayer.R.color.default_chapter_color)
        // Uses half the drawable's minimum width, rounded up, if there is a drawable, and
        // otherwise half the largest scrubber size. E.g. at density 2 the defaults are 24, 0 and
        // 32 px, giving (32 + 1) / 2 = 16.
        scrubberPadding =
            if (scrubberDrawable != null) (scrubberDrawable!!.minimumWidth + 1) / 2 else (max(
                scrubberDisabledSize,
                max(scrubberEnabledSize, scrubberDraggedSize)
            ) + 1) / 2
    }

    /**
     * E.g. a bar from y 46 to 54 has centerY 50 and height 8, so this gives 46 and barBottom gives
     * 54.
     */
    private val barTop: Int
        get() = progressBar.centerY() - progressBar.height() / 2

    private val barBottom: Int
        get() = barTop + progressBar.height()

    //Set Chapters to the TimeBar
    fun init(chapters: List<WebvttCueInfo>, timeBarPreview: AgonPlayerTimeBarPreview) {
        this.chapters = chapters
        // An empty list only clears the markers. The listener and any earlier preview stay as they
        // were, and the listener is added only here.
        if (chapters.isNotEmpty()) {
            this.timeBarPreview = timeBarPreview
            addListener(scrollListener)
        }
        invalidate()
    }

    override fun removeListener(listener: TimeBar.OnScrubListener) {
        super.removeListener(listener)
        // Removing any listener also detaches the chapter scrub listener, so a later init with
        // chapters is needed to attach it again.
        super.removeListener(scrollListener)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val height = bottom - top
        // Centres the bar vertically. E.g. height 100 and barHeight 8 give barY 46, a bar from 46
        // to 54; the touch target is centred the same way.
        val barY = (height - barHeight) / 2
        val seekLeft = paddingLeft
        val seekRight = right - left - paddingRight
        val progressLeft = seekLeft + scrubberPadding
        val progressRight = seekRight - scrubberPadding
        val touchTargetTop = (height - touchTargetHeight) / 2
        val progressBottom = barY + barHeight
        // Kotlin indexed-set syntax for Rect.set: left, top and right in brackets, with bottom as
        // the assigned value.
        seekBounds[seekLeft, touchTargetTop, seekRight] = touchTargetTop + touchTargetHeight
        progressBar[progressLeft, barY, progressRight] = progressBottom
        invalidate(seekBounds)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero duration would make screenPositionOnProgressBar divide by zero, so drawing waits
        // for a positive setDuration.
        if (chapters.isNotEmpty() && duration > 0) {
            drawChapters(canvas)
        }
    }

    private fun drawChapters(canvas: Canvas) {
        canvas.save()
        for (chapter in chapters) {
            val chapterStartMs = chapter.startTimeUs / 1000
            // Each marker spans from the chapter start to 2000 ms after it. E.g. duration 60000,
            // bar left 10 and width 500: a chapter at 30000000 µs is 30000 ms and is drawn from 10
            // + 500 × 0.5 = 260 to 10 + 500 × 32000/60000 ≈ 276.
            canvas.drawRect(
                screenPositionOnProgressBar(chapterStartMs).toFloat(),
                barTop.toFloat(),
                screenPositionOnProgressBar(chapterStartMs + 2000).toFloat(),
                barBottom.toFloat(),
                chapterPaint
            )
        }
        canvas.restore()
    }

    private fun screenPositionOnProgressBar(chapterTimeInMilli: Long): Int {
        // Truncates toward zero, and times past the duration map beyond progressBar.right.
        return (progressBar.left + progressBar.width() * (chapterTimeInMilli.toFloat() / duration.toFloat())).toInt()
    }

    override fun setDuration(duration: Long) {
        super.setDuration(duration)
        this.duration = duration
    }

    fun setChapterColor(@ColorInt chapterColor: Int) {
        chapterPaint.color = chapterColor
        invalidate(seekBounds)
    }

    private fun dpToPx(displayMetrics: DisplayMetrics, dps: Int): Int {
        // Rounds to nearest: 4 dp at density 2.625 gives 10.5 + 0.5, truncated to 11 px.
        return (dps * displayMetrics.density + 0.5f).toInt()
    }
    // Notify the preview holder that the position has been changed/chapter has been changed
    internal fun notifyChapterChanged(position: Long) {
        // When no chapter matches, the label is still updated and shown, with a null title.
        val chapter = getChapterAt(position)
        timeBarPreview?.let { it ->
            it.update(
                chapter?.cue?.text,
                progressBar.right.toFloat(),
                screenPositionOnProgressBar(position).toFloat()
            )
            it.show()
        }

    }

    private fun getChapterAt(position: Long): WebvttCueInfo? {
        for (chapter in chapters) {
            val chapterPos = chapter.startTimeUs / 1000
            // Both ends are inclusive, matching the 2000 ms marker width, and the first chapter in
            // list order wins when windows overlap.
            if (chapterPos <= position && chapterPos + 2000 >= position) {
                return chapter
            }
        }
        return null
    }

}
