/*
 * Creates the player's own Koin application, apart from any global one, loading appModule with the
 * given Android context, and sets up the Gemius SDK while that application is built.
 * AgoPlayerKoinComponent resolves dependencies from it, so initialize must run before any
 * component is used.
 */
package com.dratarel.agno.agnoplayer.player

import android.content.Context
import com.dratarel.agno.agnoplayer.di.appModule
import com.gemius.sdk.Config
import com.gemius.sdk.GemiusSdk
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

class AgnoPlayer() {
    companion object {

        /**
         * True once initialize has run; reading agnoPlayerKoinApplication before then throws
         * UninitializedPropertyAccessException.
         */
        val isInitialised get() = ::agnoPlayerKoinApplication.isInitialized
        lateinit var agnoPlayerKoinApplication: KoinApplication

        fun initialize(context: Context) {
            agnoPlayerKoinApplication = koinApplication {
                androidContext(context)
                modules(appModule)
                GemiusSdk.init(context);
                Config.setAppInfo("AgnoPlayer", "6.3.1");
                Config.setLoggingEnabled(false);
            }
        }
    }
}
