/*
 * Provides a search screen as a fragment that hosts Compose content: a search bar on top and,
 * below it, loading, no-results or result-list content. The query text and UI state come from
 * SearchFragmentViewModel, which is scoped to the activity. MainView collects both, and a keyboard
 * search action calls performSearch. Each search result is converted into an Article whose URL is
 * built from the app config's base article URL, and it is shown with a Search Section that is
 * built once and then cached. A navigation listener, registered in onCreate and removed in
 * onDestroy, clears the view model's trackedSectionView flag on later destination changes so that
 * onResume can log the section view again.
 */
package ie.brisavia.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import com.galverex.app.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentSearchBinding
import ie.brisavia.BrisaViaActivity
import ie.brisavia.compose.components.Loading
import ie.brisavia.compose.components.StandardArticleCell
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Advanced
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.theme.AppTheme
import ie.brisavia.tracking.AnalyticsWrapper
import ie.brisavia.util.SectionUtilsKt
import kotlin.collections.firstOrNull
import kotlin.text.replace

class SearchFragment : FragmentWithToolbar() {

	companion object {

		private const val TAG = "SearchFragment"

		/**
		 * Held in the companion object, so every instance of this fragment shares one Section.
		 * Once it is built, later changes to appConfig are not reflected in it.
		 */
		private var searchSection: Section? = null

		/**
		 * Returns null while no app config is loaded. Nothing is cached in that
		 * case, so the next call tries again.
		 */
		fun getSearchSection(): Section? {

			// Already cached
			searchSection?.let { return it }

			// Load config
			val config = AppStateManager
				.getInstance()
				.appConfig
				.value
				?: return null

			// Build Section
			val section = Section().apply {
				adobeAnalyticsCategory = "Search"
				adUnitName = "search"
				categoryName = "Search"
				serviceName = "search/"
				// Plain string concatenation, so any separator before "search/" has to come from
				// baseArticleUrl itself.
				contentURL = config.baseArticleUrl + "search/"
				showTimestamp = true
				flagBreakingDisplayDuration = config.flagBreakingDisplayDuration
				flagLatestDisplayDuration = config.flagLatestDisplayDuration
				flagLiveDisplayDuration = config.flagLiveDisplayDuration
				flagExclusiveDisplayDuration = config.flagExclusiveDisplayDuration
				flagMegaBreakingDisplayDuration = config.flagMegaBreakingDisplayDuration
				flagRevealedDisplayDuration = config.flagRevealedDisplayDuration
				readMoreButtonText = "Read More"
				disableInArticleDeskedSectionNameDisplay = false
				inArticleMpuConfig = config.inArticleMpuConfig
			}

			// Called after the explicit fields are set and before caching, so the cached Section
			// includes whatever this helper adds.
			SectionUtilsKt.initSectionWithConfigDefaults(section, config)

			// Cache
			searchSection = section

			return section
		}
	}

	/**
	 * Activity scope keeps the query, results and trackedSectionView flag alive when this
	 * fragment's view is recreated.
	 */
	private val viewModel: SearchFragmentViewModel by activityViewModels()
	/**
	 * Kept so the same listener instance can later be removed from the NavController.
	 */
	private var destinationChangedListener: NavController.OnDestinationChangedListener? = null
	private lateinit var binding: FragmentSearchBinding

	/**
	 * Returns null when no config is loaded or when building the URL or Article throws.
	 * ArticleList then skips that result.
	 */
	private fun toArticle(searchArticle: SearchFragmentViewModel.SearchArticle): Article? {
		val config = AppStateManager
			.getInstance()
			.appConfig
			.value
			?: return null

		return runCatching {

			val baseUrl = config.baseArticleUrl
			// appendEncodedPath adds relativeUrl to the base path without encoding it again. For
			// example, a base path /news plus "a/b" gives /news/a/b.
			val articleUrl = Uri.parse(baseUrl)
				.buildUpon()
				.appendEncodedPath(searchArticle.relativeUrl)
				.build()
				.toString()

			val type = searchArticle.articleType

			// replace swaps every "Z" in the string, so a timestamp ending in Z ends in +0000
			// instead.
			Article(
				type = type,
				articleType = type,
				pubDate = searchArticle.publishedAt.replace("Z", "+0000"),
				url = articleUrl,
				headline = searchArticle.title,
				summary = searchArticle.teaser.title,
				advanced = Advanced(subscriptionProtected = searchArticle.premium),
				leadtext = searchArticle.subLabel
			)

		}.getOrNull()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Attached in onCreate and removed in onDestroy, so the listener follows the fragment's
		// lifecycle rather than its view's lifecycle.
		attachNavigationListener()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentSearchBinding.inflate(inflater)
		binding.composeView.apply {
			// Disposes the composition when the view tree's lifecycle is destroyed, so it does not
			// outlive the fragment's view.
			setViewCompositionStrategy(
				ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
			)
			setContent {
				MainView()
			}
		}
		return binding.root
	}

	override fun onResume() {
		super.onResume()
		toolbar.titleView.text = resources.getString(R.string.label_search)
		if (!viewModel.trackedSectionView) {
			// The flag is set only after a Section is obtained. If no config is loaded, the flag
			// stays false and the next onResume tries again.
			val section = getSearchSection() ?: return
			viewModel.trackedSectionView = true
			AnalyticsWrapper.trackSectionView(section, requireContext())
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		removeNavigationListener()
	}

	private fun attachNavigationListener() {

		// Removing any earlier listener first keeps two listeners from being registered if this
		// runs again.
		removeNavigationListener()

		destinationChangedListener =
			object : NavController.OnDestinationChangedListener {

				// NavController calls a new listener right away with the current destination.
				// Leaving this null makes that first callback record the destination without
				// clearing the flag.
				var lastDestination: NavDestination? = null

				override fun onDestinationChanged(
					controller: NavController,
					destination: NavDestination,
					arguments: Bundle?,
				) {

					// Navigating away allows the section view to be tracked again
					if (lastDestination != null) {
						// For example, opening an article triggers this callback and clears the
						// flag. Coming back then lets onResume track the section view again.
						viewModel.trackedSectionView = false
					}

					lastDestination = destination
				}
			}.also {
				findNavController().addOnDestinationChangedListener(it)
			}
	}

	private fun removeNavigationListener() {

		destinationChangedListener?.let {
			findNavController().removeOnDestinationChangedListener(it)
			// Cleared after removal so that a second call does nothing.
			destinationChangedListener = null
		}
	}

	/**
	 * Throws ClassCastException if the host activity is not an BrisaViaActivity.
	 */
	internal fun indoActivity() = activity as BrisaViaActivity

	@Composable
	private fun MainView() {
		AppTheme {
			Column {
				val searchQuery by viewModel.searchQuery.collectAsState()
				Column(
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start,
					modifier = Modifier.padding(16.dp)
				){
					SearchBar(
						query = searchQuery,
						onQueryChanged = { viewModel.updateSearchQuery(it) },
						onSearch = { viewModel.performSearch(searchQuery, requireContext()) },
						modifier = Modifier
							.fillMaxWidth()
							.height(56.dp),
					)
				}

				val state by viewModel.uiState.collectAsState()

				// An Error state and an empty result list both show the same no-results message.
				// The None state shows nothing below the search bar.
				when (val s = state) {
					SearchFragmentViewModel.UiState.Loading -> Loading(Modifier.fillMaxSize())
					is SearchFragmentViewModel.UiState.Error ->
						Error(s.query)

					is SearchFragmentViewModel.UiState.DisplayResults -> {
						if (s.articles.isNotEmpty()) {
							ArticleList(s.articles, s.query)
						} else {
							Error(s.query)
						}
					}

					SearchFragmentViewModel.UiState.None -> {}
				}
			}
		}
	}

	@Composable
	fun Error(query : String) {
		val errorMessage = "No results found for \"$query\"."
		// The font size is 20sp when the is_tablet boolean resource is true and 16sp otherwise.
		Text(
			text = errorMessage,
			modifier = Modifier
				.padding(16.dp)
				.fillMaxSize(),
			color = AppTheme.am.textColorPrimary,
			fontSize = (if (booleanResource(com.dratarel.agno.agnoplayer.R.bool.is_tablet)) 20.sp else 16.sp),
			fontFamily = AppTheme.am.newsCellSectionFont,
		)
	}

	@Composable
	fun SearchBar(
		query: String,
		onQueryChanged: (String) -> Unit,
		onSearch: () -> Unit,
		modifier: Modifier = Modifier
	) {
		val keyboard = LocalSoftwareKeyboardController.current

		// Logic for icon color based on theme
		val iconColor = if (AppTheme.am.darkTheme) {
			Color.White
		} else {
			Color.Gray
		}

		// The Search IME action sends the keyboard's action key to keyboardActions.onSearch. That
		// handler hides the keyboard before starting the search.
		val keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search)
		val keyboardActions = KeyboardActions(
			onSearch = {
				keyboard?.hide()
				onSearch()
			},
		)

		val cornerRadius = 4.dp

		val shape = RoundedCornerShape(cornerRadius)

		TextField(
			value = query,
			onValueChange = onQueryChanged,
			modifier = modifier,
			placeholder = {
				Text(text = "Search")
			},
			singleLine = true,
			leadingIcon = {
				Icon(
					imageVector = Icons.Default.Search,
					contentDescription = "Search Icon",
					tint = iconColor,
				)
			},
			trailingIcon = {
				if (query.isNotEmpty()) {
					// The clear icon appears only while the query is non-empty. Clicking it sends
					// "" through onQueryChanged, which updates the query but does not start a
					// search.
					Icon(
						imageVector = Icons.Default.Close,
						contentDescription = "Clear Search",
						modifier = Modifier.clickable {
							onQueryChanged("")
						},
						tint = iconColor,
					)
				}
			},
			keyboardOptions = keyboardOptions,
			keyboardActions = keyboardActions,
			shape = shape,
			colors = TextFieldDefaults.colors(
				focusedTextColor = AppTheme.am.textColorPrimary,
				unfocusedTextColor = AppTheme.am.textColorPrimary,
				focusedContainerColor = AppTheme.am.searchBarBackground,
				unfocusedContainerColor = AppTheme.am.searchBarBackground,
				disabledContainerColor = AppTheme.am.searchBarBackground,
				cursorColor = Color.Gray,
				focusedIndicatorColor = Color.Transparent,
				unfocusedIndicatorColor = Color.Transparent,
				disabledIndicatorColor = Color.Transparent
			)
		)
	}

	@Composable
	private fun ArticleList(articles: List<SearchFragmentViewModel.SearchArticle>, searchQuery: String) {
		// LazyListState.Saver lets the scroll position survive recreation, such as a configuration
		// change.
		val listState: LazyListState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }
		LazyColumn(
			modifier = Modifier.fillMaxSize(),
			state = listState
		) {
			// Header
			item {
				val headerText = "Results related to \"$searchQuery\"."
				Text(
					text = headerText,
					modifier = Modifier.padding(16.dp),
					color = AppTheme.am.textColorPrimary,
					fontSize = (if (booleanResource(com.dratarel.agno.agnoplayer.R.bool.is_tablet)) 20.sp else 16.sp),
					fontFamily = AppTheme.am.newsCellSectionFont,
				)
			}

			for (sArticle in articles) {
				// Results that toArticle cannot convert get no list item. The click index below
				// still counts positions in the full articles list.
				val article : Article = toArticle(sArticle) ?: continue

				item {
					val sizeName = if (resources.getBoolean(com.dratarel.agno.agnoplayer.R.bool.is_tablet)) "tablet" else "phone"
					// Prefers the source set whose key matches the device class ("tablet" or
					// "phone"), then falls back to the first source set. If both are missing, the
					// thumbnail becomes "".
					val imageUrl = sArticle.teaser.teaserImage.sourceSets.firstOrNull { it.key == sizeName }?.url
						?: sArticle.teaser.teaserImage.sourceSets.firstOrNull()?.url

					// On click, passes an empty list, this result's index from indexOf, the search
					// Section and a copy of all results. indexOf returns the first equal element,
					// so equal duplicates open at the first one's index.
					StandardArticleCell(
						article = article,
						section = getSearchSection()!!,
						sectionNameOverride = sArticle.sections.firstOrNull()?.name ?: "",
						configFeed = null,
						hideSectionLabel = true,
						thumbnailUrl = imageUrl ?: "",
						modifier = Modifier.fillMaxSize(),
						clickCallback = { indoActivity().openArticlesNavigator(
							arrayListOf(),
							articles.indexOf(sArticle),
							getSearchSection(),
							ArrayList(articles))
						}
					)
				}
			}
		}
	}

}
