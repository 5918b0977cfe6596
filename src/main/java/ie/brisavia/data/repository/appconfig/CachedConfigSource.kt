/*
 * Contract for a persistent config cache: store a GeneralConfig, read it back or get null, and
 * clear it.
 */
package ie.brisavia.data.repository.appconfig

import ie.brisavia.model.generalconfig.GeneralConfig

interface CachedConfigSource {
    suspend fun storeConfig(generalConfig: GeneralConfig)
    suspend fun getConfig(): GeneralConfig?

    /**
     * Clears the cache
     */
    fun clearConfig()
}
