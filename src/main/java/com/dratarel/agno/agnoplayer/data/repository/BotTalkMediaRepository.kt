/*
 * Fetches one text-to-speech article from the BotTalk API and turns it into the player's
 * MediaData. The media id is put into the configured source URL. On an ok result, the audio link
 * becomes a single stream source, its duration is read locally and brand settings fill the
 * metadata. Any other result becomes an error Single, which is logged before it reaches the
 * subscriber.
 */
package com.dratarel.agno.agnoplayer.data.repository

import android.media.MediaMetadataRetriever
import android.util.Log
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.TTSSourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.LocationData
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.dratarel.agno.agnoplayer.data.network.BotTalkApi
import com.dratarel.agno.agnoplayer.player.SourceType
import com.dratarel.agno.agnoplayer.util.applySchedulers
import io.reactivex.rxjava3.core.Single

class BotTalkMediaRepository(private val api: BotTalkApi) {

    fun getMediaFromServer(
        mediaId: String,
        sourceDetail: TTSSourceDetails,
        brandData: BrandData
    ): Single<MediaData> {
        // The auth token goes with each request, and every {VIDEO_ID} placeholder is replaced:
        // with id 42, .../{VIDEO_ID}.json becomes .../42.json. A null sourceUrl is passed on as
        // null.
        return api.getMediaFromServer(
            sourceDetail.authToken,
            sourceDetail.sourceUrl?.replace("{VIDEO_ID}", mediaId)
        ).flatMap { mediaAssetResult ->
            val mediaAsset = mediaAssetResult.article
            // Success needs both the literal "ok" result and a non-null article; if either fails,
            // the error branch below is taken.
            val body = if (mediaAssetResult.result == "ok" && mediaAsset != null) {
                val id = mediaAsset.id
                val brand = brandData.brand
                // Only the TEXT_TO_SPEECH stream type maps to MP3; any other value, null included,
                // is marked UNKNOWN.
                val streamSourceType =
                    if ("TEXT_TO_SPEECH" == sourceDetail.streamSourceType) {
                        SourceType.MP3.value
                    } else {
                        SourceType.UNKNOWN.value
                    }
                // A missing audio link becomes an empty string, so the source list still has
                // exactly one entry.
                val mediaFile =
                    mediaAsset.audio.orEmpty()
                val videoSources = listOf(
                    Source(streamSourceType, mediaFile)
                )
                val locationData = LocationData(null, videoSources)

                val title = mediaAsset.title
                val description = mediaAsset.text
                // Duration in seconds read from the audio file; null when it cannot be read
                val duration = try {
                    MediaMetadataRetriever().use {
                        it.setDataSource(
                            mediaAsset.audio,
                            HashMap()
                        )
                        val time =
                            it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        it.release()
                        // The retriever reports milliseconds and integer division truncates, so
                        // 61500 becomes 61 seconds; a missing value stays null.
                        time?.toLong()?.div(1000)
                    }
                } catch (_: Throwable) {
                    null
                }
                val publicationStartDate = mediaAsset.added?.toString()

                // Audio-only defaults to true when the brand leaves it unset.
                val mediaData =
                    MediaMetaData(
                        brandData.audioOnly ?: true,
                        description = description,
                        title = title,
                        duration = duration,
                        datePublishStart = publicationStartDate
                    )
                Single.just(
                    MediaData(id, brand, mediaData, locationData)
                )
            } else {
                // The server's message is appended so the logged error carries its reason.
                val errorMessage =
                    "no mediaAsset for ${BotTalkMediaRepository::class.simpleName}. ${mediaAssetResult.message}"
                Single.error(Error(errorMessage))
            }
            body
        }.applySchedulers()
            .doOnError { Log.w(BotTalkMediaRepository::class.simpleName, "Error getMediaFromServer", it) }
    }
}
