/*
 * Extension helpers for the player: they run RxJava Singles on the IO scheduler with main-thread
 * delivery, bridge Singles and Observables into LiveData, and derive MIME types and location data
 * from a Source. They also format second counts as clock text, filter LiveData by name equality,
 * and resolve package info and configuration URLs. Source.mimeType and asLocationData both go
 * through asSourceTypeEnum, so only its four exact type strings get a fixed answer; anything else
 * falls back to URI inspection or an empty LocationData.
 */
package com.dratarel.agno.agnoplayer.util

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.dratarel.agno.agnoplayer.data.model.media.LocationData
import com.dratarel.agno.agnoplayer.data.model.media.ProgressiveLocation
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.player.SourceType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

internal fun <T : Any> Single<T>.applySchedulers(): Single<T> {
    // Upstream work runs on the IO scheduler, and results arrive on the Android main thread, so
    // subscribers may touch UI.
    return this.compose {
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}

internal fun Uri.getMimeType(context: Context): String? {
    var contentType: String? = null
    // content URIs ask the ContentResolver; every other scheme is judged only by its file
    // extension.
    if (ContentResolver.SCHEME_CONTENT == scheme) {
        val cr = context.contentResolver
        contentType = cr.getType(this)
    } else {
        val fileExtension =
            MimeTypeMap.getFileExtensionFromUrl(this.toString())
        // Let ExoPlayer infer the stream type from the file extension alone
        val exoPlayerType =
            Util.inferContentType(Uri.parse("file:///." + fileExtension))
        // A ".m3u8" extension infers TYPE_HLS and yields "application/x-mpegURL"; types other than
        // DASH, SmoothStreaming and HLS fall back to the platform extension map, which may return
        // null.
        contentType = when (exoPlayerType) {
            C.TYPE_DASH -> "application/dash+xml"
            C.TYPE_SS -> "application/vnd.ms-sstr+xml"
            C.TYPE_HLS -> "application/x-mpegURL"
            else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension!!.lowercase(Locale.getDefault())
            )
        }
    }
    return contentType
}

fun <T : Any> Single<T>.toLiveData(): LiveData<T> = this.toFlowable().toLiveData()
/**
 * LATEST backpressure keeps only the newest item when LiveData consumes slower than the Observable
 * emits.
 */
fun <T : Any> Observable<T>.toLiveData(): LiveData<T> = this.toFlowable(BackpressureStrategy.LATEST).toLiveData()

internal fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T?) -> Unit) {
    observe(owner, Observer<T> { t ->
        removeObservers(owner)
        observer(t)
    })
}

/**
 * The first value always passes; after that, nulls are dropped, and a non-null value passes only
 * if it differs from the last output both by equals and by equalsByName. For example, A then B
 * with B.equalsByName(A) keeps A. The main thread is required because the MediatorLiveData value
 * is set directly.
 */
@MainThread
internal fun <X : EqualsByName<X>?> distinctUntilChangedByName(source: LiveData<X>): LiveData<X> {
    val outputLiveData: MediatorLiveData<X> = MediatorLiveData()
    outputLiveData.addSource(source, object : Observer<X> {
        // Per-mediator flag that lets the first value through even when it is null.
        var mFirstTime = true
        override fun onChanged(currentValue: X) {
            val previousValue = outputLiveData.value
            if (mFirstTime
                || previousValue == null && currentValue != null
                || previousValue != null && previousValue != currentValue && currentValue != null && !previousValue.equalsByName(
                    currentValue
                )
            ) {
                mFirstTime = false
                outputLiveData.value = currentValue
            }
        }
    })
    return outputLiveData
}

internal fun <X : EqualsByName<X>?> LiveData<X>.distinctByNameUntilChanged() = distinctUntilChangedByName(this)

/**
 * Treats the Long as seconds: 3725 gives hours 1, remaining 125, minutes 2, remaining 5, so
 * "01:02:05"; 125 gives "02:05".
 */
internal fun Long.toFormattedTime(): String {
    if (this <= 0) {
        return "00:00"
    }
    val hours: Long = TimeUnit.SECONDS.toHours(this)
    var remaining = this
    if (this >= 3600) {
        remaining =
            this - TimeUnit.HOURS.toSeconds(hours)
    }
    val minutes: Long = TimeUnit.SECONDS.toMinutes(remaining)
    if (remaining >= 60) {
        remaining -=
            TimeUnit.MINUTES.toSeconds(minutes)
    }
    val seconds: Long = TimeUnit.SECONDS.toSeconds(remaining)
    // The hour field appears only once the total reaches a full hour.
    return if (TimeUnit.SECONDS.toHours(this@toFormattedTime) <= 0) {
        String.format("%02d:%02d", minutes, seconds)
    } else String.format("%02d:%02d:%02d", hours, minutes, seconds)
}

internal fun Source.mimeType(context: Context): String? {
    // An "audio/mp3" type string maps to MP3 but is reported as "audio/mpeg"; unmatched types are
    // resolved from the src URI.
    when (this.type.asSourceTypeEnum()) {
        SourceType.HLS -> {
            return "application/x-mpegURL"
        }
        SourceType.DASH -> {
            return "application/dash+xml"
        }
        SourceType.MP4 -> {
            return "video/mp4"
        }
        SourceType.MP3 -> {
            return "audio/mpeg"
        }
        else -> {
            val uri = Uri.parse(this.src)
            return uri.getMimeType(context)
        }
    }
}

/**
 * Matching is exact and case-sensitive, so any other spelling gives UNKNOWN.
 */
internal fun String.asSourceTypeEnum(): SourceType =
    when (this) {
        "audio/mp3" -> SourceType.MP3
        "video/mp4" -> SourceType.MP4
        "application/dash+xml" -> SourceType.DASH
        "application/x-mpegURL" -> SourceType.HLS
        else -> SourceType.UNKNOWN
    }

internal fun Source.asLocationData(): LocationData {
    val sourceType = this.type.asSourceTypeEnum()
    // DASH and HLS sources fill the second LocationData argument, MP3 and MP4 are wrapped in a
    // ProgressiveLocation in the first, and UNKNOWN gets a default LocationData.
    return when (sourceType) {
        SourceType.DASH -> LocationData(null, listOf(this))
        SourceType.HLS -> LocationData(null, listOf(this))
        SourceType.MP3 -> LocationData(listOf(ProgressiveLocation(sources = listOf(this))))
        SourceType.MP4 -> LocationData(listOf(ProgressiveLocation(sources = listOf(this))))
        else -> LocationData()
    }
}

/**
 * API 33 and above take PackageInfoFlags; older releases use the deprecated int overload.
 */
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo =
    when {
        Build.VERSION.SDK_INT >= 33 -> getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        else -> @Suppress("DEPRECATION") getPackageInfo(packageName, flags)
    }

fun Environment.getBasePlayerConfigURL() = getBaseConfigurationURL()+ "/player-config"
/**
 * The "agnoplayer.host" system property, when set, replaces the default host in both environments;
 * getBasePlayerConfigURL then appends "/player-config".
 */
fun Environment.getBaseConfigurationURL() = when(this) {
    Environment.ACC -> (System.getProperty("agnoplayer.host") ?: "https://player-preview.videoservice.example") + "/static/configuration"
    Environment.PROD -> (System.getProperty("agnoplayer.host") ?: "https://player.videoservice.example") + "/static/configuration"
}
