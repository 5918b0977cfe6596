/*
 * Forwards scrub start and move positions to the chapter time bar so it shows the chapter label,
 * and hides the label when scrubbing stops, even if cancelled.
 */
package com.dratarel.agno.agnoplayer.player.ui

import com.google.android.exoplayer2.ui.TimeBar

class AgonPlayerTimeBarScrollListener internal constructor(private val bar: AgonPlayerTimeBar) : TimeBar.OnScrubListener {

    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        if (bar.chapters.isNotEmpty() && bar.duration > 0) {
            bar.notifyChapterChanged(position)
        }
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        if (bar.chapters.isNotEmpty() && bar.duration > 0) {
            bar.notifyChapterChanged(position)
        }
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        bar.timeBarPreview?.hide()
    }

}
