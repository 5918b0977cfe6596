/*
 * Shows a news block whose feed the user picks from a fixed list of options, and keeps that choice
 * in preferences under `model.keyToUpdate`. On construction it registers a preference listener and
 * reads the stored choice. A matching option starts a feed fetch; otherwise a picker prompt is
 * shown. The observable `state` drives `Content`, which shows the picker row, a loading indicator,
 * a retryable error, or a grid of fetched articles under a header whose pencil reopens the option
 * dialog. `remove` stops the current fetcher and unregisters the listener.
 */
package ie.brisavia.widget.listitemprovider

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import ie.brisavia.compose.components.Loading
import ie.brisavia.compose.components.SubsectionHeader
import ie.brisavia.feed.FeedFetcher
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.CustomNewsProviderModel
import ie.brisavia.model.generalconfig.provider.GridMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.MultiArticleProviderModel
import ie.brisavia.theme.AppTheme
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.Prefs
import ie.brisavia.util.colorAttribute
import ie.brisavia.util.findSectionById

@Suppress("LocalVariableName", "PrivatePropertyName")
class CustomNewsProvider(
    val model: CustomNewsProviderModel,
    val context: Context,
    section: Section,
    val config: AppConfig,
    feed: Feed
) : ArticleProvider(model, section, emptyArray(), feed, -1, -1), ClickableArticleProvider {
    /**
     * Not called directly here; `Content` forwards every click from the inner grid to it.
     */
    override var clickListener: ((Article) -> Unit)? = null

    /**
     * Backed by Compose state, so assignments from `handleKeyChange` and the fetch callback
     * recompose `Content`. It stays null, and `Content` draws nothing, while `keyToUpdate` is
     * blank.
     */
    private var state: State? by mutableStateOf(null)

    /**
     * Replaced on each load. The previous fetcher is removed before a new one is created, and
     * `remove` removes the last one.
     */
    private var feedFetcher: FeedFetcher? = null

    /**
     * `ShowPicker` means no stored option matches. Each `ShowOption` subtype carries the chosen
     * option so the header can render in every load phase.
     */
    sealed class State {
        data object ShowPicker : State()
        sealed class ShowOption(val option: CustomNewsProviderModel.Option) : State() {
            class LoadingArticles(
                option: CustomNewsProviderModel.Option,
                val feed: Feed
            ) : ShowOption(option)

            class ErrorLoadingArticles(
                option: CustomNewsProviderModel.Option,
                val feed: Feed
            ) : ShowOption(option)

            class ShowArticles(
                val articles: List<Article>,
                option: CustomNewsProviderModel.Option,
                val feed: Feed
            ) : ShowOption(option)
        }
    }

    /**
     * Reacts only to writes of this provider's own key and ignores every other preference change.
     */
    private val prefsListener: SharedPreferences.OnSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == model.keyToUpdate) {
                handleKeyChange()
            }
        }

    /**
     * Picking an item does not load articles directly. It writes the option's `serviceName` to
     * `keyToUpdate`, and `prefsListener` reacts to that write by calling `handleKeyChange`.
     */
    private fun showOptionsDialog(context: Context) {
        val builder = AlertDialog.Builder(context)

        // An empty or whitespace-only `optionsTitle` leaves the dialog without a title.
        if (!model.optionsTitle.isBlank()) {
            builder.setTitle(model.optionsTitle)
        }

        builder.setItems(model.options.map { it.title }.toTypedArray()) { _, which ->
            val option = model.options[which]
            // A blank `serviceName` skips the section lookup. The analytics URL then falls back to
            // the blank `serviceName` itself.
            val section = if (option.serviceName.isNotBlank()) {
                findSectionById(
                    option.serviceName,
                    AppStateManager.getInstance().appConfig.value?.sections,
                    true
                )
            } else {
                null
            }
            // Storing a blank `serviceName` later makes `findOption` return null, which shows the
            // picker again.
            Prefs.setCustomNewsKeyValue(context, model.keyToUpdate, option.serviceName)
            // Analytics is sent only when `uiAction` is non-blank.
            if (!model.uiAction.isNullOrBlank()) {
                FirebaseAnalyticsManager.getInstance().trackNavigationClick(
                    option.title,
                    section?.contentURL ?: option.serviceName,
                    model.uiAction
                )
            }
        }
        builder.show()
    }

    /**
     * `prefsListener` is declared above this block, so it is already initialised when registered
     * here. The immediate `handleKeyChange` call applies whichever value is already stored before
     * any change event arrives.
     */
    init {
        Prefs.registerSharedPreferenceListener(context, prefsListener)
        handleKeyChange()
    }

    @SuppressLint("StateFlowValueCalledInComposition")
    @Composable
    override fun Content(modifier: Modifier) {
        // Copies the delegated property into a local so the `is` checks below can smart-cast it.
        val state = state
        val context = LocalContext.current

        if (state is State.ShowOption) {
            Column(
                modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Looked up on every recomposition so the header link uses the section's
                // `contentURL` when one exists, else the raw `serviceName`.
                val section = findSectionById(
                    state.option.serviceName,
                    AppStateManager.getInstance().appConfig.value?.sections,
                    true
                )

                SubsectionHeader(
                    MultiArticleProviderModel(
                        title = state.option.title,
                        url = section?.contentURL ?: state.option.serviceName
                    ),
                    uiAction = model.headerUiAction,
                    onPencilClick = { showOptionsDialog(context) }
                )

                when (state) {
                    is State.ShowOption.ShowArticles -> {
                        // A new grid provider is built on each recomposition of this branch, using
                        // default grid settings and index 0.
                        val gridModel = GridMultiArticleProviderModel()
                        GridMultiArticleProvider(
                            gridModel,
                            state.articles.toTypedArray(),
                            this@CustomNewsProvider.section,
                            gridModel,
                            state.feed,
                            0
                        ).apply {
                            // Reads the outer `clickListener` at click time, so a listener
                            // assigned after composition still receives clicks.
                            clickListener = { this@CustomNewsProvider.clickListener?.invoke(it) }
                        }.Content(modifier = Modifier)
                    }
                    is State.ShowOption.LoadingArticles -> Loading(
                        Modifier.fillMaxWidth()
                    )
                    is State.ShowOption.ErrorLoadingArticles -> ShowError(state.option)
                }
            }
        } else if (state == State.ShowPicker) {
            // `itemSize` is a modifier chain: padding, then clipping to 4dp rounded corners, then
            // the background colour. It wraps the picker prompt.
            val itemSize = modifier.padding(16.dp, 8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(color = AppTheme.am.newsCellCustomProviderTitleBackgroundColor)
            TitleAndActionButton(modifier = itemSize) {
                showOptionsDialog(context)
            }
        }
    }

    /**
     * Only the `ShowArticles` state exposes articles; loading, error, picker and null states all
     * yield an empty array.
     */
    override val articles: Array<Article>
        get() {
            val state = state
            return if (state is State.ShowOption.ShowArticles) state.articles.toTypedArray() else emptyArray()
        }

    @Composable
    fun TitleAndActionButton(
        modifier: Modifier = Modifier,
        onClick: () -> Unit
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(16.dp, 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Converts the dimension resource to sp through the current density, so both text
            // sizes come from resources rather than fixed values.
            val title_font_size = with(LocalDensity.current) {
                dimensionResource(
                    R.dimen.article_list_item_custom_provider_title_text_size
                ).toSp()
            }
            val action_font_size = with(LocalDensity.current) {
                dimensionResource(
                    R.dimen.article_list_item_custom_provider_action_text_size
                ).toSp()
            }
            // The title uses at most two lines and takes all width left over by the action row.
            Text(
                text = if (AppTheme.am.subsectionTitleUpperCase) model.title.uppercase() else model.title,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .weight(1.0f),
                color = AppTheme.am.newsCellCustomProviderTitleColor,
                fontSize = title_font_size,
                fontFamily = AppTheme.am.newsCellCustomProviderTitleFont,
                maxLines = 2
            )
            Row(
                modifier = Modifier.clickable(onClick = onClick),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val color = AppTheme.am.newsCellCustomProviderActionColor
                Icon(
                    painter = painterResource(id = R.drawable.ic_plus),
                    contentDescription = null,
                    tint = color
                )

                Text(
                    text = model.actionTitle,
                    color = color,
                    fontSize = action_font_size,
                    fontFamily = AppTheme.am.newsCellCustomProviderActionFont
                )
            }
        }
    }

    /**
     * Also removes the active fetcher and unregisters the listener that `init` registered.
     */
    override fun remove() {
        super.remove()
        feedFetcher?.remove()
        Prefs.unregisterSharedPreferenceListener(context, prefsListener)
    }

    /**
     * A blank key leaves `state` unchanged. The `!!` throws if `Prefs` returns null for the key.
     */
    private fun handleKeyChange() {
        if (model.keyToUpdate.isNotBlank()) {
            val currentKeyValue = Prefs.getCustomNewsKeyValue(context, model.keyToUpdate)!!
            // Example: a stored value of "" or a name matching no option leads to `ShowPicker`.
            val option = findOption(currentKeyValue)
            if (option != null) {
                loadArticles(option)
            } else {
                state = State.ShowPicker
            }
        }
    }

    /**
     * A blank name returns null without searching. Otherwise it returns the first option whose
     * `serviceName` matches exactly.
     */
    private fun findOption(serviceName: String): CustomNewsProviderModel.Option? {
        return if (serviceName.isNotBlank())
            model.options.find { option -> option.serviceName == serviceName } else
            null
    }

    private fun loadArticles(option: CustomNewsProviderModel.Option) {
        val url = option.feedUrl
        val pageSize = model.pageSize
        val maxArticles = model.maxArticles
        // The feed is built from the option's URL plus the model's article cap and page size. The
        // same `Feed` object is carried in every following state.
        val new_feed = Feed(url, maxArticles, pageSize)
        feedFetcher?.remove()
        feedFetcher = FeedFetcher(new_feed)
        // Set before the fetch starts, so the loading indicator shows until the callback replaces
        // it.
        state = State.ShowOption.LoadingArticles(option, new_feed)
        // Only one `fetchNextArticles` call is made. This provider shows a single page and never
        // requests more.
        feedFetcher?.fetchNextArticles(object : FeedFetcher.FeedListener {
            override fun onFeedResponse(feedResponse: FeedFetcher.FeedResponse) {
                // A null or empty article list counts as an error, the same as `hasError`, so the
                // retry message shows instead of an empty grid.
                if (feedResponse.hasError || feedResponse.articleList.isNullOrEmpty()) {
                    state = State.ShowOption.ErrorLoadingArticles(option, new_feed)
                } else {
                    // Each article is mapped to its closest section in `config` before it is
                    // shown.
                    feedResponse.articleList.forEach { article ->
                        ArticleUtils.assignClosestSection(article, config)
                    }
                    state = State.ShowOption.ShowArticles(feedResponse.articleList, option, new_feed)
                }
            }
        })
    }

    /**
     * Tapping the message calls `loadArticles` again with the same option, which resets `state` to
     * loading. The text colour comes from the theme attribute and falls back to the brand colour.
     */
    @Composable
    fun ShowError(option: CustomNewsProviderModel.Option) {
        Text(
            text = "Sorry, no results were found. Tap to retry.",
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 40.dp)
                .wrapContentSize()
                .clickable { loadArticles(option) },
            color = colorAttribute(R.attr.mainToolbarAccountIconTint) ?: AppTheme.am.brandColor,
            fontSize = 16.sp,
            fontFamily = AppTheme.am.newsCellCustomProviderTitleFont,
            textAlign = TextAlign.Center
        )
    }

    companion object {
        @Suppress("unused")
        private const val TAG = "CustomNewsProvider"
    }
}
