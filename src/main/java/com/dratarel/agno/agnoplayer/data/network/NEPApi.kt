/*
 * Makes a Retrofit GET to a URL from the caller and parses the reply into an NEPMediaResult.
 */
package com.dratarel.agno.agnoplayer.data.network

import com.dratarel.agno.agnoplayer.data.model.NEPMediaResult

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Url

interface NEPApi {
    @GET
    fun getMediaFromServer(@Url url: String): Single<NEPMediaResult>
}
