/*
 * Loads a live media asset in two chained Rx steps and publishes the outcome as a DataResource in
 * liveMediaAssetLiveData. First it fetches brand data from the environment's config URL. Then a
 * source provider, chosen from the brand's source details, builds the media data. A failure at
 * either step becomes DataResource.Error, and both subscriptions are added to the inherited
 * disposable. The ViewModel also holds a 60-second ticker as LiveData, plus player state whose
 * setter fires a callback.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.BrandInputData
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.network.DataResource
import com.dratarel.agno.agnoplayer.data.provider.DefaultSourceProviderFactory
import com.dratarel.agno.agnoplayer.data.repository.MediaRepository
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayerSettings
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.DisposingViewModel
import com.dratarel.agno.agnoplayer.util.applySchedulers
import com.dratarel.agno.agnoplayer.util.getBasePlayerConfigURL
import com.dratarel.agno.agnoplayer.util.toLiveData
import com.dratarel.agno.agnoplayer.util.remotemedia.toStreamingProtocol
import com.gemius.sdk.stream.Player

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.koin.core.component.inject

class AgnoExoMediaPlayerViewModel : DisposingViewModel(),
    AgoPlayerKoinComponent {

    private val mediaRepository by inject<MediaRepository>()

    var agnoMediaPlayerSettings: AgnoMediaPlayerSettings = AgnoMediaPlayerSettings()

    var cimPlayer: Player? = null
    var currentAdsTag: String? = null
    /**
     * The new value is stored before afterCurrentPlayerSet runs, so the callback already sees it.
     * If no callback is set, nothing runs.
     */
    var currentPlayerItem: PlayerItem? = null
        set(value) {
            field = value

            afterCurrentPlayerSet?.invoke()
        }

    var afterCurrentPlayerSet: (() -> Unit)? = null

    var liveMediaAssetLiveData = MutableLiveData<DataResource<PlayerItem>>()

    /**
     * Emits 0, 1, 2 and so on, one value every 60 seconds on the main thread. The first value
     * arrives after 60 seconds, not at once.
     */
    val liveMediaDataTimer: LiveData<Long> = Observable.interval(60, TimeUnit.SECONDS).observeOn(
        AndroidSchedulers.mainThread()
    ).subscribeOn(
        Schedulers.io()
    ).toLiveData()

    var environment: Environment = Environment.PROD

    fun reloadLiveMediaAsset(
        brandId: String,
        brandType: String?,
        platform: String?,
        mediaId: String
    ) {
        // The brand data goes to getMediaAssetFromServer. A null platform defaults to "android",
        // and a null brandType defaults to "live".
        disposable += mediaRepository.getBrandData(
            environment.getBasePlayerConfigURL(),
            BrandInputData(
                brandId,
                platform ?: "android",
                brandType ?: "LIVE".lowercase()
            )
        )
            .doOnError {
                // This only logs the error. The error handler in subscribe still publishes the
                // Error result.
                Log.w(AgnoExoMediaPlayerViewModel::class.simpleName, "Error getBrandData", it)
            }
            .subscribe({
                getMediaAssetFromServer(it, mediaId, liveMediaAssetLiveData)
            }, {
                liveMediaAssetLiveData.value = DataResource.Error(null, it.message, it)
            })
    }

    /**
     * The result is written to the live data passed in, not to a field, so the caller decides
     * which observers see it.
     */
    private fun getMediaAssetFromServer(
        brandData: BrandData,
        mediaId: String,
        playerItemLiveData: MutableLiveData<DataResource<PlayerItem>>
    ) {
        // Without sourceDetails there is no provider to pick. The error message is "Invalid data
        // from server" and no request is made.
        if (brandData.sourceDetails == null) {
            val error = IllegalStateException("Invalid data from server")
            playerItemLiveData.value =
                DataResource.Error(null, error.message, error)
            return
        }
        // The provider in the source details decides which implementation builds the media data.
        val sourceProvider = DefaultSourceProviderFactory().createFromProvider(brandData.sourceDetails.provider)
        disposable += sourceProvider.createMediaData(brandData.sourceDetails, mediaId, brandData.streamingProtocol.toStreamingProtocol(), brandData, environment).applySchedulers()
            .doOnError {
                Log.w(AgnoExoMediaPlayerViewModel::class.simpleName, "Error createMediaData", it)
            }
            .subscribe({
                // The published item combines the brand data, the created media data and the
                // requested mediaId.
                playerItemLiveData.value =
                    DataResource.Success(
                        data = PlayerItem.init(brandData, it, mediaId = mediaId),
                        message = "Media fetched successfully"
                    )
            }, {
                playerItemLiveData.value = DataResource.Error(null, it.message, it)
            })
    }
}
