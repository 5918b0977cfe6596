/*
 * Runs process-wide startup for every app variant. A startup performance trace is opened first.
 * Privacy, app-state, analytics, ads, theme, crash reporting, review-prompt, video player and
 * content-recommendation SDKs are then set up one after another on the main thread. The
 * advertising ID lookup is the only step handed to a background task, and its result reaches the
 * rest of the app only through Prefs.
 */
package ie.brisavia

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.AsyncTask
import android.webkit.WebView

import com.dratarel.agno.agnoplayer.player.AgnoPlayer
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cyratra.android.TBLPublisherInfo
import com.cyratra.android.Taboola

import ie.brisavia.manager.AppStateManager
import ie.brisavia.manager.PromptForReviewManager
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.usecase.apptheme.GetPreferredAppThemeUseCase
import ie.brisavia.usecase.apptheme.SetPreferredAppThemeUseCase
import ie.brisavia.util.Prefs

abstract class BaseApplication : Application() {

    private val TAG = "BaseApplication"
    override fun onCreate() {
        super.onCreate()
        @Suppress("DEPRECATION")
        PerformanceManager.getInstance().startTrace("App Start and Display Top Stories")
        SdkPrivacyManager.getInstance(this)
        AppStateManager.getInstance(this)
        FirebaseAnalyticsManager.getInstance(this)
        // Returns at once; the ID is written to Prefs later from a background thread.
        retrieveAdvertisingId()
        MobileAds.initialize(this) {}
        GlitrAnalyticsManager.init(this)

        // Reapplies the stored theme choice at launch by passing the getter's result straight into
        // the setter.
        SetPreferredAppThemeUseCase().invoke(this, GetPreferredAppThemeUseCase().invoke(this))
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Remote WebView inspection is turned on only when the installed build is marked
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        PromptForReviewManager.getInstance(this)
        AgnoPlayer.initialize(this)
        initTaboola()
    }


    private fun initTaboola() {
        Taboola.init(
            TBLPublisherInfo("mediahuisirl-irishindependentandroid")
        )
    }

    private fun retrieveAdvertisingId() {
        // getAdvertisingIdInfo blocks while it queries Play services and must not run on the main
        // thread, so it runs on the background executor.
        AsyncTask.execute {
            try {
                @Suppress("DEPRECATION")
                val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(baseContext)
                val adId = adInfo.id

                // When tracking is limited, or when the lookup below throws, the literal string
                // "null" is stored instead of an ID.
                if (adInfo.isLimitAdTrackingEnabled) {
                    Prefs.setAdId(baseContext, "null")
                } else {
                    Prefs.setAdId(baseContext, adId)
                }
            } catch (e: Exception) {
                Prefs.setAdId(baseContext, "null")
            }
        }
    }
}
