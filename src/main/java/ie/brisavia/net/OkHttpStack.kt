/*
 * Connects Volley to OkHttp. executeRequest turns a Volley request into an OkHttp call, then turns
 * the reply back into Volley's HttpResponse. For each call it builds a client from one shared base
 * client, adds the interceptors held in the public list, and applies the request's timeout to
 * every phase. Headers are copied across, and the method and body are set from Volley's method
 * code. The call runs through the Firebase Performance wrapper so it gets measured.
 */
package ie.brisavia.net

import com.android.volley.AuthFailureError
import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.HttpResponse
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpStack : BaseHttpStack() {
    /**
     * Built once. Clients made with newBuilder share its connection pool and dispatcher.
     */
    private val okBaseClient = OkHttpClient.Builder().build()

    /**
     * Interceptors added here apply to every later request, because each call copies the list into
     * its own client.
     */
    val interceptors:ArrayList<Interceptor> = ArrayList()

    @Throws(IOException::class, AuthFailureError::class)
    override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): HttpResponse {
        val client = okBaseClient.newBuilder().run {
            interceptors().addAll(interceptors)
            // One timeoutMs value limits the whole call and also each connect, read and write
            // step. For example, 2500 ms gives each of them 2500 ms.
            callTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            connectTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            readTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            writeTimeout(request.timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            build()
        }

        val okHttpRequestBuilder = okhttp3.Request.Builder().url(request.url)

        for (entry in additionalHeaders.entries) {
            // addHeader appends rather than replaces, so a name found both here and in
            // request.headers is sent twice.
            okHttpRequestBuilder.addHeader(entry.key, entry.value)
        }

        for (entry in request.headers.entries) {
            okHttpRequestBuilder.addHeader(entry.key, entry.value)
        }

        setConnectionParametersForRequest(okHttpRequestBuilder, request)

        val okhttpResponse = FirebasePerfOkHttpClient.execute(client.newCall(okHttpRequestBuilder.build()))
        val responseBody = okhttpResponse.body

        return if (responseBody != null)
        {
            // contentLength is -1 when OkHttp does not know the length, and the body stream is
            // passed on still unread.
            HttpResponse(okhttpResponse.code, convertHeaders(okhttpResponse.headers),
                responseBody.contentLength().toInt(), responseBody.byteStream())
        } else {
            HttpResponse(okhttpResponse.code, convertHeaders(okhttpResponse.headers))
        }
    }

    private fun convertHeaders(okHeaders: Headers): List<Header> {
        val headers= ArrayList<Header>()

        for (name in okHeaders.names()) {
            // Indexing gives the last value for a name, so a header that repeats becomes a single
            // entry.
            headers.add(Header(name, okHeaders[name]))
        }

        return headers
    }

    @Throws(IOException::class, AuthFailureError::class)
    private fun setConnectionParametersForRequest(builder: okhttp3.Request.Builder, request: Request<*>) {
        when (request.method) {
            Request.Method.DEPRECATED_GET_OR_POST -> // A request with a post body is sent as POST,
                // otherwise it is left as GET.
                if (request.postBody != null) {
                    builder.post(getRequestBody(
                        request.postBody,
                        request.postBodyContentType
                    ))
                }
            Request.Method.GET ->
                builder.get()
            Request.Method.DELETE -> builder.delete()
            Request.Method.POST -> builder.post(getRequestBody(
                request.body,
                request.bodyContentType
            ))
            Request.Method.PUT -> builder.put(getRequestBody(
                request.body,
                request.bodyContentType
            ))
            Request.Method.HEAD -> builder.head()
            // OPTIONS and TRACE are sent without a body.
            Request.Method.OPTIONS -> builder.method("OPTIONS", null)
            Request.Method.TRACE -> builder.method("TRACE", null)
            Request.Method.PATCH -> builder.patch(getRequestBody(
                request.body,
                request.bodyContentType
            ))
            else -> throw IllegalStateException("Unknown method type.")
        }
    }

    private fun getRequestBody(body: ByteArray?, mediaType: String?): RequestBody {
        // A null body becomes an empty array, so POST, PUT and PATCH always send a body. A content
        // type that cannot be parsed gives a body with no media type.
        return (if (body == null) ByteArray(0) else body).toRequestBody(mediaType?.toMediaTypeOrNull())
    }
}
