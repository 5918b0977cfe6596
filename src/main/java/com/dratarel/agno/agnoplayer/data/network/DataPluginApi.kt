package com.dratarel.agno.agnoplayer.data.network

import com.dratarel.agno.agnoplayer.data.model.DataPluginRequestBody

import io.reactivex.rxjava3.core.Completable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Interface for making API calls to Data plugin for posting events.
 * Here no Single is used as it doesn't return anything.
 * It is just a post call.
 * Hence we use only Completable
 */
interface DataPluginApi {

    /**
     * Content-Type defaults to application/json, and x-api-key must always be given. The call
     * completes with no response body.
     */
    @Headers("Cache-Control: no-cache")
    @POST
    fun postEvent(
            @Header("Content-Type") mediaType: String? = "application/json",
            @Header("x-api-key") key: String,
            @Url url: String,
            @Body dataPluginRequestBody: DataPluginRequestBody
    ): Completable
}
