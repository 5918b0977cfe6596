/*
 * Holds one brand's player configuration as Moshi decodes it from JSON, with one constructor
 * property for each JSON key named in its @Json annotation. The values cover player look, autoplay
 * and control behaviour, ad timing and Google Ad Manager settings, analytics identifiers, podcast
 * player texts and data capture settings. Only brand is required. Every other field is nullable
 * except streamingProtocol, which has a default. Nested values such as SourceDetails and the
 * podcast types are read through their own Moshi adapters. The few var properties, the streaming
 * protocol and the podcast title settings, can be overwritten by code holding the object after
 * parsing.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter builds the object through the primary constructor. A missing or null brand
 * therefore throws JsonDataException. An absent streaming_protocol keeps hls, while an explicit
 * null there also throws because the type is non-null. JSON value types must match exactly: true
 * under hide_progress_bar_in_ads fails because that field is a String, and group must be a whole
 * number, so 2.5 is rejected. As a data class, equals and copy work over every one of these
 * properties.
 */
@JsonClass(generateAdapter = true)
data class BrandData(

    @Json(name = "brand")
    val brand: String,

    @Json(name = "platform")
    val platform: String?,

    @Json(name = "type")
    val type: String?,

    @Json(name = "group")
    val group: Int?,

    @Json(name = "player_skin_color")
    val playerSkinColor: String?,

    @Json(name = "play_btn_bg_color")
    val bigPlayButtonColor: String?,

    @Json(name = "podcast_player_background_color")
    val podcastPlayerBackgroundColor: String?,

    @Json(name = "custom_play_button")
    val customPlayButton: String?,

    @Json(name = "title_position")
    val titlePosition: String?,

    @Json(name = "autoplay")
    val autoPlay: Boolean?,

    @Json(name = "hide_progress_bar_in_ads")
    val hideProgressBarInAds: String?,

    @Json(name = "show_play_button_on_pause")
    val showPlayButtonOnPause: String?,

    @Json(name = "keyboard_controls")
    val keyboardControls: Boolean?,

    @Json(name = "show_title")
    val showTitle: Boolean?,

    @Json(name = "video_settings")
    val videoSettings: String?,

    @Json(name = "source_details")
    val sourceDetails: SourceDetails?,

    @Json(name = "ads_skip")
    val skipAds: Boolean?,

    @Json(name = "ads_threshold")
    val adsThreshold: Long?,

    @Json(name = "midroll_threshold")
    val midRollThreshold: Long?,

    @Json(name = "adtimeout")
    val adTimeOut: String?,

    @Json(name = "youbora_username")
    val youboraUsername: String?,

    @Json(name = "youbora_account_code")
    val youboraAccountCode: String?,

    @Json(name = "chromecast")
    val chromecast: Boolean?,

    @Json(name = "audio_player")
    val audioOnly: Boolean?,

    @Json(name = "cim_id")
    val cimId: String?,

    @Json(name = "mux_id")
    val muxId: String?,

    @Json(name = "mux_analytics_sample_rate")
    val muxAnalyticsSampleRate: Int?,

    @Json(name = "podcast_player_feature")
    val podcastPlayerFeature: PodcastFeature?,

    @Json(name = "podcast_player_resume_strategy")
    val podcastResumeStrategy: PodcastResumeStrategy?,

    @Json(name = "streaming_protocol")
    var streamingProtocol: String = "hls",

    @Json(name = "loop")
    val loop: Boolean?,

    @Json(name = "podcast_player_main_title")
    var podcastExpandedPlayerTitle: PodcastTextSource?,

    @Json(name = "podcast_player_sub_title")
    var podcastExpandedPlayerSubTitle: PodcastTextSource?,

    @Json(name = "minimized_podcast_player_main_title")
    var podcastMiniPlayerTitle: PodcastTextSource?,

    @Json(name = "minimized_podcast_player_sub_title")
    var podcastMiniPlayerSubTitle: PodcastTextSource?,

    @Json(name = "advanced_podcast_player_toggle_description")
    var podcastExpandedShowDescriptionBehindButton: Boolean?,

    @Json(name = "view_counting")
    val viewCountingEnabled: Boolean?,

    @Json(name = "view_counter_id")
    val viewCounterId: String?,

    @Json(name = "googleAdManager")
    val googleAdManagerEnabled: Boolean?,

    @Json(name = "gamAdUnitId")
    val googleAdManagerAdUnitId: String?,

    @Json(name = "gamCmsId")
    val googleAdManagerCmsId: String?,

    @Json(name = "gamVideoSize")
    val googleAdManagerVideoSize: String?,

    @Json(name = "gamNoPersonalisedAds")
    val googleAdManagerNoPersonalisedAds: String?,

    @Json(name = "autoplay_only_in_view")
    val autoPlayOnlyInView: Boolean?,

    @Json(name = "mute_on_autoplay")
    val muteOnAutoplay: Boolean?,

    @Json(name = ("hide_controls"))
    val hideControls: Boolean?,

    @Json(name = ("chapters"))
    val chapters: Boolean?,

    @Json(name = ("chapters_cues_bg_color"))
    val chaptersCuesColor: String?,

    @Json(name = ("brand_logo_position"))
    val brandLogoPosition: String?,

    @Json(name = ("brand_image"))
    val brandImage: String?,

    @Json(name = ("publisher"))
    val publisher: String?,

    @Json(name = ("agnoplayData"))
    val agnoplayData: Boolean?,

    @Json(name = ("agnoplayDataApiKey"))
    val agnoplayDataApiKey: String?,

    @Json(name = ("agnoplayDataApiEndpoint"))
    val agnoplayDataApiEndpoint: String?,

    @Json(name = ("agnoplayDataCaptureEventType"))
    val agnoplayDataCaptureEventType: List<String>?
)
