/*
 * Turns live source details into MediaData without any repository or network access:
 * LiveSourceDetails and CustomLiveSourceDetails are each converted by their own toMediaData and
 * wrapped in Single.just, while any other type yields an error Single.
 */
package com.dratarel.agno.agnoplayer.data.provider

import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.CustomLiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.LiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.SourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingProtocol
import io.reactivex.rxjava3.core.Single

class CustomSourceProvider : SourceProvider {

    @Suppress("UNUSED_PARAMETER")
    override fun createMediaData(
        sourceDetails: SourceDetails,
        mediaId: String,
        preferredStreamingProtocol: StreamingProtocol,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> {
        return when (sourceDetails) {
            is LiveSourceDetails -> {
                // toMediaData runs as soon as createMediaData is called, not on subscription,
                // because Single.just receives an already computed value.
                Single.just(sourceDetails.toMediaData())
            }
            is CustomLiveSourceDetails -> {
                Single.just(sourceDetails.toMediaData())
            }
            else -> {
                Single.error(Error("Invalid source details for ${CustomSourceProvider::class.simpleName}."))
            }
        }
    }
}
