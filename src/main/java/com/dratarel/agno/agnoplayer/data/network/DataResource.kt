package com.dratarel.agno.agnoplayer.data.network

/**
 * This class is used to maintain various response types
 */
sealed class DataResource<T> {
    /**
     * Only Success has non-null data. Error always carries its Throwable.
     */
    class Success<T>(val data: T, val message: String?) : DataResource<T>()
    class Error<T>(val data: T?, val message: String?, val error: Throwable) : DataResource<T>()
    class Loading<T>(val data: T?, val message: String?) : DataResource<T>()
}
