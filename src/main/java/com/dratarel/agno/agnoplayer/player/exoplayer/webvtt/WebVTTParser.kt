/*
 * Downloads a WebVTT file on the IO dispatcher and returns its cues sorted by start time. After
 * the header is checked, the parser repeatedly peeks at the next line to classify the block, then
 * lets a handler consume it: comments are skipped, a style line is dropped and cue blocks are
 * parsed. Any failure after the download starts is logged and ends parsing early. The cues
 * gathered up to that point are still returned.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer.webvtt

import android.text.TextUtils
import com.dratarel.agno.agnoplayer.player.LogLevel
import com.dratarel.agno.agnoplayer.util.debug
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo
import com.google.android.exoplayer2.text.webvtt.WebvttCueParser
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil
import com.google.android.exoplayer2.util.ParsableByteArray
import java.net.URL
import kotlin.io.readBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebVTTParser(
    private val logLevel: LogLevel? = null
) {

    // Parses the cues of a WebVTT file
    suspend fun getWebVTTCueInfoList(url: String): List<WebvttCueInfo> {
        return withContext(Dispatchers.IO) {
            val cues = mutableListOf<WebvttCueInfo>()
            try {
                // The whole response is read into memory before any parsing starts.
                val data = URL(url).readBytes()
                val parsableWebVTTData = ParsableByteArray(data, data.size)
                try {
                    WebvttParserUtil.validateWebvttHeaderLine(parsableWebVTTData)
                } catch (e: ParserException) {
                    // A bad header returns an empty list and, unlike other failures, logs nothing.
                    return@withContext cues
                }

                var event = getNextEvent(parsableWebVTTData)
                while (event != EVENT_END_OF_FILE) {
                    if (event == EVENT_COMMENT) {
                        skipComment(parsableWebVTTData)
                    } else if (event == EVENT_STYLE_BLOCK) {
                        // Style blocks are only allowed before the first cue.
                        if (cues.isNotEmpty()) {
                            // This is caught by the outer catch below, so the cues parsed before
                            // the style block are still returned.
                            throw SubtitleDecoderException(
                                "A style block was found after the first cue."
                            )
                        }
                        // Read and ignore the style block cue.
                        parsableWebVTTData.readLine()
                    } else if (event == EVENT_CUE) {
                        // No style rules are supplied; a block that does not parse as a cue yields
                        // null and is dropped.
                        val optionalCue =
                            WebvttCueParser.parseCue(
                                parsableWebVTTData,
                                emptyList()
                            )
                        optionalCue?.let { cues.add(it) }
                    }
                    event = getNextEvent(parsableWebVTTData)
                }
            } catch (e: Exception) {
                debug(logLevel, TAG, "$url can't be read")
            }
            // Sorting also runs on the failure path, so a partial result is ordered as well.
            return@withContext cues.sortedBy { it.startTimeUs }
        }
    }

    private fun getNextEvent(parsableWebVTTData: ParsableByteArray): Int {
        var foundEvent: Int = EVENT_NONE
        // Every branch of the when yields a value other than EVENT_NONE, so the body runs exactly
        // once per call.
        while (foundEvent == EVENT_NONE) {
            val currentInputPosition = parsableWebVTTData.position
            val line = parsableWebVTTData.readLine()
            foundEvent = when {
                line == null -> {
                    EVENT_END_OF_FILE
                }
                STYLE_START == line -> {
                    EVENT_STYLE_BLOCK
                }
                line.startsWith(COMMENT_START) -> {
                    EVENT_COMMENT
                }
                else -> {
                    EVENT_CUE
                }
            }
            // Rewinding makes this a peek: skipComment then reads the NOTE line itself, and
            // parseCue sees the block from its first line.
            parsableWebVTTData.position = currentInputPosition // reset position
        }
        return foundEvent
    }

    private fun skipComment(parsableWebVTTData: ParsableByteArray) {
        // TextUtils.isEmpty is true for both an empty line and null, so this stops after the blank
        // line that ends the comment or at end of input.
        while (!TextUtils.isEmpty(parsableWebVTTData.readLine())) { /* ignored */
        }
    }

    companion object {
        private val TAG = WebVTTParser::class.java.simpleName

        private const val EVENT_NONE = -1
        private const val EVENT_END_OF_FILE = 0
        private const val EVENT_COMMENT = 1
        private const val EVENT_STYLE_BLOCK = 2
        private const val EVENT_CUE = 3

        private const val STYLE_START = "STYLE"
        private const val COMMENT_START = "NOTE"
    }
}
