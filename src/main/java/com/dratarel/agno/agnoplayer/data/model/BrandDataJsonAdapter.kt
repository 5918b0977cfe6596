/*
 * Converts BrandData to and from a JSON object using Moshi. Each JSON key in options maps by
 * position to one constructor parameter. fromJson reads the keys in any order into local
 * variables, skips keys it does not know, and then builds the object: through the primary
 * constructor when streaming_protocol was present, or otherwise through Kotlin's default-argument
 * constructor, which it finds by reflection and caches in constructorRef. toJson writes every
 * property back under the same keys and in the same order. The options list, the when branches,
 * the reflected parameter list and the toJson sequence must change together when a field is added,
 * removed or reordered.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Uses the Moshi instance only to look up one delegate adapter per value type when it is created.
 * Apart from the lazily cached constructor, the adapter keeps no state between calls.
 */
class BrandDataJsonAdapter(moshi: Moshi) : JsonAdapter<BrandData>() {
    /**
     * selectName returns a key's index in this list, so the order here fixes the numbers used by
     * the when in fromJson. Several keys differ from the property they fill: for example,
     * play_btn_bg_color fills bigPlayButtonColor, audio_player fills audioOnly and googleAdManager
     * fills googleAdManagerEnabled. A new key must sit at the same index as its when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "brand",
        "platform",
        "type",
        "group",
        "player_skin_color",
        "play_btn_bg_color",
        "podcast_player_background_color",
        "custom_play_button",
        "title_position",
        "autoplay",
        "hide_progress_bar_in_ads",
        "show_play_button_on_pause",
        "keyboard_controls",
        "show_title",
        "video_settings",
        "source_details",
        "ads_skip",
        "ads_threshold",
        "midroll_threshold",
        "adtimeout",
        "youbora_username",
        "youbora_account_code",
        "chromecast",
        "audio_player",
        "cim_id",
        "mux_id",
        "mux_analytics_sample_rate",
        "podcast_player_feature",
        "podcast_player_resume_strategy",
        "streaming_protocol",
        "loop",
        "podcast_player_main_title",
        "podcast_player_sub_title",
        "minimized_podcast_player_main_title",
        "minimized_podcast_player_sub_title",
        "advanced_podcast_player_toggle_description",
        "view_counting",
        "view_counter_id",
        "googleAdManager",
        "gamAdUnitId",
        "gamCmsId",
        "gamVideoSize",
        "gamNoPersonalisedAds",
        "autoplay_only_in_view",
        "mute_on_autoplay",
        "hide_controls",
        "chapters",
        "chapters_cues_bg_color",
        "brand_logo_position",
        "brand_image",
        "publisher",
        "agnoplayData",
        "agnoplayDataApiKey",
        "agnoplayDataApiEndpoint",
        "agnoplayDataCaptureEventType",
    )

    /**
     * This is the same String adapter lookup as nullableStringAdapter. The difference is in the
     * callers: a null result from this adapter is turned into an error, and it is used only for
     * brand and streaming_protocol.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "brand")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "platform")
    /**
     * Looked up with the boxed Integer type, so a JSON null comes back as null. An int read also
     * fails on a fractional number such as 1.5 rather than truncating it.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "group")
    private val nullableBooleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "autoPlay")
    private val nullableSourceDetailsAdapter = moshi.adapter<SourceDetails>(SourceDetails::class.java, emptySet(), "sourceDetails")
    /**
     * Boxed Long for the same reason as the Int adapter. Both adsThreshold and midRollThreshold
     * share this adapter.
     */
    private val nullableLongAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "adsThreshold")
    /**
     * This adapter and the two after it come from Moshi for the model types PodcastFeature,
     * PodcastResumeStrategy and PodcastTextSource. The four podcast title keys all share the
     * PodcastTextSource adapter.
     */
    private val nullablePodcastFeatureAdapter = moshi.adapter<PodcastFeature>(
        PodcastFeature::class.java,
        emptySet(),
        "podcastPlayerFeature"
    )
    private val nullablePodcastResumeStrategyAdapter = moshi.adapter<PodcastResumeStrategy>(
        PodcastResumeStrategy::class.java,
        emptySet(),
        "podcastResumeStrategy"
    )
    private val nullablePodcastTextSourceAdapter = moshi.adapter<PodcastTextSource>(
        PodcastTextSource::class.java,
        emptySet(),
        "podcastExpandedPlayerTitle"
    )
    /**
     * Built from a parameterized List<String> type, so the JSON value must be an array of strings
     * or null. The result is assigned as a List<String>.
     */
    private val nullableListOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "agnoplayDataCaptureEventType"
    )

    @Volatile
    private var constructorRef: Constructor<BrandData>? = null

    /**
     * Names the adapter in debug output and in Moshi error messages that print adapters.
     */
    override fun toString(): String = "GeneratedJsonAdapter(BrandData)"

    /**
     * Expects the reader to be at the start of a JSON object; a JSON null here fails in
     * beginObject. It returns a fully built BrandData, or throws if brand is missing or null, or
     * if streaming_protocol is null.
     */
    override fun fromJson(reader: JsonReader): BrandData {
        reader.beginObject()

        // A set bit means the constructor default is used for that parameter
        var defaultMask = -1
        // Every local starts as null, so a key that never appears leaves its parameter null (or
        // defaulted, for streaming_protocol). A key that appears twice keeps the later value.
        var brand: String? = null
        var platform: String? = null
        var type: String? = null
        var group: Int? = null
        var playerSkinColor: String? = null
        var bigPlayButtonColor: String? = null
        var podcastPlayerBackgroundColor: String? = null
        var customPlayButton: String? = null
        var titlePosition: String? = null
        var autoPlay: Boolean? = null
        var hideProgressBarInAds: String? = null
        var showPlayButtonOnPause: String? = null
        var keyboardControls: Boolean? = null
        var showTitle: Boolean? = null
        var videoSettings: String? = null
        var sourceDetails: SourceDetails? = null
        var skipAds: Boolean? = null
        var adsThreshold: Long? = null
        var midRollThreshold: Long? = null
        var adTimeOut: String? = null
        var youboraUsername: String? = null
        var youboraAccountCode: String? = null
        var chromecast: Boolean? = null
        var audioOnly: Boolean? = null
        var cimId: String? = null
        var muxId: String? = null
        var muxAnalyticsSampleRate: Int? = null
        var podcastPlayerFeature: PodcastFeature? = null
        var podcastResumeStrategy: PodcastResumeStrategy? = null
        var streamingProtocol: String? = null
        var loop: Boolean? = null
        var podcastExpandedPlayerTitle: PodcastTextSource? = null
        var podcastExpandedPlayerSubTitle: PodcastTextSource? = null
        var podcastMiniPlayerTitle: PodcastTextSource? = null
        var podcastMiniPlayerSubTitle: PodcastTextSource? = null
        var podcastExpandedShowDescriptionBehindButton: Boolean? = null
        var viewCountingEnabled: Boolean? = null
        var viewCounterId: String? = null
        var googleAdManagerEnabled: Boolean? = null
        var googleAdManagerAdUnitId: String? = null
        var googleAdManagerCmsId: String? = null
        var googleAdManagerVideoSize: String? = null
        var googleAdManagerNoPersonalisedAds: String? = null
        var autoPlayOnlyInView: Boolean? = null
        var muteOnAutoplay: Boolean? = null
        var hideControls: Boolean? = null
        var chapters: Boolean? = null
        var chaptersCuesColor: String? = null
        var brandLogoPosition: String? = null
        var brandImage: String? = null
        var publisher: String? = null
        var agnoplayData: Boolean? = null
        var agnoplayDataApiKey: String? = null
        var agnoplayDataApiEndpoint: String? = null
        var agnoplayDataCaptureEventType: List<String>? = null

        // Consumes name/value pairs until the object closes. Key order in the JSON does not
        // matter, because each branch only fills its own local.
        while (reader.hasNext()) {
            // Maps the current key to its index in options, or to -1 if the key is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, including nested
                    // objects or arrays. Extra server fields therefore do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }
                // brand rejects an explicit JSON null at once. A brand key that is absent
                // altogether is caught later by Util.missingProperty when the object is built.
                0 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "brand",
                    "brand",
                    reader
                )
                1 -> platform = nullableStringAdapter.fromJson(reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                // group and muxAnalyticsSampleRate both go through the boxed Int adapter. A number
                // beyond the Int range, or with a fraction, makes the read fail.
                3 -> group = nullableIntAdapter.fromJson(reader)
                4 -> playerSkinColor = nullableStringAdapter.fromJson(reader)
                5 -> bigPlayButtonColor = nullableStringAdapter.fromJson(reader)
                6 -> podcastPlayerBackgroundColor = nullableStringAdapter.fromJson(reader)
                7 -> customPlayButton = nullableStringAdapter.fromJson(reader)
                8 -> titlePosition = nullableStringAdapter.fromJson(reader)
                9 -> autoPlay = nullableBooleanAdapter.fromJson(reader)
                10 -> hideProgressBarInAds = nullableStringAdapter.fromJson(reader)
                11 -> showPlayButtonOnPause = nullableStringAdapter.fromJson(reader)
                12 -> keyboardControls = nullableBooleanAdapter.fromJson(reader)
                13 -> showTitle = nullableBooleanAdapter.fromJson(reader)
                14 -> videoSettings = nullableStringAdapter.fromJson(reader)
                // The nested object is decoded entirely by the adapter Moshi supplies for
                // SourceDetails, and this method just stores the result.
                15 -> sourceDetails = nullableSourceDetailsAdapter.fromJson(reader)
                16 -> skipAds = nullableBooleanAdapter.fromJson(reader)
                // A JSON number with a fraction fails here rather than being truncated into the
                // Long.
                17 -> adsThreshold = nullableLongAdapter.fromJson(reader)
                18 -> midRollThreshold = nullableLongAdapter.fromJson(reader)
                19 -> adTimeOut = nullableStringAdapter.fromJson(reader)
                20 -> youboraUsername = nullableStringAdapter.fromJson(reader)
                21 -> youboraAccountCode = nullableStringAdapter.fromJson(reader)
                22 -> chromecast = nullableBooleanAdapter.fromJson(reader)
                23 -> audioOnly = nullableBooleanAdapter.fromJson(reader)
                24 -> cimId = nullableStringAdapter.fromJson(reader)
                25 -> muxId = nullableStringAdapter.fromJson(reader)
                26 -> muxAnalyticsSampleRate = nullableIntAdapter.fromJson(reader)
                27 -> podcastPlayerFeature = nullablePodcastFeatureAdapter.fromJson(reader)
                28 -> podcastResumeStrategy = nullablePodcastResumeStrategyAdapter.fromJson(reader)
                29 -> {
                    // streaming_protocol, like brand, rejects an explicit JSON null. Unlike brand,
                    // an absent key is allowed, and the constructor default then fills it.
                    streamingProtocol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "streamingProtocol",
                        "streaming_protocol",
                        reader
                    )
                    // Clearing bit 29 records that the JSON supplied this parameter. It must
                    // happen only after a non-null value is assigned, because the fast path below
                    // relies on that.
                    defaultMask = defaultMask and 0xdfffffff.toInt()
                }
                30 -> loop = nullableBooleanAdapter.fromJson(reader)
                31 -> podcastExpandedPlayerTitle = nullablePodcastTextSourceAdapter.fromJson(reader)
                32 -> podcastExpandedPlayerSubTitle = nullablePodcastTextSourceAdapter.fromJson(reader)
                33 -> podcastMiniPlayerTitle = nullablePodcastTextSourceAdapter.fromJson(reader)
                34 -> podcastMiniPlayerSubTitle = nullablePodcastTextSourceAdapter.fromJson(reader)
                35 -> podcastExpandedShowDescriptionBehindButton = nullableBooleanAdapter.fromJson(reader)
                36 -> viewCountingEnabled = nullableBooleanAdapter.fromJson(reader)
                37 -> viewCounterId = nullableStringAdapter.fromJson(reader)
                38 -> googleAdManagerEnabled = nullableBooleanAdapter.fromJson(reader)
                39 -> googleAdManagerAdUnitId = nullableStringAdapter.fromJson(reader)
                40 -> googleAdManagerCmsId = nullableStringAdapter.fromJson(reader)
                41 -> googleAdManagerVideoSize = nullableStringAdapter.fromJson(reader)
                42 -> googleAdManagerNoPersonalisedAds = nullableStringAdapter.fromJson(reader)
                43 -> autoPlayOnlyInView = nullableBooleanAdapter.fromJson(reader)
                44 -> muteOnAutoplay = nullableBooleanAdapter.fromJson(reader)
                45 -> hideControls = nullableBooleanAdapter.fromJson(reader)
                46 -> chapters = nullableBooleanAdapter.fromJson(reader)
                47 -> chaptersCuesColor = nullableStringAdapter.fromJson(reader)
                48 -> brandLogoPosition = nullableStringAdapter.fromJson(reader)
                49 -> brandImage = nullableStringAdapter.fromJson(reader)
                50 -> publisher = nullableStringAdapter.fromJson(reader)
                51 -> agnoplayData = nullableBooleanAdapter.fromJson(reader)
                52 -> agnoplayDataApiKey = nullableStringAdapter.fromJson(reader)
                53 -> agnoplayDataApiEndpoint = nullableStringAdapter.fromJson(reader)
                54 -> agnoplayDataCaptureEventType = nullableListOfStringAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace, so the reader is left just after this object for the caller.
        reader.endObject()

        // The mask equals 0xdfffffff only when bit 29 was cleared, that is, when
        // streaming_protocol was read. In that case no default is needed and the primary
        // constructor is called directly. For example, JSON with brand and streaming_protocol
        // takes this path; JSON with only brand falls through with the mask still at -1.
        if (defaultMask == 0xdfffffff.toInt()) {
            // Every parameter is passed explicitly, and the ones whose keys were missing are
            // passed as null. brand is still checked here, because its absence only becomes known
            // after the loop.
            return BrandData(
                brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
                platform = platform,
                type = type,
                group = group,
                playerSkinColor = playerSkinColor,
                bigPlayButtonColor = bigPlayButtonColor,
                podcastPlayerBackgroundColor = podcastPlayerBackgroundColor,
                customPlayButton = customPlayButton,
                titlePosition = titlePosition,
                autoPlay = autoPlay,
                hideProgressBarInAds = hideProgressBarInAds,
                showPlayButtonOnPause = showPlayButtonOnPause,
                keyboardControls = keyboardControls,
                showTitle = showTitle,
                videoSettings = videoSettings,
                sourceDetails = sourceDetails,
                skipAds = skipAds,
                adsThreshold = adsThreshold,
                midRollThreshold = midRollThreshold,
                adTimeOut = adTimeOut,
                youboraUsername = youboraUsername,
                youboraAccountCode = youboraAccountCode,
                chromecast = chromecast,
                audioOnly = audioOnly,
                cimId = cimId,
                muxId = muxId,
                muxAnalyticsSampleRate = muxAnalyticsSampleRate,
                podcastPlayerFeature = podcastPlayerFeature,
                podcastResumeStrategy = podcastResumeStrategy,
                streamingProtocol = streamingProtocol!!,
                loop = loop,
                podcastExpandedPlayerTitle = podcastExpandedPlayerTitle,
                podcastExpandedPlayerSubTitle = podcastExpandedPlayerSubTitle,
                podcastMiniPlayerTitle = podcastMiniPlayerTitle,
                podcastMiniPlayerSubTitle = podcastMiniPlayerSubTitle,
                podcastExpandedShowDescriptionBehindButton = podcastExpandedShowDescriptionBehindButton,
                viewCountingEnabled = viewCountingEnabled,
                viewCounterId = viewCounterId,
                googleAdManagerEnabled = googleAdManagerEnabled,
                googleAdManagerAdUnitId = googleAdManagerAdUnitId,
                googleAdManagerCmsId = googleAdManagerCmsId,
                googleAdManagerVideoSize = googleAdManagerVideoSize,
                googleAdManagerNoPersonalisedAds = googleAdManagerNoPersonalisedAds,
                autoPlayOnlyInView = autoPlayOnlyInView,
                muteOnAutoplay = muteOnAutoplay,
                hideControls = hideControls,
                chapters = chapters,
                chaptersCuesColor = chaptersCuesColor,
                brandLogoPosition = brandLogoPosition,
                brandImage = brandImage,
                publisher = publisher,
                agnoplayData = agnoplayData,
                agnoplayDataApiKey = agnoplayDataApiKey,
                agnoplayDataApiEndpoint = agnoplayDataApiEndpoint,
                agnoplayDataCaptureEventType = agnoplayDataCaptureEventType,
            )
        }

        // Reuses the cached constructor when there is one, and otherwise looks it up once. The
        // first 55 types must match BrandData's primary constructor parameters in order, with List
        // as the erased type of the string list. They are followed by two int masks, one per 32
        // parameters (55 parameters need two), and Moshi's marker type for the synthetic default
        // constructor.
        val localConstructor = constructorRef ?: BrandData::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            SourceDetails::class.java,
            Boolean::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            PodcastFeature::class.java,
            PodcastResumeStrategy::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            PodcastTextSource::class.java,
            PodcastTextSource::class.java,
            PodcastTextSource::class.java,
            PodcastTextSource::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Arguments follow the same order as the looked-up types. The first mask is defaultMask
        // with bit 29 still set, so Kotlin computes streamingProtocol's default. The second mask,
        // -1, covers parameters 32 to 54. The final null fills the marker slot.
        return localConstructor.newInstance(
            brand ?: throw Util.missingProperty("brand", "brand", reader),
            platform,
            type,
            group,
            playerSkinColor,
            bigPlayButtonColor,
            podcastPlayerBackgroundColor,
            customPlayButton,
            titlePosition,
            autoPlay,
            hideProgressBarInAds,
            showPlayButtonOnPause,
            keyboardControls,
            showTitle,
            videoSettings,
            sourceDetails,
            skipAds,
            adsThreshold,
            midRollThreshold,
            adTimeOut,
            youboraUsername,
            youboraAccountCode,
            chromecast,
            audioOnly,
            cimId,
            muxId,
            muxAnalyticsSampleRate,
            podcastPlayerFeature,
            podcastResumeStrategy,
            streamingProtocol,
            loop,
            podcastExpandedPlayerTitle,
            podcastExpandedPlayerSubTitle,
            podcastMiniPlayerTitle,
            podcastMiniPlayerSubTitle,
            podcastExpandedShowDescriptionBehindButton,
            viewCountingEnabled,
            viewCounterId,
            googleAdManagerEnabled,
            googleAdManagerAdUnitId,
            googleAdManagerCmsId,
            googleAdManagerVideoSize,
            googleAdManagerNoPersonalisedAds,
            autoPlayOnlyInView,
            muteOnAutoplay,
            hideControls,
            chapters,
            chaptersCuesColor,
            brandLogoPosition,
            brandImage,
            publisher,
            agnoplayData,
            agnoplayDataApiKey,
            agnoplayDataApiEndpoint,
            agnoplayDataCaptureEventType,
            defaultMask,
            -1,
            null,
        )
    }

    /**
     * Writes one BrandData as a JSON object, using the same keys fromJson reads.
     */
    override fun toJson(writer: JsonWriter, value: BrandData?) {
        // This adapter does not accept null itself. A caller that needs null handling must wrap it
        // in nullSafe(), which checks for null before delegating here.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as options. Each nullable property goes through an
        // adapter that emits a null value, and the writer's serializeNulls setting decides whether
        // that appears as JSON null or the pair is dropped.
        writer.beginObject()
        writer.name("brand")
        stringAdapter.toJson(writer, value.brand)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value.platform)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("group")
        nullableIntAdapter.toJson(writer, value.group)
        writer.name("player_skin_color")
        nullableStringAdapter.toJson(writer, value.playerSkinColor)
        writer.name("play_btn_bg_color")
        nullableStringAdapter.toJson(writer, value.bigPlayButtonColor)
        writer.name("podcast_player_background_color")
        nullableStringAdapter.toJson(writer, value.podcastPlayerBackgroundColor)
        writer.name("custom_play_button")
        nullableStringAdapter.toJson(writer, value.customPlayButton)
        writer.name("title_position")
        nullableStringAdapter.toJson(writer, value.titlePosition)
        writer.name("autoplay")
        nullableBooleanAdapter.toJson(writer, value.autoPlay)
        writer.name("hide_progress_bar_in_ads")
        nullableStringAdapter.toJson(writer, value.hideProgressBarInAds)
        writer.name("show_play_button_on_pause")
        nullableStringAdapter.toJson(writer, value.showPlayButtonOnPause)
        writer.name("keyboard_controls")
        nullableBooleanAdapter.toJson(writer, value.keyboardControls)
        writer.name("show_title")
        nullableBooleanAdapter.toJson(writer, value.showTitle)
        writer.name("video_settings")
        nullableStringAdapter.toJson(writer, value.videoSettings)
        writer.name("source_details")
        // The nested SourceDetails is serialized entirely by its own Moshi adapter.
        nullableSourceDetailsAdapter.toJson(writer, value.sourceDetails)
        writer.name("ads_skip")
        nullableBooleanAdapter.toJson(writer, value.skipAds)
        writer.name("ads_threshold")
        nullableLongAdapter.toJson(writer, value.adsThreshold)
        writer.name("midroll_threshold")
        nullableLongAdapter.toJson(writer, value.midRollThreshold)
        writer.name("adtimeout")
        nullableStringAdapter.toJson(writer, value.adTimeOut)
        writer.name("youbora_username")
        nullableStringAdapter.toJson(writer, value.youboraUsername)
        writer.name("youbora_account_code")
        nullableStringAdapter.toJson(writer, value.youboraAccountCode)
        writer.name("chromecast")
        nullableBooleanAdapter.toJson(writer, value.chromecast)
        writer.name("audio_player")
        nullableBooleanAdapter.toJson(writer, value.audioOnly)
        writer.name("cim_id")
        nullableStringAdapter.toJson(writer, value.cimId)
        writer.name("mux_id")
        nullableStringAdapter.toJson(writer, value.muxId)
        writer.name("mux_analytics_sample_rate")
        nullableIntAdapter.toJson(writer, value.muxAnalyticsSampleRate)
        writer.name("podcast_player_feature")
        nullablePodcastFeatureAdapter.toJson(writer, value.podcastPlayerFeature)
        writer.name("podcast_player_resume_strategy")
        nullablePodcastResumeStrategyAdapter.toJson(writer, value.podcastResumeStrategy)
        writer.name("streaming_protocol")
        // Written with the same adapter as brand, mirroring fromJson, where both fields reject
        // null.
        stringAdapter.toJson(writer, value.streamingProtocol)
        writer.name("loop")
        nullableBooleanAdapter.toJson(writer, value.loop)
        writer.name("podcast_player_main_title")
        nullablePodcastTextSourceAdapter.toJson(writer, value.podcastExpandedPlayerTitle)
        writer.name("podcast_player_sub_title")
        nullablePodcastTextSourceAdapter.toJson(writer, value.podcastExpandedPlayerSubTitle)
        writer.name("minimized_podcast_player_main_title")
        nullablePodcastTextSourceAdapter.toJson(writer, value.podcastMiniPlayerTitle)
        writer.name("minimized_podcast_player_sub_title")
        nullablePodcastTextSourceAdapter.toJson(writer, value.podcastMiniPlayerSubTitle)
        writer.name("advanced_podcast_player_toggle_description")
        nullableBooleanAdapter.toJson(writer, value.podcastExpandedShowDescriptionBehindButton)
        writer.name("view_counting")
        nullableBooleanAdapter.toJson(writer, value.viewCountingEnabled)
        writer.name("view_counter_id")
        nullableStringAdapter.toJson(writer, value.viewCounterId)
        writer.name("googleAdManager")
        nullableBooleanAdapter.toJson(writer, value.googleAdManagerEnabled)
        writer.name("gamAdUnitId")
        nullableStringAdapter.toJson(writer, value.googleAdManagerAdUnitId)
        writer.name("gamCmsId")
        nullableStringAdapter.toJson(writer, value.googleAdManagerCmsId)
        writer.name("gamVideoSize")
        nullableStringAdapter.toJson(writer, value.googleAdManagerVideoSize)
        writer.name("gamNoPersonalisedAds")
        nullableStringAdapter.toJson(writer, value.googleAdManagerNoPersonalisedAds)
        writer.name("autoplay_only_in_view")
        nullableBooleanAdapter.toJson(writer, value.autoPlayOnlyInView)
        writer.name("mute_on_autoplay")
        nullableBooleanAdapter.toJson(writer, value.muteOnAutoplay)
        writer.name("hide_controls")
        nullableBooleanAdapter.toJson(writer, value.hideControls)
        writer.name("chapters")
        nullableBooleanAdapter.toJson(writer, value.chapters)
        writer.name("chapters_cues_bg_color")
        nullableStringAdapter.toJson(writer, value.chaptersCuesColor)
        writer.name("brand_logo_position")
        nullableStringAdapter.toJson(writer, value.brandLogoPosition)
        writer.name("brand_image")
        nullableStringAdapter.toJson(writer, value.brandImage)
        writer.name("publisher")
        nullableStringAdapter.toJson(writer, value.publisher)
        writer.name("agnoplayData")
        nullableBooleanAdapter.toJson(writer, value.agnoplayData)
        writer.name("agnoplayDataApiKey")
        nullableStringAdapter.toJson(writer, value.agnoplayDataApiKey)
        writer.name("agnoplayDataApiEndpoint")
        nullableStringAdapter.toJson(writer, value.agnoplayDataApiEndpoint)
        writer.name("agnoplayDataCaptureEventType")
        // Writes the string list as a JSON array, element by element, or a null when the property
        // is null.
        nullableListOfStringAdapter.toJson(writer, value.agnoplayDataCaptureEventType)
        // Closes the object. It must pair with beginObject above, or the writer is left in an
        // unfinished state.
        writer.endObject()
    }
}
