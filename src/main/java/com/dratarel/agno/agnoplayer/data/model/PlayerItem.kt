/*
 * Builds and carries one playable item as a Parcelable data class. Both init factories pass
 * through fromBrand, which copies the brand's display, ad, analytics and podcast settings and
 * overlays whatever the resolved MediaData supplies. The media factory first asks pickSource for a
 * stream, while the direct-source factory takes the given Source and adds videoUrl afterwards.
 * Fields that fromBrand does not set keep their constructor defaults. startOffset is the only var,
 * so a caller may change it on an existing item. containsPlayableData is the check a caller can
 * make before trying to play.
 */
package com.dratarel.agno.agnoplayer.data.model

import android.os.Parcelable
import com.dratarel.agno.agnoplayer.data.model.cim.CimData
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.dratarel.agno.agnoplayer.extensions.getGroupName
import com.dratarel.agno.agnoplayer.extensions.getVastURL
import com.dratarel.agno.agnoplayer.player.SourceType
import kotlinx.parcelize.Parcelize

/**
 * One playable item: the brand configuration merged with the resolved media. Travels through
 * Bundles (service commands) as a Parcelable.
 */
@Parcelize
data class PlayerItem(
    val mediaId: String? = null,
    val identifier: String = "",
    val videoUrl: String? = null,
    val mediaUrl: String? = null,
    val mediaData: MediaData? = null,
    val playerItemSource: Source? = null,
    var startOffset: Long? = null,
    val itemTitle: String? = null,
    val description: String? = null,
    val posterURL: String? = null,
    val assetType: AssetType? = null,
    val isLive: Boolean? = null,
    val liveOfflineMessage: String? = null,
    val audioOnly: Boolean? = null,
    val brandName: String? = null,
    val brandType: String? = null,
    val platform: String? = null,
    val group: String? = null,
    val publisher: String? = null,
    val provider: String? = null,
    val brandImage: String? = null,
    val brandLogoPosition: String? = null,
    val playButtonBackgroundColor: String? = null,
    val playerSkinColor: String? = null,
    val customPlayButton: String? = null,
    val podcastFeature: PodcastFeature? = null,
    val podcastResumeStrategy: PodcastResumeStrategy? = null,
    val podcastExpandedPlayerTitle: String? = null,
    val podcastExpandedPlayerSubTitle: String? = null,
    val podcastMiniPlayerTitle: String = "",
    val podcastMiniPlayerSubTitle: String = "",
    val podcastPlayerBackgroundColor: String? = null,
    val podcastExpandedShowDescriptionBehindButton: Boolean? = null,
    val advertTag: String? = null,
    val adTimeout: Long? = null,
    val adThreshold: Long? = null,
    val noAds: Boolean = false,
    val skipAds: Boolean = false,
    val playAdBeforeStartPosition: Boolean = true,
    val autoplay: Boolean? = null,
    val autoPlayOnlyInView: Boolean? = null,
    val muteOnAutoplay: Boolean? = null,
    val loop: Boolean = false,
    val hideControls: Boolean? = null,
    val hideProgressBarInAds: Boolean = false,
    val showPlayButtonOnPause: Boolean = false,
    val showTitle: Boolean? = null,
    val titlePosition: String? = null,
    val showShareButton: Boolean? = null,
    val keyboardControls: Boolean? = null,
    val videoSettings: Boolean? = null,
    val chromecastEnabled: Boolean? = null,
    val chapters: Boolean? = null,
    val chaptersUrl: String = "",
    val chaptersCuesColor: String? = null,
    val cimId: String? = null,
    val cimData: CimData? = null,
    val muxId: String? = null,
    val muxAnalyticsSampleRate: Int? = null,
    val agnoplayData: Boolean? = null,
    val agnoplayDataApiEndpoint: String? = null,
    val agnoplayDataApiKey: String? = null,
    val agnoplayDataCaptureEventType: List<String>? = null,
) : Parcelable {

    /** The ad tag (VAST) to request before the content; null means no ads. */
    val vastUrl: String? get() = advertTag

    /** Direct URL, used when no source was resolved. */
    val url: String? get() = mediaUrl

    // True when a stream was chosen or a direct mediaUrl is present; videoUrl does not count.
    // Neither init factory sets mediaUrl, so for their items the result depends on the picked
    // source alone. For example, init(brand, videoUrl = x) with no source gives false.
    fun containsPlayableData(): Boolean = playerItemSource != null || url != null

    // Both factories pick the item id by priority. The direct one uses videoId, then videoUrl,
    // then the source's src; the media one uses videoId, then mediaId, then mediaData.id. That id
    // becomes mediaId and identifier and is passed to the VAST URL builder. The direct factory
    // copies videoUrl in after fromBrand because fromBrand never sets it.
    companion object {
        /** Builds an item for a direct source (or only a video id) with the brand's settings. */
        fun init(
            brandData: BrandData,
            source: Source? = null,
            videoUrl: String? = null,
            videoId: String? = null
        ): PlayerItem = fromBrand(brandData, null, source, videoId ?: videoUrl ?: source?.src)
            .copy(videoUrl = videoUrl)

        /** Builds an item for media resolved by the brand's source provider. */
        fun init(
            brandData: BrandData,
            mediaData: MediaData,
            videoId: String? = null,
            mediaId: String? = null
        ): PlayerItem = fromBrand(brandData, mediaData, pickSource(mediaData, brandData.streamingProtocol), videoId ?: mediaId ?: mediaData.id)

        /** An adaptive source of the preferred protocol first, then any adaptive, then progressive. */
        private fun pickSource(mediaData: MediaData, protocol: String): Source? {
            // If the adaptive list is non-empty, adaptive.firstOrNull() always returns something,
            // so progressive locations are reached only when there are no adaptive ones.
            val adaptive = mediaData.locations.adaptive
            // Matching is a case-insensitive substring test on the type: protocol "dash" matches a
            // type containing "DASH", and an empty protocol matches the first adaptive source.
            // Example: with protocol "hls" and adaptive types [UNKNOWN's value, "video/dash"],
            // step one finds nothing and step two picks the dash source. For progressive input,
            // each location offers its first listed source or its bare src wrapped as MP4, and a
            // location with neither is skipped. The result is null when nothing qualifies.
            return adaptive.firstOrNull { it.type.contains(protocol, ignoreCase = true) }
                ?: adaptive.firstOrNull { it.type != SourceType.UNKNOWN.value }
                ?: adaptive.firstOrNull()
                ?: mediaData.locations.progressive?.firstNotNullOfOrNull { location ->
                    location.sources.firstOrNull() ?: location.src?.let { Source(SourceType.MP4.value, it) }
                }
        }

        /**
         * Turns one brand podcast text setting into text from the media metadata. Without media
         * data or metadata, every setting gives null, so items built by the direct factory have no
         * podcast titles.
         */
        private fun podcastText(textSource: PodcastTextSource?, mediaData: MediaData?): String? {
            val metadata = mediaData?.metadata ?: return null
            return when (textSource) {
                // The episode name wins, and the general title is the fallback when the metadata
                // has no episode name.
                PodcastTextSource.EPISODE_TITLE -> metadata.episodeName ?: metadata.title
                PodcastTextSource.EPISODE_DESCRIPTION -> metadata.description
                PodcastTextSource.SERIES_TITLE -> metadata.seriesName
                // HIDDEN and an unset choice both give no text; fromBrand turns that null into ""
                // for the two mini player fields.
                PodcastTextSource.HIDDEN, null -> null
            }
        }

        /**
         * Merges the brand configuration with the optional media data. Media metadata wins where
         * both supply a value, as with the title, the poster and the live flag.
         */
        private fun fromBrand(brandData: BrandData, mediaData: MediaData?, source: Source?, id: String?): PlayerItem {
            val details = brandData.sourceDetails
            // Uppercased so the comparisons below ignore case; for example, "live" matches "LIVE".
            val streamType = details?.streamSourceType?.uppercase()
            val assetType = when {
                // LiveSourceDetails makes the item LIVE whatever its stream type says. A null or
                // unrecognised type falls through to VOD.
                streamType == "LIVE" || streamType == "CUSTOM_LIVE" || details is LiveSourceDetails -> AssetType.LIVE
                streamType == "AUDIO" -> AssetType.AUDIO
                streamType == "TEXT_TO_SPEECH" -> AssetType.TTS
                else -> AssetType.VOD
            }
            // Null when there is no media data, so every metadata-based field falls back to the
            // brand details or stays empty.
            val metadata = mediaData?.metadata
            // Values are normalised on the way in. String flags go through toBoolean, so only
            // "true" in any letter case counts. An adTimeOut that is not a whole number becomes
            // null. Nullable Boolean flags such as loop and skipAds become false when unset.
            // audioOnly is true if either the brand or the metadata says so. noAds comes from the
            // metadata alone, and the VAST URL is built from the same id as mediaId.
            return PlayerItem(
                mediaId = id,
                identifier = id ?: "",
                mediaData = mediaData,
                playerItemSource = source,
                itemTitle = metadata?.title ?: details?.title,
                description = metadata?.description,
                posterURL = metadata?.poster ?: (details as? LiveSourceDetails)?.poster,
                assetType = assetType,
                isLive = metadata?.live ?: (details as? LiveSourceDetails)?.isLive,
                liveOfflineMessage = (details as? LiveSourceDetails)?.liveOfflineMessage,
                audioOnly = brandData.audioOnly == true || metadata?.audioOnly == true,
                brandName = brandData.brand,
                brandType = brandData.type,
                platform = brandData.platform,
                group = brandData.getGroupName(),
                publisher = brandData.publisher,
                provider = details?.provider,
                brandImage = brandData.brandImage,
                brandLogoPosition = brandData.brandLogoPosition,
                playButtonBackgroundColor = brandData.bigPlayButtonColor,
                playerSkinColor = brandData.playerSkinColor,
                customPlayButton = brandData.customPlayButton,
                podcastFeature = brandData.podcastPlayerFeature,
                podcastResumeStrategy = brandData.podcastResumeStrategy,
                podcastExpandedPlayerTitle = podcastText(brandData.podcastExpandedPlayerTitle, mediaData),
                podcastExpandedPlayerSubTitle = podcastText(brandData.podcastExpandedPlayerSubTitle, mediaData),
                podcastMiniPlayerTitle = podcastText(brandData.podcastMiniPlayerTitle, mediaData) ?: "",
                podcastMiniPlayerSubTitle = podcastText(brandData.podcastMiniPlayerSubTitle, mediaData) ?: "",
                podcastPlayerBackgroundColor = brandData.podcastPlayerBackgroundColor,
                podcastExpandedShowDescriptionBehindButton = brandData.podcastExpandedShowDescriptionBehindButton,
                advertTag = brandData.getVastURL(id),
                adTimeout = brandData.adTimeOut?.toLongOrNull(),
                adThreshold = brandData.adsThreshold,
                noAds = metadata?.noAds == true,
                skipAds = brandData.skipAds == true,
                autoplay = brandData.autoPlay,
                autoPlayOnlyInView = brandData.autoPlayOnlyInView,
                muteOnAutoplay = brandData.muteOnAutoplay,
                loop = brandData.loop == true,
                hideControls = brandData.hideControls,
                hideProgressBarInAds = brandData.hideProgressBarInAds?.toBoolean() == true,
                showPlayButtonOnPause = brandData.showPlayButtonOnPause?.toBoolean() == true,
                showTitle = brandData.showTitle,
                titlePosition = brandData.titlePosition,
                keyboardControls = brandData.keyboardControls,
                videoSettings = brandData.videoSettings?.toBoolean(),
                chromecastEnabled = brandData.chromecast,
                chapters = brandData.chapters,
                chaptersCuesColor = brandData.chaptersCuesColor,
                cimId = brandData.cimId,
                muxId = brandData.muxId,
                muxAnalyticsSampleRate = brandData.muxAnalyticsSampleRate,
                agnoplayData = brandData.agnoplayData,
                agnoplayDataApiEndpoint = brandData.agnoplayDataApiEndpoint,
                agnoplayDataApiKey = brandData.agnoplayDataApiKey,
                agnoplayDataCaptureEventType = brandData.agnoplayDataCaptureEventType,
            )
        }
    }
}
