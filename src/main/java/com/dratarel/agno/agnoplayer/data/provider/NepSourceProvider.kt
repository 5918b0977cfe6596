/*
 * Produces media data for a provider whose VOD and audio items are looked up on a server through
 * an injected repository. Live and custom live details are converted locally. For a lookup, the
 * source URL and media ID go to getMediaFromServer, and the first asset returned is converted with
 * the isS1Provider flag. A null URL, an empty result and any other details type,
 * CustomSourceDetails included, end as Single.error.
 */
package com.dratarel.agno.agnoplayer.data.provider

import com.dratarel.agno.agnoplayer.data.model.AudioSourceDetails
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.CustomLiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.LiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.SourceDetails
import com.dratarel.agno.agnoplayer.data.model.VodSourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.repository.NEPMediaRepository
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingProtocol
import io.reactivex.rxjava3.core.Single
import org.koin.core.component.inject

internal class NepSourceProvider(
    val isS1Provider: Boolean,
) : SourceProvider, AgoPlayerKoinComponent {
    /**
     * Koin resolves this lazily on first access, so only the VOD and audio paths need the
     * repository to be registered.
     */
    private val mediaRepository: NEPMediaRepository by inject()

    override fun createMediaData(
        sourceDetails: SourceDetails,
        mediaId: String,
        preferredStreamingProtocol: StreamingProtocol,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> {
        return when (sourceDetails) {
            is LiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is CustomLiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is VodSourceDetails -> getMediaData(sourceDetails.sourceUrl, mediaId)
            is AudioSourceDetails -> getMediaData(sourceDetails.sourceUrl, mediaId)
            else -> Single.error(Error("Invalid source details for ${this::class.simpleName}."))
        }
    }

    private fun getMediaData(
        sourceUrl: String?,
        mediaId: String
    ): Single<MediaData> {
        if (sourceUrl == null) {
            return Single.error(Error("No sourceUrl for ${this::class.simpleName}."))
        }

        // Server errors pass through unchanged. Only the first asset is used and any others are
        // ignored, and the repository itself is handed to toMediaData along with the flag.
        return mediaRepository
            .getMediaFromServer(mediaId = mediaId, sourceUrl = sourceUrl)
            .flatMap { mediaAssets ->
                mediaAssets.firstOrNull()
                    ?.let { Single.just(it.toMediaData(mediaRepository, isS1Provider)) }
                    ?: Single.error(Error("no mediaAsset for ${this::class.simpleName}."))
            }
    }
}
