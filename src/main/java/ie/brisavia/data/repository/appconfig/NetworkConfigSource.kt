/*
 * Declares a suspending source that supplies the general configuration, possibly null.
 */
package ie.brisavia.data.repository.appconfig

import ie.brisavia.model.generalconfig.GeneralConfig

interface NetworkConfigSource {
    suspend fun getConfig(): GeneralConfig?
}
