package com.velmevo.oneapps.sharedsdk.service

import android.content.Context
import android.preference.PreferenceManager

import com.velmevo.oneapps.sharedsdk.EventTracker
import com.velmevo.oneapps.sharedsdk.MhnlTracker
import com.velmevo.oneapps.sharedsdk.ViewTracker
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.toBrandInfo
import com.velmevo.oneapps.sharedsdk.eventtracker.OneAppsEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.OneAppsEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.helper.DeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.httpClient
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform
import com.russhwolf.settings.SharedPreferencesSettings

import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

/**
 * Both settings objects wrap the app's default shared preferences, so the device information and
 * the service's delegate read and write the same store.
 */
fun TrackingService.Companion.create(
    context: Context,
    partners: List<ITrackingPartnerPlatform>,
    brand: Brand,
    appInfo: AppInfo,
    logger: Logger? = null
): TrackingService {
    val mySettings = SharedPreferencesSettings(PreferenceManager.getDefaultSharedPreferences(context))
    val deviceInformationModel = DeviceInformation(mySettings, context)
    // Brand info is derived from the given brand using the app's environment.
    return TrackingService(
        deviceInformationModel = deviceInformationModel,
        brand = brand.toBrandInfo(appInfo.environment),
        partners = partners,
        appInfo = appInfo,
        delegate = SharedPreferencesSettings(PreferenceManager.getDefaultSharedPreferences(context)),
        httpClient = httpClient,
        logger = logger
    )
}

fun TrackingService.createViewTracker(): ViewTracker {
    return ViewTracker(this)
}

fun TrackingService.createEventTracker(): EventTracker {
    return EventTracker(this)
}

fun TrackingService.createOneAppsEventTracker(): OneAppsEventTracker {
    return OneAppsEventTrackerImpl.create(this)
}

fun TrackingService.createMhnlTracker(): MhnlTracker {
    return MhnlTracker(this)
}

/**
 * Initialized once and shared by every service built through create. ContentNegotiation with
 * json() lets request and response bodies be converted as JSON.
 */
internal val httpClient: HttpClient = httpClient {
    install(ContentNegotiation) {
        json()
    }
}
