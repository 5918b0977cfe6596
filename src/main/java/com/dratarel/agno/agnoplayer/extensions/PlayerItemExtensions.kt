/*
 * Helpers on PlayerItem that decode its base64 SVG play button into a drawable, compare two live
 * items by the fields a viewer sees, turn metadata duration into milliseconds, and fill in default
 * VAST query parameters from the item's playback flags.
 */
package com.dratarel.agno.agnoplayer.extensions

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.util.imageutil.DefaultImageLoader

fun PlayerItem.customPlayButtonDrawable(context: Context): BitmapDrawable? {
    return customPlayButton?.let { btnSvgBase64 ->
        DefaultImageLoader(context).loadSvgImageFromBase64(btnSvgBase64)
    }
}

/**
 * Two items match only when identifier, poster, title, offline message and live flag are all
 * equal, and every other field is ignored.
 */
fun PlayerItem.isSameLiveMediaAsset(item: PlayerItem): Boolean {
    return identifier == item.identifier &&
            posterURL == item.posterURL &&
            itemTitle == item.itemTitle &&
            liveOfflineMessage == item.liveOfflineMessage &&
            isLive == item.isLive
}

fun PlayerItem.metaDataDurationMs(): Long? {
    // A duration of 90 becomes 90000, and a missing mediaData, metadata or duration gives null.
    return mediaData?.metadata?.duration?.let {
        // Long.MIN_VALUE + 1 marks an unset duration
        if (it.toLong() == Long.MIN_VALUE + 1) null else it.toLong() * 1000
    }
}

val PlayerItem.enrichedVastUrl: String?
    get() {
        val urlString = vastUrl
        // A null or blank URL is returned unchanged, and so is the original string if parsing or
        // building throws.
        if (urlString.isNullOrBlank()) return vastUrl

        return try {
            val uri = Uri.parse(vastUrl)
            val builder = uri.buildUpon()

            // ad_type
            val adTypeParam = uri.getQueryParameter("ad_type")
            // Each parameter is appended only when it is absent or blank, so values already in the
            // tag are kept.
            if (adTypeParam.isNullOrBlank()) {
                val adType = if (audioOnly == true) "audio" else "video"
                builder.appendQueryParameter("ad_type", adType)
            }

            // plcmt
            val plcmtParam = uri.getQueryParameter("plcmt")
            if (plcmtParam.isNullOrBlank()) {
                builder.appendQueryParameter("plcmt", "1")
            }

            // vpa
            val vpaParam = uri.getQueryParameter("vpa")
            if (vpaParam.isNullOrBlank()) {
                val vpa = if (autoplay == true) "auto" else "click"
                builder.appendQueryParameter("vpa", vpa)
            }

            // vpmute
            val vpmuteParam = uri.getQueryParameter("vpmute")
            if (vpmuteParam.isNullOrBlank()) {
                // Muted autoplay is signalled only for non-audio items with both autoplay and
                // muteOnAutoplay true, so autoplay true with muteOnAutoplay false gives vpa=auto
                // and vpmute=0.
                val vpmute = if (audioOnly != true &&
                    autoplay == true &&
                    muteOnAutoplay == true
                ) "1" else "0"
                builder.appendQueryParameter("vpmute", vpmute)
            }
            builder.build().toString()
        } catch (e: Exception) {
            vastUrl
        }
    }
