/*
 * Answers yes-or-no questions about the tracks a DefaultTrackSelector currently has mapped to
 * renderers: whether there is video, audio or usable subtitles, and whether the content is
 * audio-only. Each public check walks every renderer index and passes it through
 * showTabForRenderer, which drops renderers that have no track groups or are not video, audio or
 * text. All checks return false while the selector has no mapped track info yet. The subtitle
 * check also resolves track names through DefaultTrackNameProvider and ignores text renderers
 * whose tracks all have blank or placeholder names.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

import android.content.Context
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo

class TrackInfoResolver(val context: Context) {

    /**
     * Built once from the context's resources; only hasAllUnknownTracks uses it, to name text
     * tracks.
     */
    private val tracknameProvider = DefaultTrackNameProvider(context.resources)
    /**
     * Has multiple video resolution
     * @return true if a video track is available otherwise false
     */
    fun hasMultipleVideoResolution(trackSelector: DefaultTrackSelector): Boolean {
        // Returns true as soon as any video renderer has at least one track group; it does not
        // count how many resolutions there are.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        mappedTrackInfo?.let {
            for (rendererIndex in 0 until it.rendererCount) {
                if (showTabForRenderer(it, rendererIndex)) {
                    if (it.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun hasSubtitle(trackSelector: DefaultTrackSelector): Boolean {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        mappedTrackInfo?.let {
            for (rendererIndex in 0 until it.rendererCount) {
                if (showTabForRenderer(it, rendererIndex)) {
                    // A text renderer only counts when at least one of its tracks has a non-blank
                    // display name other than the unknown-track placeholder.
                    if (it.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT && !hasAllUnknownTracks(
                            it,
                            rendererIndex
                        )
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns true only when every track in every group has a blank name or the unknown-track
     * placeholder. For example, a renderer whose two tracks both resolve to the placeholder gives
     * true, while one track with a real language name returns false as soon as that track is
     * reached.
     */
    private fun hasAllUnknownTracks(
        mappedTrackInfo: MappedTrackInfo,
        rendererIndex: Int
    ): Boolean {
        try {
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            val unknownTrackName = context.getString(R.string.exo_track_unknown)
            for (group in 0 until trackGroups.length) {
                for (track in 0 until trackGroups[group].length) {
                    val trackName =
                        tracknameProvider.getTrackName(trackGroups[group].getFormat(track))
                    if (
                        trackName.isNotBlank() &&
                            trackName != unknownTrackName
                    ) {
                        return false
                    }
                }
            }
            return true
        } catch (e: Exception) {
            // An exception here yields false, so hasSubtitle counts the renderer as having
            // subtitles.
            return false
        }

    }

    /**
     * Has audio track
     * @return true if audio track is available otherwise false
     */
    fun hasAudioTrack(trackSelector: DefaultTrackSelector): Boolean {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        mappedTrackInfo?.let {

            for (rendererIndex in 0 until it.rendererCount) {
                if (showTabForRenderer(it, rendererIndex)) {
                    if (it.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                        return true
                    }
                }
            }
        }
        return false
    }
    /**
     * Has audio track only
     * @return true if only audio track otherwise false
     */
    fun isAudioOnly(trackSelector: DefaultTrackSelector): Boolean {
        // For example, an audio renderer with tracks plus a video renderer with none gives true,
        // while content with both gives false, and content with neither also gives false.
        return hasMultipleVideoResolution(trackSelector).not() && hasAudioTrack(trackSelector)
    }

    /**
     * A renderer qualifies only when it has at least one track group and its type is video, audio
     * or text.
     */
    private fun showTabForRenderer(mappedTrackInfo: MappedTrackInfo, rendererIndex: Int): Boolean {
        val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
        if (trackGroups.length == 0) {
            return false
        }
        val trackType = mappedTrackInfo.getRendererType(rendererIndex)
        return isSupportedTrackType(trackType)
    }

    private fun isSupportedTrackType(trackType: Int): Boolean {
        return when (trackType) {
            C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT -> true
            else -> false
        }
    }

}
