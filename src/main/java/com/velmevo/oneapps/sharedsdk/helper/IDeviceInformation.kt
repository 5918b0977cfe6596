/*
 * Device facts for the tracking data; only the advertising id needs a suspend call, and it may be
 * null.
 */
package com.velmevo.oneapps.sharedsdk.helper

interface IDeviceInformation {
    val deviceUuid: String
    val screenWidth: Int
    val screenHeight: Int
    val devicePlatform: DevicePlatform
    val deviceName: String
    val deviceOsVersion: String
    val deviceType: DeviceType
    val installSource: InstallSource

    suspend fun getAdvertisementId(): String?
}
