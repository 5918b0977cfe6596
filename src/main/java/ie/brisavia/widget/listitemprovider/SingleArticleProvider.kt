/*
 * Wraps a single optional article in an array of zero or one items for ArticleProvider and draws
 * it as one StandardArticleCell. Taps are passed to a clickListener that the owner assigns.
 * Whether the section label is hidden comes from the feed, at construction.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ie.brisavia.compose.components.StandardArticleCell
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider

/**
 * Provides a single Article cell.
 */
class SingleArticleProvider(article : Article?, section: Section, feed: Feed, config : AppConfig, articleIndex: Int) : ArticleProvider(Provider(), section, if (article != null) arrayOf(article) else arrayOf(), feed, articleIndex),
  ClickableArticleProvider {
  val article: Article?
  private var mHideSectionLabel : Boolean

  /**
   * The Article click listener.
   */
  override var clickListener: ((Article) -> Unit)? = null
  val config: AppConfig

  //==========================================================================
  // Compose methods

  @Composable
  override fun Content(modifier : Modifier) {
    // A null article draws nothing, leaving an empty item in the list.
    if (article != null)
      StandardArticleCell(modifier = modifier, configFeed = feed, article = article, section = section, hideSectionLabel = mHideSectionLabel,
        clickCallback = {
          clickListener?.invoke(it)
        })
  }

  //==========================================================================
  // Object creation / Initialization

  init {
    this.article = article
    this.config = config
    // Copied from the feed once, so later changes to the feed's flag are not picked up.
    mHideSectionLabel = feed.hideArticleSectionLabels
  }
}
