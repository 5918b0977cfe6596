/*
 * Models a news article read by Jackson. Its id comes from the url during construction, and an
 * article whose url gives a blank id is rejected. Display values such as the composed headline,
 * the paywall state and the media counts by kind are computed lazily from constructor fields on
 * first read. Known badge words in headlinePrefix become the flag from getFlag and are hidden from
 * getHeadlinePrefix, while any other prefix stays in the headline text. Parceling keeps only the
 * url, so a restored instance has defaults everywhere else.
 */
package ie.brisavia.model.article

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import ie.brisavia.model.article.media.Embed
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.article.media.MediaItem
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.util.UrlUtils
import java.net.URI

class Article(
    type: String = "", //type of article eg. news, competition
    articleType: String = "",
    val pubDate: String = "",
    homeSectionUrl: String = "",
    val url: String = "",
    val externalUrl: String = "",
    val headline: String = "",
    val teaserHeadline: String = "",
    val summary: String = "",
    val byline: String = "",
    val bylineImageUrl: String = "",
    val leadtext: String = "",
    val body: String = "",
    @JsonProperty("native")
    var isNative: Boolean = false,
    val totalImages: Int = 0,
    @JsonDeserialize(using = MediaItem.ArrayDeserializer::class)
    @JsonSerialize(using = MediaItem.ArraySerializer::class)
    val media: Array<MediaItem> = arrayOf(),
    private val flag: String = "", // used to overwrite the headlinePrefix
    private val taboolaEnabled: Boolean = false,
    @JsonProperty("galleryAdsEnabled")
    val isGalleryAdsEnabled: Boolean = false,
    @JsonProperty("articleAdsEnabled")
    val isArticleAdsEnabled: Boolean = false,
    val advanced: Advanced? = null,
    val articleLayout: String = "", // op-ed, featured, listicle
    private val headlinePrefix: String = "", //"Breaking" etc..
    val originalSource: String = "",
    val tags: Tags = Tags(),
    val hiddenTags: Tags = Tags(),
    val advSectiontree: String = "",
    val related: ArrayList<Related>? = null,
) : Parcelable {

    // No-arg constructor
    constructor() : this(type = "")

    /**
     * Computed at construction from the url property. A blank result makes the require lambda
     * throw, so the Article is never created.
     */
    @JsonIgnore
    val id: String = UrlUtils.extractArticleId(url).also { id ->
        require(id.isNotBlank()) { throw Exception("Invalid Article, could not parse id from url (\"$url\")") }
    }

    /**
     * Blank or whitespace-only types fall back to "news".
     */
    val type: String = type.ifBlank { "news" }
    /**
     * Only an empty string falls back here, so a value of "  " is kept as it is, unlike type
     * above.
     */
    val articleType: String = articleType.ifEmpty { "news" }
    /**
     * Reads isArticleAdsEnabled, not the taboolaEnabled constructor field.
     */
    val isTaboolaEnabled by lazy { isArticleAdsEnabled }
    val isPremium by lazy { advanced?.subscriptionProtected ?: false }
    /**
     * Metered is false whenever isPremium holds, so exactly one of isPremium, isMetered and isFree
     * is true.
     */
    val isMetered by lazy { advanced?.meteredPaywallProtected == true && !isPremium }
    val isFree by lazy { !isPremium && !isMetered }
    /**
     * Adds a trailing slash when it is missing: "news" becomes "news/". Blank values and "news/"
     * are left unchanged.
     */
    val homeSectionUrl = homeSectionUrl.takeIf { it.isBlank() || it.endsWith("/") } ?: "$homeSectionUrl/"

    /**
     * Example: op-ed layout, byline "Ann", prefix "Analysis", teaser "Cuts" and headline "Budget
     * cuts" give "Ann: Analysis Cuts". The teaser is used only when it is non-blank and shorter
     * than the headline. Badge prefixes such as "Breaking" come back empty from getHeadlinePrefix,
     * so they never appear here.
     */
    val composedHeadline: String by lazy {
        val composed = buildString {
            if (isOpEdLayout() && byline.isNotBlank()) {
                append(byline)
                append(": ")
            }
            if (getHeadlinePrefix().isNotBlank()) {
                append(getHeadlinePrefix())
                append(" ")
            }
            if (teaserHeadline.isNotBlank() && teaserHeadline.length < headline.length) {
                append(teaserHeadline)
            } else {
                append(headline)
            }
        }
        // Newlines and tabs are removed rather than replaced, so words on either side of them
        // join.
        composed.replace("\n", "").replace("\t", "")
    }

    @JsonIgnore
    var closestSection: Section? = null

    /**
     * A gallery with more than one image counts as a gallery, one with exactly one counts as a
     * photo, and one with zero counts as neither. Embeds count only when they hold the soundcloud
     * player string.
     */
    private val mediaTotalsMap: Map<String, Int> by lazy {
        var totalSoundCloud = 0
        var totalVideos = 0
        var totalPhotos = 0
        var totalGalleries = 0

        if (media.any()) {
            media.forEach { mediaItem ->
                if (mediaItem is ImageGallery) {
                    if (mediaItem.totalImages > 1) {
                        totalGalleries++
                    } else if (mediaItem.totalImages == 1) {
                        totalPhotos++
                    }
                } else if (mediaItem is Video) {
                    totalVideos++
                } else if (mediaItem is Embed) {
                    if (mediaItem.embed.contains("soundcloud.com/player")) {
                        totalSoundCloud++
                    }
                }
            }
        }
        mapOf(
            "totalSoundcloud" to totalSoundCloud,
            "totalVideos" to totalVideos,
            "totalPhotos" to totalPhotos,
            "totalGalleries" to totalGalleries
        )
    }
    /**
     * Each delegated property looks up the map key that matches its own name, so the map keys must
     * match these names exactly.
     */
    val totalSoundcloud: Int by mediaTotalsMap
    val totalVideos: Int by mediaTotalsMap
    val totalPhotos: Int by mediaTotalsMap
    val totalGalleries: Int by mediaTotalsMap
    val isCompetitionArticle: Boolean
        get() = type == "competition"

    @JsonIgnore
    fun isOpEdLayout(): Boolean {
        // Compares without regard to case.
        return "op-ed".lowercase() == articleLayout.lowercase()
    }

    @JsonIgnore
    fun isFeaturedLayout(): Boolean {
        return "featured".lowercase() == articleLayout.lowercase()
    }

    @JsonIgnore
    fun isListicle1Layout(): Boolean {
        return "listicle".lowercase() == articleLayout.lowercase()
    }

    @JsonIgnore
    fun isListicle2Layout(): Boolean {
        // True for any non-empty prefix that is not a badge word, because getHeadlinePrefix blanks
        // badge words.
        return getHeadlinePrefix().isNotEmpty()
    }

    /**
     * An explicit flag always wins. Otherwise a badge prefix is returned with its original casing,
     * "latest" maps to "updated" and "major breaking" maps to "mega". An unknown prefix returns
     * the blank flag.
     */
    fun getFlag(): String {
        return when {
            flag.isBlank() ->
                when (headlinePrefix.lowercase()) {
                    "live",
                    "breaking",
                    "exclusive",
                    "updated",
                    "mega",
                    "revealed" -> headlinePrefix

                    "latest" -> "updated"
                    "major breaking" -> "mega"
                    else -> flag
                }

            else -> flag
        }
    }

    /**
     * Matches the badge words from getFlag case-insensitively and returns "" for them.
     */
    fun getHeadlinePrefix(): String {
        return when (headlinePrefix.lowercase()) {
            "live",
            "breaking",
            "exclusive",
            "updated",
            "mega",
            "latest",
            "major breaking",
            "revealed" -> ""

            else -> headlinePrefix
        }
    }

    fun requiresRegistration(): Boolean {
        return advanced?.datawallProtected ?: false
    }

    /**
     * "/sport/gaa/" gives "sport/gaa/". A parse failure yields null instead of throwing.
     */
    fun getPathFromHomeSectionUrl(): String? {
        return try {
            URI(homeSectionUrl).path.trimStart('/')
        } catch (e: Exception) {
            null
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes only the url; createFromParcel returns an Article holding just that url
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<Article> {

        private inline fun <reified T : Parcelable> Parcel.readTypedArrayFromParcel(): Array<T> {
            val array = this.readParcelableArray(T::class.java.classLoader)
            return array?.mapNotNull { it as? T }?.toTypedArray() ?: arrayOf()
        }

        private fun <T : Parcelable> Parcel.readArrayListFromParcel(creator: Parcelable.Creator<T>): ArrayList<T> {
            val size = readInt()
            return if (size > 0) {
                val list = ArrayList<T>(size)
                readTypedList(list, creator)
                list
            } else {
                arrayListOf<T>()
            }
        }

        override fun createFromParcel(parcel: Parcel): Article {
            // A null string becomes "", which the id check in the constructor then has to accept.
            return Article(url = parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<Article?> {
            return arrayOfNulls(size)
        }
    }
}
