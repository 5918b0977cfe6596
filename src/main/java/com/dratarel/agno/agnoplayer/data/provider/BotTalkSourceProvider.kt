/*
 * Resolves media for the BotTalk provider: createMediaData accepts only TTSSourceDetails and
 * passes them, with mediaId and brandData, to a BotTalkMediaRepository obtained through Koin,
 * while every other kind of source details becomes an error Single.
 */
package com.dratarel.agno.agnoplayer.data.provider

import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.SourceDetails
import com.dratarel.agno.agnoplayer.data.model.TTSSourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.repository.BotTalkMediaRepository
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingProtocol
import io.reactivex.rxjava3.core.Single
import org.koin.core.component.inject

class BotTalkSourceProvider : SourceProvider, AgoPlayerKoinComponent {

    /**
     * Injected lazily through Koin, so it is resolved only when a TTS source with a sourceUrl is
     * requested.
     */
    private val mediaRepository: BotTalkMediaRepository by inject()

    @Suppress("UNUSED_PARAMETER")
    override fun createMediaData(
        sourceDetails: SourceDetails,
        mediaId: String,
        preferredStreamingProtocol: StreamingProtocol,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> =
        when (sourceDetails) {
            is TTSSourceDetails -> createTTSMediaData(sourceDetails, mediaId, brandData)
            else -> Single.error(Error("Invalid source details for ${BotTalkSourceProvider::class.simpleName}."))
        }

    private fun createTTSMediaData(
        sourceDetails: TTSSourceDetails,
        mediaId: String,
        brandData: BrandData
    ): Single<MediaData> =
        if (sourceDetails.sourceUrl == null)
            /**
             * A null sourceUrl is rejected before any server call, with the same message as the
             * wrong-type branch, so the two failures cannot be told apart by their text.
             */
            Single.error(Error("Invalid source details for ${BotTalkSourceProvider::class.simpleName}."))
        else
            mediaRepository.getMediaFromServer(mediaId, sourceDetails, brandData)

}
