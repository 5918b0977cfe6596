/*
 * Serves the GeneralConfig from an in-memory copy, then the optional disk cache, then the network,
 * and keeps whichever it finds in memory. Setting a non-null in-memory config also passes its
 * appConfig to initAppConfig. Periodic refreshes only rewrite the disk cache. They are throttled
 * by the refresh cap in the in-memory appConfig and timed with System.nanoTime converted to
 * seconds.
 */
package ie.brisavia.data.repository.appconfig

import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.util.DateUtils
import ie.brisavia.util.initAppConfig
import java.util.concurrent.TimeUnit

class GeneralConfigRepository(
    private val networkDataSource: NetworkConfigSource,
    private val cacheDataSource: CachedConfigSource? = null
) {
    /**
     * -1 means no network fetch since creation or since the last clearConfigs.
     */
    private var lastConfigNetworkFetchTimeInSeconds: Long = -1
    private var inMemoryConfigCache: GeneralConfig? =
        null
        set(value) {
            if (value != null) {
                initAppConfig(value.appConfig)
            }
            field = value
        }

    suspend fun getConfig(): GeneralConfig? = when {
        inMemoryConfigCache != null ->
            inMemoryConfigCache

        else -> cacheDataSource?.getConfig()?.let { cachedConfig ->
            inMemoryConfigCache = cachedConfig
            inMemoryConfigCache
        } ?: run {
            val networkConfig = networkDataSource.getConfig()
            val localDataSource = cacheDataSource

            if (networkConfig != null && localDataSource != null) {
                localDataSource.storeConfig(networkConfig)
            }

            // Recorded even when the network returned null.
            lastConfigNetworkFetchTimeInSeconds = TimeUnit.SECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS)
            inMemoryConfigCache = networkConfig
            inMemoryConfigCache
        }
    }

    /**
     * The in-memory config is not replaced here, so new values reach getConfig only after
     * clearConfigs, or when a new repository reads the disk cache.
     */
    suspend fun maybeUpdateDiskCacheFromNetwork(currentTimeInSeconds: Long = TimeUnit.SECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS)) {
        if (!shouldRefreshFromNetwork(currentTimeInSeconds)) return

        val networkConfig = networkDataSource.getConfig()
        if (networkConfig != null) {
            cacheDataSource?.storeConfig(networkConfig)
        }

        lastConfigNetworkFetchTimeInSeconds = TimeUnit.SECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS)
    }

    fun clearConfigs() {
        cacheDataSource?.clearConfig()
        lastConfigNetworkFetchTimeInSeconds = -1
        inMemoryConfigCache = null
    }

    /**
     * A missing in-memory config or a negative cap disables refreshing. For example, with a cap of
     * 300 and a last fetch at 1000, a current time of 1299 gives false and 1300 gives true.
     */
    private fun shouldRefreshFromNetwork(currentTimeInSeconds: Long): Boolean {
        val configRefreshRateInSeconds = inMemoryConfigCache?.appConfig?.configRefreshRateCapInSeconds ?: -1
        if (configRefreshRateInSeconds < 0) return false

        val lastFetchTimeInSeconds = lastConfigNetworkFetchTimeInSeconds
        if (lastFetchTimeInSeconds == -1L) return true

        return currentTimeInSeconds >= lastFetchTimeInSeconds + configRefreshRateInSeconds
    }

    private fun AppConfig.creationDateAsDate() =
        DateUtils.getDateFromString(creationDate)
}
