package com.dratarel.agno.agnoplayer.player

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

//Resolves dependencies from the agno player koin application instead of the global one
interface AgoPlayerKoinComponent: KoinComponent{
    /**
     * Throws if AgnoPlayer.initialize has not run yet.
     */
    override fun getKoin(): Koin {
        return AgnoPlayer.agnoPlayerKoinApplication.koin
    }
}
