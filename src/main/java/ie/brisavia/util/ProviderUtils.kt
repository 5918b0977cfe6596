package ie.brisavia.util

import ie.brisavia.model.generalconfig.provider.Provider

/**
 * Providers in ascending position; equal positions keep their config order. Null stays null.
 */
fun Array<Provider>?.sortProviders(): Array<Provider>? = this?.sortedBy { it.position }?.toTypedArray()
