/*
 * Embeds a video player in an article's native insert and forwards its playback events to two
 * analytics trackers. Construction builds a media player bound to a player view and wraps that
 * view in a ConstraintLayout, which becomes the insert's child. A main-thread coroutine then
 * fetches the playback item, registers the full-screen and analytics callbacks, and loads the
 * item. Entering full screen hands the player view to the bridge, and exiting re-attaches it to
 * the wrapper. Each player event goes to the GA4 tracker and then to the Glitr tracker; both skip
 * the event while the item is still null.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayerFactory
import com.dratarel.agno.agnoplayer.player.AssetSourceType
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import ie.brisavia.getVastUrl
import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.VideoAnalyticsEvent
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager
import ie.brisavia.webview.NativeInsertJavascriptInterface
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ArticleNativeAgnoPlayer(
    val config: AppConfig,
    val article: Article,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    val context: Context,
    viewModelStoreOwner: ViewModelStoreOwner,
    lifecycleOwner: LifecycleOwner,
    val video: Video,
    val bridge: Bridge,
    val shouldAutoplay: Boolean
) : ArticleNativeView(
    context,
    nativeInsert,
    parentLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
), AnalyticsEventListener {
    /**
     * Invoked after the player view has already been moved into or out of full screen, with true
     * on entering.
     */
    var fullScreenCallback: ((Boolean) -> Unit)? = null
    private var playerItem: PlayerItem? = null
    /**
     * Set by a content-play event and cleared by an ended event. A completion is therefore
     * reported only once per content start.
     */
    private var videoStarted = false
    /**
     * Main-dispatcher scope for the item fetch. It is cancelled in destroy, so a pending fetch
     * cannot go on to load into a released player.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Wrapper that hosts the player view. It is built here so the ratio constraints on the player
     * view have a ConstraintLayout parent to resolve against.
     */
    private val constraintlayoutParent: ConstraintLayout = ConstraintLayout(context).apply {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private val agnoPlayerView = AgnoPlayerView(context)
    private var agnoMediaPlayer: AgnoMediaPlayer

    companion object {
        private const val TAG = "ArticleNativeAgnoPlayer"
    }

    init {
        // A random UUID is passed per instance, so two players in the same article never share
        // that identifier.
        agnoMediaPlayer = AgnoMediaPlayerFactory.getMediaPlayer(
            context,
            viewModelStoreOwner,
            UUID.randomUUID().toString(),
            lifecycleOwner,
            agnoPlayerView,
            null,
            null
        )

        addAgnoPlayerView()
        addChildView(constraintlayoutParent)

        scope.launch {
            // The fetched item may be null, in which case the copy is skipped and playerItem stays
            // null. Autoplay is kept only when the caller asked for it and this is the article's
            // first video.
            playerItem = AgnoMediaPlayer.getPlayerItem(
                "independent",
                AssetSourceType.VOD,
                video.id,
                playAd = article.isArticleAdsEnabled,
                advertTag = getVastUrl(config, video, article)
            )?.copy(
                autoplay = shouldAutoplay && isFirstVideo()
            )

            // This callback moves the view first and only then notifies fullScreenCallback.
            agnoMediaPlayer.setFullScreenRequestedCallback { isFullScreen ->
                if (isFullScreen) {
                    enterFullScreen()
                } else {
                    exitFullscreen()
                }
                fullScreenCallback?.invoke(isFullScreen)
            }

            // The listener will get player events delivered to it
            agnoMediaPlayer.addAnalyticsListener(this@ArticleNativeAgnoPlayer)

            agnoMediaPlayer.load(playerItem)
        }
    }

    /**
     * Returns false if any Video in the media list has a smaller position, or the same position at
     * an earlier index. For example, with two videos at position 2 at indexes 0 and 3, the one at
     * index 3 is not first. The index is computed lazily, only when a tie occurs.
     */
    private fun isFirstVideo(): Boolean {
        val indexOfVideo = lazy { article.media.indexOf(video) }
        article.media.forEachIndexed { index, media ->
            if (media is Video) {
                if (media.position < video.position) return false
                if (media.position == video.position && index < indexOfVideo.value) return false
            }
        }
        return true
    }

    override fun allowsHide(): Boolean {
        // A video at position 0 is never hidden
        return video.position != 0
    }

    /**
     * Coroutines are cancelled before the listener is removed and the player released, so no
     * pending load runs against the released player.
     */
    override fun destroy() {
        super.destroy()
        scope.cancel()
        agnoMediaPlayer.removeAnalyticsListener(this)
        agnoMediaPlayer.release()
    }

    /**
     * The player is told about the state change before its view is handed to the bridge.
     */
    fun enterFullScreen() {
        agnoMediaPlayer.onFullScreenChanged(true)
        bridge.openFullscreen(agnoPlayerView)
    }

    fun exitFullscreen() {
        agnoMediaPlayer.onFullScreenChanged(false)
        bridge.closeFullscreen()
        // Puts the view back into the inline wrapper with fresh ratio constraints after the bridge
        // closes full screen.
        addAgnoPlayerView()
    }

    private fun addAgnoPlayerView() {
        agnoPlayerView.layoutParams = getAgnoConstraintLayoutParams()
        constraintlayoutParent.addView(agnoPlayerView)
    }

    /**
     * A height of 0 with all four edges pinned to the parent lets "H,16:9" derive the height from
     * the width. For example, a width of 360px gives a height of about 202px.
     */
    private fun getAgnoConstraintLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            dimensionRatio = "H,16:9"
        }
    }

    /**
     * Records the position reached on the item's startOffset at the moment of pausing.
     */
    fun pause() {
        agnoMediaPlayer.pause()
        playerItem?.startOffset = agnoMediaPlayer.currentPosition
    }

    override fun onEvent(event: Event, playerItemHolder: PlayerItemHolder) {
        trackGA4Event(event, playerItemHolder)
        trackGlitrEvent(event, playerItemHolder)
    }

    private fun trackGA4Event(event: Event, playerItemHolder: PlayerItemHolder) {
        val eventName: String?
        var progressEvent: String? = null
        var progressAdEvent: String? = null
        // Nothing is tracked until the fetched item exists.
        val currentPlayerItem = playerItem ?: return

        when (event) {
            is Event.UniquePlay -> {
                eventName = "video_uniqueplay"
            }
            is Event.ContentPlay -> {
                videoStarted = true
                eventName = "video_contentplay"
            }
            is Event.FivePercentProgress -> {
                // Use name to strip "-percent"
                progressEvent = event.name.replace("-percent", "")
                eventName = "video_progress"
            }
            is Event.Ended -> {
                // An ended event without a prior content play is ignored. Resetting the flag stops
                // a second ended event from reporting another completion.
                if (!videoStarted) return
                videoStarted = false
                eventName = "video_complete"
            }
            is Event.AdBegin, is Event.AdFirstQuartile, is Event.AdMidPoint,
            is Event.AdThirdQuartile, is Event.AdEnd, is Event.AdSkip -> {
                eventName = "video_ad"
                // Ad events all share one event name and are told apart by the event's own name in
                // the ad-progress field.
                progressAdEvent = event.name
            }
            else -> {
                eventName = null
            }
        }

        // Event types not matched above set a null name and are dropped here.
        if (eventName.isNullOrBlank()) return

        val bundle = Bundle()
        bundle.putString("eventName", eventName)
        bundle.putString("media_duration", durationString(currentPlayerItem))
        bundle.putString("media_title", currentPlayerItem.itemTitle)
        bundle.putString("media_creation", currentPlayerItem.mediaData?.metadata?.dateCreatedUTC)
        bundle.putString("media_player_brand", currentPlayerItem.brandName)
        bundle.putString("media_asset_id", currentPlayerItem.mediaId)
        bundle.putString("media_aderror", null)
        bundle.putString("media_account_id", currentPlayerItem.mediaData?.account)
        bundle.putString("media_account_name", currentPlayerItem.brandName)
        // Uses the first category when there is one, and "none" when the category list is missing
        // or empty.
        bundle.putString("media_category", currentPlayerItem.mediaData?.metadata?.categories?.firstOrNull() ?: "none")
        bundle.putString("media_tags", null)
        bundle.putString("media_format", null)
        bundle.putString("media_adtag", null)

        progressEvent?.let { bundle.putString("media_progress", it) }
        progressAdEvent?.let { bundle.putString("media_ad_progress", it) }

        val uri = Uri.parse(article.url)
        // The label keeps the scheme and host but only the last path segment, so middle path
        // segments, the query and the fragment are dropped.
        bundle.putString("event_label", uri.scheme + "://" + uri.host + "/" + uri.lastPathSegment)
        bundle.putString("article_id", article.id)

        FirebaseAnalyticsManager.getInstance().trackVideoEvent(eventName, bundle)
    }

    private fun trackGlitrEvent(event: Event, playerItemHolder: PlayerItemHolder) {
        val currentPlayerItem = playerItem ?: return

        // Glitr only receives unique-play, content-play and five-percent progress events.
        // Completion and ad events go to GA4 alone.
        val isSupportedEvent = event is Event.UniquePlay || event is Event.ContentPlay || event is Event.FivePercentProgress

        if (isSupportedEvent.not()) return

        val videoEvent = VideoAnalyticsEvent()
        videoEvent.videoId = currentPlayerItem.mediaId
        videoEvent.action = event.name
        videoEvent.duration = durationString(currentPlayerItem)
        videoEvent.brand = currentPlayerItem.brandName
        videoEvent.eventCategory = "video"
        // Falls back to a fixed suffix when the media id is null, so the id string never contains
        // "null".
        videoEvent.playerId = "video-player-" + (currentPlayerItem.mediaId ?: "no-media-id")
        videoEvent.title = currentPlayerItem.itemTitle
        videoEvent.account = currentPlayerItem.mediaData?.account
        videoEvent.dateCreated = currentPlayerItem.mediaData?.metadata?.dateCreatedUTC

        GlitrAnalyticsManager.getInstance().trackVideoEvent(videoEvent, article)
    }

    /**
     * Formats the metadata duration as whole seconds in hours, minutes and seconds, so 3725
     * becomes 01:02:05. It returns an empty string when the item, its metadata or the duration is
     * absent.
     */
    @SuppressLint("DefaultLocale")
    private fun durationString(playerItem: PlayerItem?): String {
        val duration = playerItem?.mediaData?.metadata?.duration
        return if (duration != null) {
            val durationSec = duration.toLong()
            String.format(
                "%02d:%02d:%02d",
                (durationSec / 3600).toInt(),
                ((durationSec % 3600) / 60).toInt(),
                (durationSec % 60).toInt()
            )
        } else ""
    }

}
