package com.dratarel.agno.agnoplayer.service

import android.os.Binder

/**
 * Defines the binder used to bind to the service, giving the client
 * access to the [AgnoPlayerMediaService] instance.
 *
 * NOTE: This does not start the service but just allows the client to bind to the service
 * to interact with the service's properties.
 */
class AgnoPlayerMediaServiceBinder(val service: AgnoPlayerMediaService) : Binder()
