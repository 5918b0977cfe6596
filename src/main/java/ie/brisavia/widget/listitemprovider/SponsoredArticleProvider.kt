/*
 * Displays a sponsored article cell, drawn either from an Article given at construction or from
 * data that a NetlifySponsoredArticleManager delivers later. With no article given, the
 * constructor installs the fallback provider and registers a listener with the manager. The
 * listener reports this item's index, writes fetched results into Compose state so Content
 * recomposes, or raises the fallback flag on failure. Content takes the headline and image from
 * the Article first and the fetched entry second, and remove() detaches the listener.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import ie.brisavia.compose.components.SponsoredArticleCell
import ie.brisavia.manager.NetlifySponsoredArticleManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.util.ImageUrlUtils

class SponsoredArticleProvider(
    provider: Provider,
    section: Section,
    feed: Feed,
    private val index: Int,
    private val netlifyManager: NetlifySponsoredArticleManager?,
    val config: AppConfig,
    fallbackProvider: ListItemProvider?,
    article: Article? = null,
) : ListItemProvider(provider, section, feed) {

    /**
     * The manager reads this item's slot through getIndex. onFail only sets a flag, and the
     * fallback switch itself happens in the next Content pass.
     */
    private val sponsoredArticleListener = object : NetlifySponsoredArticleManager.NetlifySponsoredArticleListener {

        override fun getIndex(): Int =
            this@SponsoredArticleProvider.index

        override fun onFetched(article: Article?, netlifyArticle: NetlifySponsoredArticleManager.NetlifyArticle) {
            articleState = article
            netlifyArticleState = netlifyArticle
        }

        override fun onFail() {
            shouldSwitchToFallback.value = true
        }
    }

    /**
     * Both fields are Compose state, so the writes made in onFetched trigger recomposition.
     * articleState starts as the constructor article, or null when it must be fetched.
     */
    private var articleState by mutableStateOf(article)
    private var netlifyArticleState by mutableStateOf<NetlifySponsoredArticleManager.NetlifyArticle?>(
        null
    )

    val article: Article? get() = articleState
    val netlifyArticle: NetlifySponsoredArticleManager.NetlifyArticle? get() = netlifyArticleState

    var clickListener: ((SponsoredArticleProvider) -> Unit)? = null

    /**
     * A provider built with an article gets no listener and no fallback, so its content never
     * changes afterwards.
     */
    init {
        if (article == null) {
            this.fallbackProvider = fallbackProvider
            netlifyManager?.addListener(sponsoredArticleListener)
        }
    }

    /**
     * The listener is dropped here so the manager no longer writes into a removed item.
     */
    override fun remove() {
        super.remove()
        netlifyManager?.removeListener(sponsoredArticleListener)
    }

    @Composable
    override fun Content(modifier: Modifier) {
        // The fallback switch runs during composition, once onFail has set the flag.
        if (shouldSwitchToFallback.value) {
            switchToFallback()
        }

        if (article != null || netlifyArticle != null) {
            // The Article's composedHeadline wins over the fetched headline. If both are null,
            // nothing is drawn.
            val composedHeadline = article?.composedHeadline ?: netlifyArticle?.headline

            composedHeadline?.let {
                // Without an article, a Netlify entry is only shown when it has a link
                if (article == null && netlifyArticle?.url.isNullOrEmpty()) return@let

                var isIconUrl = false
                // If the article yields no thumbnail, the fetched imageUrl is used and isIconUrl
                // becomes true. For example, with article null and imageUrl "a.png", url is
                // "a.png" and isIconUrl is true.
                var url = article?.let { art ->
                    ImageUrlUtils.getThumbnailUrlForArticleList(art, false, LocalContext.current)
                }

                if (url == null && !netlifyArticle?.imageUrl.isNullOrEmpty()) {
                    url = netlifyArticle?.imageUrl
                    isIconUrl = true
                }

                // The fetched sponsor name is used unless it is null or empty, in which case the
                // app-wide label text is used.
                val sponsoredLabel =
                    netlifyArticle?.sponsor.takeIf { !it.isNullOrEmpty() }
                        ?: config.nativeArticleCellSponsoredLabelText

                SponsoredArticleCell(
                    composedHeadline,
                    url,
                    isIconUrl,
                    sponsoredLabel,
                    modifier = modifier.clickable {
                        // A click hands this provider to clickListener, and nothing happens while
                        // no listener is set.
                        clickListener?.invoke(this)
                    }
                )
            }
        }
    }
}
