/*
 * Renders a section's list item providers in a lazy column and connects their callbacks to the
 * bridge. ProviderList walks the shared snapshot list, attaches click, fallback or handler
 * callbacks to each provider, and emits one keyed item per provider, optionally overlaid with a
 * debug position label. ProviderComposable applies a forced dark or light theme taken from the
 * provider model or its feed. getModifier paints a background from configured colour strings or a
 * per-type theme default. Click handlers find the clicked article among the articles extracted
 * from that same list, so the index they report matches what the articles navigator receives.
 */
package ie.brisavia.compose.components

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import ie.brisavia.interfaze.Bridge
import ie.brisavia.isForceDark
import ie.brisavia.isForceLight
import ie.brisavia.manager.NetlifySponsoredArticleManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.theme.AppTheme
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.util.ArticleListUtils
import ie.brisavia.widget.listitemprovider.ArticleProvider
import ie.brisavia.widget.listitemprovider.CarouselMultiArticleProvider
import ie.brisavia.widget.listitemprovider.ClickableArticleProvider
import ie.brisavia.widget.listitemprovider.HomeDeliverySubscribeProvider
import ie.brisavia.widget.listitemprovider.LargeArticleProvider
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.MpuAdProvider
import ie.brisavia.widget.listitemprovider.SingleArticleProvider
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider
import ie.brisavia.widget.listitemprovider.SubscriberOnBoardingProvider
import ie.brisavia.widget.listitemprovider.WidgetProvider

@Composable
fun ProviderList(
    state: LazyListState,
    section: Section,
    showDebugLabels: Boolean,
    providersState: SnapshotStateList<ListItemProvider>,
    bridge: Bridge,
    onScrollCallback: ((firstVisibleIndex: Int?, lastVisibleIndex: Int?) -> Unit)?
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = state,
    ) {
        // The position is only used for debug labels. The lazy list index of each item still
        // equals its position in providersState, because every provider yields exactly one item.
        for ((position, provider: ListItemProvider) in providersState.withIndex()) {
            // Listeners are reassigned each time the list content is built. Their lambdas capture
            // the current providersState, bridge and section.
            setupProviderClickEtc(provider, providersState, bridge, section)

            val content: @Composable (LazyItemScope.() -> Unit) = {
                ProviderComposable(provider, provider.providerModel)
            }

            if (showDebugLabels) {
                itemWithDebugLabel(
                    position,
                    provider,
                    content,
                    providersState
                )
            } else {
                // Keys come from provider.itemId, and LazyColumn throws if two items share a key.
                // A replaced fallback provider therefore needs its own id.
                item(key = provider.itemId, content = content)
            }
        }
    }
    // The effect only runs while the list is non-empty. Emptying the list removes it from
    // composition and stops collection, and refilling the list starts it again.
    if (providersState.size > 0) {
        // Report the first and last visible item indices whenever the visible items change.
        LaunchedEffect(state) {
            // Convert your lazy list's scroll state to a snapshot flow.
            snapshotFlow {
                // snapshotFlow emits only when the visible item list differs from the previous
                // one, so ordinary scrolling inside the same items sends no callback.
                state.layoutInfo.visibleItemsInfo
            }.collect { visibleItems ->
                // Determine the first and last visible post index.
                val firstVisibleIndex = visibleItems.firstOrNull()?.index
                // Both indices are null when nothing is visible. Otherwise they are positions in
                // providersState.
                val lastVisibleIndex = visibleItems.lastOrNull()?.index
                onScrollCallback?.invoke(
                    firstVisibleIndex,
                    lastVisibleIndex
                )
            }
        }
    }
}

@Composable
fun ProviderComposable(
    provider: ListItemProvider,
    providerModel: Provider
) {
    // A forced dark flag on either the provider model or its feed wins over any forced light flag.
    // For example, a model forcing light and a feed forcing dark gives true.
    val darkTheme: Boolean? = when {
        providerModel.isForceDark() || provider.feed.isForceDark() -> true
        providerModel.isForceLight() || provider.feed.isForceLight() -> false
        else -> null
    }

    // When darkTheme is null, the provider inherits whatever theme surrounds the list.
    if (darkTheme != null) {
        AppTheme(darkTheme = darkTheme) {
            provider.Content(getModifier(provider = provider))
        }
    } else {
        // Don't manually enforce theme
        provider.Content(getModifier(provider = provider))
    }
}

@Composable
private fun getModifier(
    provider: ListItemProvider
): Modifier {
    // A configured colour always wins. Otherwise the type checks run in order, so carousel is
    // tested before sponsored, then article or MPU ad, and every other type gets a transparent
    // background.
    val backgroundColor = provider.getCorrectBackgroundColor() ?: when {
        provider is CarouselMultiArticleProvider -> {
            AppTheme.am.carouselBackgroundColor
        }

        provider is SponsoredArticleProvider -> {
            AppTheme.am.newsCellSponsoredBackgroundColor
        }

        provider is ArticleProvider || provider is MpuAdProvider -> {
            AppTheme.am.newsCellBackgroundColor
        }

        else -> {
            Color.Transparent
        }
    }

    return Modifier.background(backgroundColor)
}

@Composable
fun ListItemProvider.getCorrectBackgroundColor(): Color? {
    val darkTheme = AppTheme.am.darkTheme
    val colourString =
        if (darkTheme) {
            providerModel.backgroundColourDark ?: feed.backgroundColourDark
        } else {
            providerModel.backgroundColour ?: feed.backgroundColour
        }

    return colourString?.let { Color(it.toColorInt()) }
}

// Wires the click, fallback and handler callbacks for each kind of provider.
private fun setupProviderClickEtc(
    provider: ListItemProvider,
    providersState: SnapshotStateList<ListItemProvider>,
    bridge: Bridge,
    section: Section
) {
    // Only the first matching branch runs. Types not listed here get no callbacks.
    if (provider is ClickableArticleProvider) {
        provider.clickListener = { clickedArticle: Article ->
            handleArticleClick(
                clickedArticle,
                providersState,
                bridge,
                section
            )
        }
    } else if (provider is SponsoredArticleProvider) {
        provider.clickListener = { sponsoredArticleProvider: SponsoredArticleProvider ->
            handleSponsoredArticleClick(
                sponsoredArticleProvider,
                providersState,
                bridge,
                section
            )
        }
        provider.fallbackListener = object : ListItemProvider.FallbackListener {
            override fun onReplaceWithFallback(
                oldProvider: ListItemProvider,
                fallbackProvider: ListItemProvider
            ) {
                // indexOf compares with equals. If the old provider has already left the list, it
                // returns -1 and the fallback is dropped.
                val indexOf = providersState.indexOf(oldProvider)
                if (indexOf >= 0) {
                    // Writing into the SnapshotStateList triggers recomposition. On that pass the
                    // fallback provider is wired and given its own item.
                    providersState[indexOf] = fallbackProvider
                }
            }
        }
    } else if (provider is HomeDeliverySubscribeProvider) {
        setupHomeDeliveryClickListener(provider, bridge, section)
    } else if (provider is WidgetProvider) {
        setupWidgetClickHandler(provider, bridge, section)
    }
}

private fun handleSponsoredArticleClick(
    sponsoredArticleProvider: SponsoredArticleProvider,
    providersState: SnapshotStateList<ListItemProvider>,
    bridge: Bridge,
    section: Section
) {
    // A sponsored provider with an article is handled like any article click. A Netlify article
    // opens externally, and with neither present the click does nothing.
    val sponsoredArticle: Article? = sponsoredArticleProvider.article
    val netlifyArticle: NetlifySponsoredArticleManager.NetlifyArticle? = sponsoredArticleProvider
        .netlifyArticle

    if (sponsoredArticle != null) {
        handleArticleClick(sponsoredArticle, providersState, bridge, section)
    } else if (netlifyArticle != null) {
        val url: String = netlifyArticle.url
        bridge.openExternalUrl(url)
    }
}

private fun handleArticleClick(
    clickedArticle: Article,
    providersState: SnapshotStateList<ListItemProvider>,
    bridge: Bridge,
    section: Section
) {
    // Articles are matched by identity, so an equal but different instance is not found. In that
    // case index is -1 and is passed on as is.
    val articles = ArticleListUtils.extractArticlesFromList(providersState, false)
    val index: Int = articles.indexOfFirst { it === clickedArticle }

    // Teasers act only when externalUrl is non-empty. They are tracked with that URL and opened in
    // a web view, and a teaser without an external URL ignores the click.
    if (clickedArticle.type == "teaser") {
        if (!TextUtils.isEmpty(clickedArticle.externalUrl)) {
            FirebaseAnalyticsManager.getInstance().trackSelectContent(
                index.toLong(),
                clickedArticle,
                null,
                clickedArticle.externalUrl,
                "section-list"
            )
            bridge.openArticleUrlInWebView(clickedArticle.externalUrl)
        }
    } else {
        FirebaseAnalyticsManager.getInstance().trackSelectContent(
            index.toLong(),
            clickedArticle,
            null,
            clickedArticle.url,
            "section-list"
        )

        // Competition articles open in a web view. All other articles open in the navigator with
        // the whole extracted list and the clicked index, and an article load trace starts after
        // the navigator is opened.
        if (clickedArticle.isCompetitionArticle) {
            bridge.openArticleUrlInWebView(clickedArticle.url)
        } else {
            bridge.openArticlesNavigator(articles, index, section, ArrayList())
            PerformanceManager.getInstance()
                .startArticleLoadTrace(clickedArticle.id, "Section_List")
        }
    }
}

private fun setupWidgetClickHandler(
    provider: WidgetProvider,
    bridge: Bridge,
    section: Section
) {
    provider.widgetUrlHandler = object : WidgetProvider.WidgetUrlHandler {
        override fun openRelatedArticle(
            url: String?, articleId: String,
            relatedArticleType: Bridge.RelatedArticleType?,
            articleCacheTimestamp: Long, sourceTag: String?
        ) {
            // The position is fixed at 1. The relatedArticleType, articleCacheTimestamp and
            // sourceTag arguments are not used, and the article always opens as a deep link.
            FirebaseAnalyticsManager.getInstance().trackSelectContent(
                1,
                articleId,
                null,
                url,
                "section-widget"
            )
            bridge.openArticleWithId(articleId, Bridge.RelatedArticleType.DEEP_LINK)
        }

        override fun openExternalUrl(url: String?) {
            bridge.openExternalUrl(url)
        }

        override fun openSectionIfValidSectionUrl(url: String?): Boolean {
            // The boolean result is passed straight back to the provider.
            return bridge.openSectionIfValidSectionUrl(url, null)
        }
    }
}

private fun setupHomeDeliveryClickListener(
    provider: HomeDeliverySubscribeProvider,
    bridge: Bridge,
    section: Section
) {
    provider.homeDeliveryClickHandler = object : HomeDeliverySubscribeProvider.HomeDeliveryClickHandler {
        override fun openHomeDelivery() {
            bridge.openHomeDelivery(null, section)
        }

        override fun openUrl(url: String) {
            bridge.openExternalUrl(url)
            // The outbound click is tracked after the URL has been handed to the bridge.
            FirebaseAnalyticsManager.getInstance().trackClickOutbound(
                null,
                url,
                "home-delivery"
            )
        }
    }
}

/**
 * Adds a metered suffix only for single or large article providers whose article reports isMetered
 * true. Null articles and all other types get no suffix.
 */
private fun debugLabel(provider: ListItemProvider): String {
    if (provider is SingleArticleProvider && provider.article?.isMetered == true) {
        return ", Metered"
    }
    if (provider is LargeArticleProvider && provider.article?.isMetered == true) {
        return ", Metered"
    }
    return ""
}

private fun LazyListScope.itemWithDebugLabel(
    position: Int,
    provider: ListItemProvider,
    content: @Composable (LazyItemScope.() -> Unit),
    providersState: SnapshotStateList<ListItemProvider>,
) {
    // Uses the same key as the plain path, so turning debug labels on or off keeps item identity.
    item(key = provider.itemId) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The content is drawn first, and the label Text sits over its top-left corner inside
            // the Box.
            content(this@item)
            Text(
                text = getPositionString(position, provider, providersState) + debugLabel(provider),
                modifier = Modifier
                    .background(Color.White)
                    .padding(5.dp)
            )
        }
    }
}

private fun getPositionString(
    position: Int,
    provider: ListItemProvider,
    providersState: SnapshotStateList<ListItemProvider>,
) = (if (providersState[0] is SubscriberOnBoardingProvider) 0 else 1).let {
    if (provider !is ArticleProvider) {
        return@let (position + it).toString()
    }
    // extra starts at 1 and adds the article count of every earlier ArticleProvider. For example,
    // two earlier article providers with 2 and 3 articles, with the first provider not onboarding,
    // give the provider at position 2 the label "3(article=6)".
    var extra = 1
    val first = 0
    for (i in first until position) {
        val currentProvider = providersState[i]
        if (currentProvider is ArticleProvider) {
            extra += currentProvider.articles.size
        }
    }

    (position + it).toString() + "(article=" + extra + ")"
}
