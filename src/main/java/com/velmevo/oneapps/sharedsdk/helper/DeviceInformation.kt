/*
 * Supplies Android device details through the shared device-information interface and inherits the
 * stored UUID from the base class. Screen size, name and OS version are read when the object is
 * built. Device type and install source are worked out on first access and then cached. The
 * advertising id is fetched again on every call.
 */
package com.velmevo.oneapps.sharedsdk.helper

import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.russhwolf.settings.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.sqrt

internal class DeviceInformation(
    settings: Settings,
    private val context: Context,
) : BaseDeviceInformation(settings) {
    /**
     * The system display metrics give the full screen size in pixels, not the size of the app
     * window.
     */
    override val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
    override val screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels
    override val devicePlatform = DevicePlatform.ANDROID
    override val deviceName = Build.MANUFACTURER + " " + Build.MODEL
    override val deviceOsVersion = Build.VERSION.RELEASE

    // Screens with a diagonal of 7 inches or more count as tablets
    override val deviceType: DeviceType by lazy {
        val displayMetrics = Resources.getSystem().displayMetrics
        val xDpi = displayMetrics.xdpi
        val yDpi = displayMetrics.ydpi
        // Pixels divided by dots per inch gives inches. For example, 1080 by 2400 pixels at 400
        // dpi gives 2.7 by 6.0, a diagonal of about 6.58 inches, so the device counts as a PHONE.
        val x = screenWidth / xDpi
        val y = screenHeight / yDpi

        val screenInches = sqrt(x * x + y * y)
        if (screenInches >= 7f) DeviceType.TABLET else DeviceType.PHONE
    }

    override val installSource: InstallSource by lazy {
        // Any failure while looking up the installer gives Unknown. A null installer name also
        // ends up as Unknown through fromInstallerPackage.
        try {
            val installerPackage = context.packageManager.getInstallerPackageName(context.packageName)
            InstallSource.fromInstallerPackage(installerPackage)
        } catch (e: Exception) {
            InstallSource.Android.Unknown
        }
    }

    override suspend fun getAdvertisementId(): String? {
        // The advertising id lookup blocks, so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // Returns null when limited ad tracking is on, when the id equals the fixed value it
            // is compared against, or when the lookup throws.
            runCatching {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
                    .takeIf { !it.isLimitAdTrackingEnabled && it.id != "00000000-0000-0000-0000-000000000000" }
                    ?.id
            }.getOrNull()
        }
    }
}
