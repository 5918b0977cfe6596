// Stand-in for the Piano cxense SDK (not served): the answer of a load.
package io.piano.android.cxense

interface LoadCallback<T> {
    fun onSuccess(data: T)

    fun onError(throwable: Throwable)
}
