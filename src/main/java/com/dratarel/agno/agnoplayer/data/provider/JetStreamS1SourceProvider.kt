/*
 * Builds MediaData for audio and VOD sources by turning a resolveUrl template into a playlist URL,
 * fetching that playlist's media assets from a JetStreamS1MediaRepository obtained through Koin,
 * and converting the first asset together with the source's sourceUrl. Both supported types take
 * the same path. Any other type, an empty playlist URL, a null sourceUrl or an empty asset list
 * each end as an error Single instead of an exception.
 */
package com.dratarel.agno.agnoplayer.data.provider

import com.dratarel.agno.agnoplayer.data.model.AudioSourceDetails
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.SourceDetails
import com.dratarel.agno.agnoplayer.data.model.VodSourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.repository.JetStreamS1MediaRepository
import com.dratarel.agno.agnoplayer.data.repository.JetstreamS1MediaAsset
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingProtocol
import io.reactivex.rxjava3.core.Single
import org.koin.core.component.inject

class JetStreamS1SourceProvider : SourceProvider, AgoPlayerKoinComponent {

    private val mediaRepository: JetStreamS1MediaRepository by inject()

    @Suppress("UNUSED_PARAMETER")
    override fun createMediaData(
        sourceDetails: SourceDetails,
        mediaId: String,
        preferredStreamingProtocol: StreamingProtocol,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> =
        when (sourceDetails) {
            is AudioSourceDetails -> {
                // A null resolveUrl becomes the empty string, which stays empty after substitution
                // and so reaches the empty-playlist error below.
                val playlistUrl = getPlaylistUrl(sourceDetails.resolveUrl ?: "", mediaId)
                if (playlistUrl.isEmpty()) {
                    Single.error(Error("No playlist url for ${JetStreamS1SourceProvider::class.simpleName}."))
                } else {
                    getMediaData(sourceDetails.sourceUrl, playlistUrl)
                }
            }
            is VodSourceDetails -> {
                val playlistUrl = getPlaylistUrl(sourceDetails.resolveUrl ?: "", mediaId)
                if (playlistUrl.isEmpty()) {
                    Single.error(Error("No playlist url for ${JetStreamS1SourceProvider::class.simpleName}."))
                } else {
                    getMediaData(sourceDetails.sourceUrl, playlistUrl)
                }
            }
            else -> Single.error(Error("Invalid source details for ${JetStreamS1SourceProvider::class.simpleName}."))
        }

    /**
     * The request is made only after both URLs pass the null check, and its result is flat-mapped,
     * so a failed fetch passes its own error through unchanged while an empty list becomes a new
     * error.
     */
    private fun getMediaData(sourceUrl: String?, playlistUrl : String?): Single<MediaData> {
        return if (playlistUrl == null || sourceUrl == null) {
            Single.error(Error("No playlistUrl or sourceUrl for ${JetStreamS1SourceProvider::class.simpleName}."))
        } else {
            mediaRepository.getMediaFromServer(playlistUrl)
                .flatMap { mediaAssets: List<JetstreamS1MediaAsset> ->

                    // Only the first media asset is used
                    val mediaAsset = mediaAssets.firstOrNull()

                    if (mediaAsset == null) {
                        Single.error(Error("no mediaAsset for ${JetStreamS1SourceProvider::class.simpleName}."))
                    } else {
                        Single.just(mediaAsset.toMediaData(sourceUrl))
                    }
                }
        }
    }

    /**
     * Replaces every occurrence of the literal {MEDIA_ID} placeholder; for example resolveUrl
     * a/{MEDIA_ID}/b with mediaId 42 gives a/42/b, and a template without the placeholder comes
     * back unchanged.
     */
    private fun getPlaylistUrl(resolveUrl: String, mediaId: String): String {
        return resolveUrl.replace("{MEDIA_ID}", mediaId)
    }
}
