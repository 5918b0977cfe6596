/*
 * Derives ad and grouping values from a BrandData: a Google Ad Manager VMAP request URL built from
 * the brand's ad settings, and a text label for its numeric group.
 */
package com.dratarel.agno.agnoplayer.extensions

import android.net.Uri
import com.dratarel.agno.agnoplayer.data.model.BrandData
import java.util.UUID

/**
 * Yields null unless ad manager is enabled and the ad unit, CMS id and video size are all
 * non-blank; a null videoId is sent as an empty vid value.
 */
fun BrandData.getVastURL(videoId: String?): String? {
    return if (googleAdManagerEnabled == true && googleAdManagerEnabled!! && !googleAdManagerAdUnitId.isNullOrBlank() && !googleAdManagerCmsId.isNullOrBlank() && !googleAdManagerVideoSize.isNullOrBlank()) {
        val builder = Uri.Builder()
        // npa falls back to "1" when unset, correlator is a fresh random UUID on each call so
        // repeated calls give different URLs, and ad_type is audio only when audioOnly is exactly
        // true.
        builder.scheme("https")
            .authority("pubads.g.doubleclick.net")
            .path("gampad/ads")
            .appendQueryParameter("ad_rule", "1")
            .appendQueryParameter("env", "vp")
            .appendQueryParameter("output", "vmap")
            .appendQueryParameter("unviewed_position_start", "1")
            .appendQueryParameter("cmsid", googleAdManagerCmsId)
            .appendQueryParameter("vid", videoId ?: "")
            .appendQueryParameter("gdfp_req", "1")
            .appendQueryParameter("sz", googleAdManagerVideoSize)
            .appendQueryParameter("iu", googleAdManagerAdUnitId)
            .appendQueryParameter("npa", googleAdManagerNoPersonalisedAds ?: "1")
            .appendQueryParameter("correlator", UUID.randomUUID().toString())
            .appendQueryParameter("ad_type", if (audioOnly == true) "audio" else "video")

        builder.build().toString()
    } else {
        null
    }
}

/**
 * A null group gives null, and an id not listed below, such as 42, gives "unknown-org-42".
 */
fun BrandData.getGroupName(): String? {
    return group?.let {
        when (it) {
            3, 2 -> "mhnl"
            5, 4 -> "mhbe"
            7, 6 -> "deburen"
            9, 8 -> "mhnlregionaal"
            11, 10 -> "wpk"
            13, 12 -> "dumpert"
            55, 59 -> "nep"
            71, 77 -> "mhnoord"
            86, 158, 161 -> "audiohuis"
            93, 111 -> "startpagina"
            96, 112 -> "xs2radio"
            97 -> "agnoplay"
            116 -> "mhlux"
            107, 123 -> "mhbehub"
            155, 153 -> "mhdeaachen"
            92 -> "mhie"
            else -> "unknown-org-$it"
        }
    }
}
