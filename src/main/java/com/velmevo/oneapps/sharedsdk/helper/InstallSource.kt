/*
 * Describes where the app was installed from. Android sources carry the installer package name,
 * and iOS has a single App Store case. fromInstallerPackage maps a package name to a known Android
 * object by searching all. A name that is not in the list becomes Other, and null becomes Unknown.
 */
package com.velmevo.oneapps.sharedsdk.helper

sealed class InstallSource(val data: String) {
    sealed class Android(data: String, val installerPackage: String) : InstallSource(data) {
        object PlayStore : Android("PlayStore", "com.android.vending")
        object GalaxyStore : Android("GalaxyStore", "com.sec.android.app.samsungapps")
        object AmazonAppStore : Android("AmazonAppStore", "com.amazon.venezia")
        object HuaweiAppGallery : Android("HuaweiAppGallery", "com.huawei.appmarket")
        object SideLoad : Android("SideLoad", "com.google.android.packageinstaller")
        object Chrome: Android("Chrome", "com.android.chrome")
        object WhatsApp: Android("WhatsApp", "com.whatsapp")
        /**
         * The package name is used as both the label and the installer name.
         */
        class Other(installerPackage: String): Android(installerPackage, installerPackage)

        object Unknown : Android("Unknown", "")

        companion object {
            /**
             * Other is not in this list, so it can never be returned by the lookup. It is only
             * built directly for names that match nothing here.
             */
            val all = listOf(PlayStore, GalaxyStore, AmazonAppStore, HuaweiAppGallery, Chrome, WhatsApp, SideLoad, Unknown)
        }
    }

    sealed class iOS(data: String) : InstallSource(data) {
        object AppStore : iOS("AppStore")
    }

    companion object {
        fun fromInstallerPackage(installerPackage: String?): InstallSource {
            if (installerPackage == null) return Android.Unknown
            // For example, "com.android.vending" matches PlayStore, while "org.sample.market"
            // gives Other with data "org.sample.market".
            val platform = Android.all.firstOrNull { it.installerPackage == installerPackage }
            return platform ?: Android.Other(installerPackage)
        }
    }
}
