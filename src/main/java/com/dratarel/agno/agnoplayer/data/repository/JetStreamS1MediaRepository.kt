/*
 * Loads the list of Jetstream S1 media assets from a source URL, making the request and delivering
 * the result on the IO scheduler.
 */
package com.dratarel.agno.agnoplayer.data.repository

import android.util.Log
import com.dratarel.agno.agnoplayer.data.network.JetStreamApi
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class JetStreamS1MediaRepository(private val sourceDetailApi: JetStreamApi) {

    fun getMediaFromServer(
        sourceUrl: String
    ): Single<List<JetstreamS1MediaAsset>> {
        // Errors are logged, then replaced by an empty list, so subscribers never see a failure.
        return sourceDetailApi.getMediaFromServer(sourceUrl)
            .map { it.items }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnError { Log.w(JetStreamS1MediaRepository::class.simpleName, "Error getMediaFromServer", it) }
            .onErrorReturn { emptyList() }
    }
}
