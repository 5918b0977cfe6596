/*
 * Declares Retrofit GET calls that each take a full request URL from the caller through @Url.
 * Every call sends Cache-Control: no-cache and returns an RxJava Single of the parsed model.
 */
package com.dratarel.agno.agnoplayer.data.network

import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.BrandInputData
import com.dratarel.agno.agnoplayer.data.model.media.MediaData

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

interface AgnoPlayerApi {
    /**
     * With encoded = false, Retrofit URL-encodes each query value. Retrofit leaves out a query
     * parameter whose value is null, so resolveUrl and authToken are optional.
     */
    @Headers("Cache-Control: no-cache")
    @GET
    fun getMediaFromServer(
            @Url url: String,
            @Query(value = "provider", encoded = false) provider: String,
            @Query(value = "type", encoded = false) type: String,
            @Query(value = "mediaId", encoded = false) mediaId: String,
            @Query(value = "brand", encoded = false) brand: String,
            @Query(value = "sourceUrl", encoded = false) sourceUrl: String,
            @Query(value = "resolveUrl", encoded = false) resolveUrl: String?,
            @Query(value = "authToken", encoded = false) authToken: String?,
    ): Single<MediaData>

    @Headers("Cache-Control: no-cache")
    @GET
    fun getLegacyBrandMapping(@Url url: String): Single<Map<String, BrandInputData>>

    @Headers("Cache-Control: no-cache")
    @GET
    fun getBrandConfig(@Url url: String): Single<BrandData>
}
