/*
 * Dispatches on the runtime type of the source details: both live variants are converted locally
 * and returned at once, while TTS, VOD and audio details are checked and then sent, with mediaId,
 * brandData and environment, to an AgnoMediaRepository resolved through Koin. The checks only look
 * for required null fields, and failed checks and unsupported types come back as error Singles
 * with one shared message rather than as thrown exceptions.
 */
package com.dratarel.agno.agnoplayer.data.provider

import com.dratarel.agno.agnoplayer.data.model.AudioSourceDetails
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.CustomLiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.LiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.SourceDetails
import com.dratarel.agno.agnoplayer.data.model.TTSSourceDetails
import com.dratarel.agno.agnoplayer.data.model.VodSourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.repository.AgnoMediaRepository
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingProtocol
import io.reactivex.rxjava3.core.Single
import org.koin.core.component.inject

/**
 * A FallbackSourceProvider builds live media data directly and requests the backend for the
 * mediaData of TTS, VOD and audio sources.
 */
class FallbackSourceProvider : SourceProvider, AgoPlayerKoinComponent {

    /**
     * Resolved on first access through Koin's inject(), so requests for live sources never touch
     * the repository.
     */
    private val mediaRepository: AgnoMediaRepository by inject()

    /**
     * Only the first matching is branch runs, and any type not listed here, including other
     * SourceDetails subtypes, ends in the error branch.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun createMediaData(
        sourceDetails: SourceDetails,
        mediaId: String,
        preferredStreamingProtocol: StreamingProtocol,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> =
        when (sourceDetails) {
            is TTSSourceDetails -> createTTSMediaData(sourceDetails, mediaId, brandData, environment)
            is LiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is CustomLiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is VodSourceDetails -> createVodMediaData(
                sourceDetails,
                mediaId,
                brandData,
                environment
            )
            is AudioSourceDetails -> createAudioMediaData(
                sourceDetails,
                mediaId,
                brandData,
                environment
            )
            else -> Single.error(Error("Invalid source details for ${FallbackSourceProvider::class.simpleName}."))
        }

    private fun createVodMediaData(
        sourceDetails: VodSourceDetails,
        mediaId: String,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> =
        if (sourceDetails.sourceUrl == null)
            /**
             * VOD and audio share the same rule: only sourceUrl must be non-null before the server
             * request is made.
             */
            Single.error(Error("Invalid source details for ${FallbackSourceProvider::class.simpleName}."))
        else
            mediaRepository.getMediaFromServer(
                mediaId,
                sourceDetails,
                brandData,
                environment
            )


    private fun createTTSMediaData(
        sourceDetails: TTSSourceDetails,
        mediaId: String,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> =
        if (sourceDetails.sourceUrl == null || sourceDetails.authToken == null)
            /**
             * TTS is stricter than VOD and audio, because both sourceUrl and authToken must be
             * non-null, so a TTS source with a URL but no token fails here without any request.
             */
            Single.error(Error("Invalid source details for ${FallbackSourceProvider::class.simpleName}."))
        else
            mediaRepository.getMediaFromServer(
                mediaId,
                sourceDetails,
                brandData,
                environment
            )

    private fun createAudioMediaData(
        sourceDetails: AudioSourceDetails,
        mediaId: String,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> =
        if (sourceDetails.sourceUrl == null)
            Single.error(Error("Invalid source details for ${FallbackSourceProvider::class.simpleName}."))
        else
            mediaRepository.getMediaFromServer(
                mediaId,
                sourceDetails,
                brandData,
                environment
            )
}
