/*
 * Makes a Retrofit GET to a URL from the caller, with no caching, and returns a
 * BotTalkMediaResult. Retrofit sends no Authorization header when the token is null.
 */
package com.dratarel.agno.agnoplayer.data.network

import com.dratarel.agno.agnoplayer.data.model.BotTalkMediaResult

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Url

interface BotTalkApi {
    @Headers("Cache-Control: no-cache")
    @GET
    fun getMediaFromServer(
        @Header("Authorization") bearerToken: String? = null,
        @Url url: String?
    ): Single<BotTalkMediaResult>
}
