/*
 * Drives the whole app under Robolectric against the local content server and checks article
 * behaviour end to end: feed slots, native ad inserts, the article navigator, deep and related
 * links, layout templates, the gallery, sharing and the accessibility dialog. Each test starts the
 * activity through AppRun.start, which resets the app-state singleton and waits for the general
 * config to be fetched. Asynchronous loads are then awaited with AppRun.settle before asserting.
 * Private helpers find the home pager's view model and pick article web views by the HTML they
 * last loaded, so assertions read the data handed to each WebView rather than anything rendered.
 */
package ie.brisavia

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.galverex.app.R
import ie.brisavia.fragment.ArticleAccessibilityDialogFragment
import ie.brisavia.interfaze.Bridge
import ie.brisavia.fragment.ArticlesNavigatorFragment
import ie.brisavia.fragment.SectionViewPagerComposeViewModel
import ie.brisavia.fragment.SectionViewPagerFragment
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.usecase.apptheme.GetPreferredAppThemeUseCase
import ie.brisavia.util.ArticleListUtils
import ie.brisavia.view.WidgetWebView
import ie.brisavia.webview.NativeInsertJavascriptInterface
import ie.brisavia.webview.nativeviews.ArticleNativeView
import ie.brisavia.widget.listitemprovider.LargeArticleProvider
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider
import ie.brisavia.widget.listitemprovider.WidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleJobsTest {
    companion object {
        /**
         * Touching AppRun.server starts the content server once per JVM and sets the config,
         * tracking and player host properties, so they are in place before any test builds an
         * activity.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }
        /**
         * The URL's last segment carries the article id; the related-link test checks that the
         * server saw articleId=a10001 after this URL is followed.
         */
        const val A10001 = "https://www.newsbrand.example/news/harbour-bridge-reopens-after-repair-a10001.html"
        const val A10002 = "https://www.newsbrand.example/news/council-approves-new-cycle-lanes-a10002.html"
    }

    /**
     * Returns the activity rather than the controller; the test that needs controller.newIntent
     * calls AppRun.start itself.
     */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)) = AppRun.start(intent).get()

    /** The article web view whose HTML holds [text], once it has it. */
    private fun articleWeb(activity: BrisaViaActivity, text: String): WebView {
        // Waits up to the default 20 seconds for a WebView whose last loadDataWithBaseURL data
        // contains text. settle returns quietly on timeout, so the second search with first() is
        // what fails the test, throwing NoSuchElementException when no such view exists.
        AppRun.settle { AppRun.views(activity.window.decorView, WebView::class.java).any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(text) == true } }
        return AppRun.views(activity.window.decorView, WebView::class.java).first { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(text) == true }
    }

    /**
     * Reads the HTML the app passed to loadDataWithBaseURL; callers pass a view found by
     * articleWeb, so a load has already happened.
     */
    private fun html(web: WebView) = shadowOf(web).lastLoadDataWithBaseURL.data

    /** The home section's list as its page holds it, once it holds more than [min] articles. */
    private fun homeProviders(activity: BrisaViaActivity, min: Int = 1): List<ListItemProvider> {
        // Takes the first SectionViewPagerFragment met depth first under the nav host.
        val pager = AppRun.fragments(activity.navHostFragment).filterIsInstance<SectionViewPagerFragment>().first()
        // Using the fragment as owner returns the view-model instance already scoped to that
        // fragment, not a new one.
        val vm = ViewModelProvider(pager)[SectionViewPagerComposeViewModel::class.java]
        var providers = emptyList<ListItemProvider>()
        AppRun.settle {
            // Only page 0 is read, and it is read again on every pass so the latest state is seen;
            // any state other than ShowProviders counts as an empty list.
            val s = vm.pageStates.value[0].value.manager.value.state.value
            providers = (s as? SectionViewPagerComposeViewModel.SectionManager.State.ShowProviders)?.providers?.toList() ?: emptyList()
            // The check is strictly greater than min: openFromFeed passes its index, so index 0
            // needs one article and index 2 needs three, making articles[index] exist. On timeout
            // the last snapshot is returned anyway.
            ArticleListUtils.extractArticlesFromList(providers, false).size > min
        }
        return providers
    }

    /** Opens the home feed's article [index] the way a tap on its cell does. */
    private fun openFromFeed(activity: BrisaViaActivity, index: Int): List<Article> {
        // Extracts the articles from the same providers the page holds, so indices match the
        // feed's order.
        val articles = ArticleListUtils.extractArticlesFromList(homeProviders(activity, index), false)
        // Passes the whole list and the start index so the navigator can page onward; the !!
        // throws if no section is selected yet.
        activity.openArticlesNavigator(ArrayList(articles), index, AppStateManager.getInstance().selectedSection.value!!, ArrayList())
        // With no condition, done stays false and settle runs for the full 2 seconds.
        AppRun.settle(2)
        return articles
    }

    @Test
    fun theSponsoredListAndTheHtmlWidgetFillTheSlotsTheConfigNames() {
        val activity = start()
        val providers = homeProviders(activity)
        // single() also asserts the config yields exactly one sponsored slot.
        val slot = providers.filterIsInstance<SponsoredArticleProvider>().single()
        // The slot's article arrives after the list itself, so it is awaited separately.
        AppRun.settle { slot.article != null }
        // The slot must sit five places after the first large article, i.e. sixth counting that
        // article as 1; if the large article is at index 2, the slot must be at index 7.
        assertEquals(6 - 1, providers.indexOf(slot) - providers.indexOfFirst { it is LargeArticleProvider })
        assertEquals("a10006", slot.article?.id)
        assertEquals("Riverside Bakers", slot.netlifyArticle?.sponsor)
        // Each logged request is a line such as "GET /path?query", matched here by substring.
        assertTrue(AppRun.server.requests().any { "GET /sponsored/home.json" in it })

        val widget = providers.filterIsInstance<WidgetProvider>().single()
        // Same counting as for the sponsored slot: the widget comes right after the first large
        // article.
        assertEquals(2 - 1, providers.indexOf(widget) - providers.indexOfFirst { it is LargeArticleProvider })
        // Matches WidgetWebViews by exact equality of their loaded HTML with the widget's HTML.
        fun shown() = AppRun.views(activity.window.decorView, WidgetWebView::class.java).filter { shadowOf(it).lastLoadDataWithBaseURL?.data == widget.widget?.html }
        // The first unmerged semantics node with a vertical scroll range is taken as the feed's
        // lazy list.
        val list = AppRun.views(activity.window.decorView, ViewRootForTest::class.java).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .first { SemanticsProperties.VerticalScrollAxisRange in it.config }
        // Scrolls using the provider's index as the list item index so the widget's item gets
        // composed.
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(providers.indexOf(widget))
        // screenText is called for its side effect: it runs measureAndLayoutForTest on each
        // Compose root so the scrolled-to item is laid out; its text is discarded.
        AppRun.settle { AppRun.screenText(activity.window.decorView); shown().isNotEmpty() }
        assertTrue(shadowOf(shown().single()).lastLoadDataWithBaseURL.data.contains("<h3>Weather</h3>"))
        // Hands the widget a link to an article; the test then expects navigation to the
        // single-article screen.
        widget.handleWebViewUrl(A10001)
        AppRun.settle { activity.navHostFragment.navController.currentDestination?.id == R.id.singleArticleFragment }
        assertEquals(R.id.singleArticleFragment, activity.navHostFragment.navController.currentDestination?.id)
    }

    @Test
    fun anAdInsertThatTheStandInLeavesEmptyTakesNoSpaceInTheArticle() {
        // Launches straight into an article by a VIEW intent instead of the launcher.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsbrand.example/news/world/coastal-towns-brace-for-storms-a10003.html")))
        val web = articleWeb(activity, "class=\"sponsored_link\"")
        // Fetches the JavaScript interface the app registered on the web view under
        // NativeInsertJavascriptInterface.NAME.
        val inserts = shadowOf(web).getJavascriptInterface(NativeInsertJavascriptInterface.NAME) as NativeInsertJavascriptInterface
        // Plays the page's script reporting one element's position, width and classes as a JSON
        // array, which is what makes the app place a native insert.
        inserts.updateNativePositions("""[{"elementId":"sponsored-link","yPosition":800,"width":320,"classNames":["sponsored_link"],"lazyLoad":false}]""")
        AppRun.settle(2)
        // Exactly one ArticleNativeViewContainer must have been added as a direct child of the web
        // view.
        val insert = (0 until web.childCount).map { web.getChildAt(it) }.single { it is ArticleNativeView.ArticleNativeViewContainer }
        // The innermost view is hidden, and the container's zero height shows the empty insert
        // takes no room in the article.
        assertEquals(View.GONE, ((insert as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0).visibility)
        assertEquals(0, insert.height)
    }

    @Test
    fun anArticleFromTheFeedOpensInTheNavigatorWithItsHtmlAndPagesToTheNext() {
        val activity = start()
        // Opens the first feed article; the navigator also receives the following ones for paging.
        val articles = openFromFeed(activity, 0)
        assertEquals(R.id.articlesNavigatorFragment, activity.navHostFragment.navController.currentDestination?.id)
        val first = html(articleWeb(activity, articles[0].headline))
        assertTrue(first.contains("class=\"article"))
        // Compares part of the body, characters 3 to 40, so the body must be at least 40
        // characters long or substring throws.
        assertTrue(first.contains(articles[0].body.substring(3, 40)))
        val navigator = AppRun.fragments(activity.navHostFragment).filterIsInstance<ArticlesNavigatorFragment>().first()
        // Moves the navigator forward one page, as a swipe would.
        navigator.nextItem()
        AppRun.settle(2)
        // The current article must now be the feed's second one.
        assertEquals(articles[1].url, navigator.getCurrentArticle()?.url)
        articleWeb(activity, articles[1].headline)
    }

    @Test
    fun backFromSubscribingTheNavigatorHoldsEachArticleOnce() {
        val activity = start()
        val articles = openFromFeed(activity, 0)
        // Looks the navigator and its ViewPager up afresh on each call, so it reads whatever
        // instance exists after navigating away and back.
        val pages = { AppRun.views(AppRun.fragments(activity.navHostFragment).filterIsInstance<ArticlesNavigatorFragment>().first().requireView(), ViewPager::class.java).first().adapter!!.count }
        assertEquals(articles.size, pages())
        activity.navigateToSubscriptions()
        AppRun.settle(2)
        activity.onBackPressedDispatcher.onBackPressed()
        AppRun.settle(2)
        assertEquals(R.id.articlesNavigatorFragment, activity.navHostFragment.navController.currentDestination?.id)
        // The same page count after returning means no article was added twice.
        assertEquals(articles.size, pages())
    }

    @Test
    fun aDeepLinkOpensTheArticleAndARelatedLinkInsideItOpensTheOther() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse(A10002)))
        // Waits for the deep-linked article's HTML, which also holds a related link to A10001.
        val web = articleWeb(activity, "County council approves")
        assertEquals(R.id.singleArticleFragment, activity.navHostFragment.navController.currentDestination?.id)
        assertTrue(html(web).contains(A10001))
        // Plays the web view following that link through the app's WebViewClient.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, A10001)
        articleWeb(activity, "Harbour bridge reopens after six-month repair")
        // The linked article must have been fetched from the server by its id.
        assertTrue(AppRun.server.requests().any { "articleId=a10001" in it })
    }

    @Test
    fun eachArticleGetsTheTemplateOfTheLayoutItAsksFor() {
        val activity = start()
        // Each triple is an article id, the layout class its body should carry, and text expected
        // in its HTML.
        listOf(
            Triple("a10008", "oped", "We should protect our bogs and wetlands"),
            Triple("a10011", "listicle-1", "Hurling: five things we learned this weekend"),
            Triple("a10012", "featured", "Start-up hub opens in former mill"),
            Triple("a10009", "default", "Library extends weekend opening hours"),
        ).forEach { (id, layout, text) ->
            activity.openArticleWithId(id, Bridge.RelatedArticleType.INLINE)
            // Matches the start of the body tag's class list, so the article's layout class must
            // follow "article".
            val web = articleWeb(activity, "<body class=\"article $layout")
            assertTrue(html(web).contains(text))
        }
    }

    @Test
    fun aSponsoredOpenArticleLinkOpensThatArticle() {
        // Keeps the controller because the test delivers a second intent to the running activity.
        val controller = AppRun.start()
        AppRun.settle { AppStateManager.getInstance().selectedSection.value != null }
        // the sponsored link reaches the running app (without a selected section the activity leaves it to the other checks)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("brisavia://open-article?id=a10006")))
        val activity = controller.get()
        // The article named in the custom-scheme link must load into a web view.
        articleWeb(activity, "Local bakery chain expands")
        assertEquals(R.id.singleArticleFragment, activity.navHostFragment.navController.currentDestination?.id)
    }

    @Test
    fun theGalleryLinkOpensTheGalleryOnThatImage() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse(A10001)))
        val web = articleWeb(activity, "Harbour bridge")
        val link = "internal://link/openGallery/?galleryIndex=2"
        // The article HTML must contain the gallery link with its image index before it is
        // followed.
        assertTrue(html(web).contains(link))
        // Following the link should start GalleryActivity rather than load in the web view.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, started.component?.className)
        // Robolectric only records the started intent, so the gallery is built from it here.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, started).setup().get()
        AppRun.settle(2)
        val caption = gallery.findViewById<TextSwitcher>(R.id.ts_caption)
        // A TextSwitcher holds two TextViews; reading both makes the caption check pass whichever
        // one is showing.
        fun texts() = (0 until caption.childCount).map { (caption.getChildAt(it) as TextView).text.toString() }
        assertTrue("Engineers on the new deck" in texts())
        // The position label reads "1 of 4" before the arrow tap and "2 of 4" after it.
        assertEquals("1 of 4", gallery.findViewById<TextView>(R.id.tvGalleryPosition).text.toString())
        gallery.findViewById<View>(R.id.ivGalleryArrowRight).performClick()
        AppRun.settle(1)
        assertTrue("The first cars cross at dawn" in texts())
        assertEquals("2 of 4", gallery.findViewById<TextView>(R.id.tvGalleryPosition).text.toString())
    }

    @Test
    fun shareStartsTheChooserWithHeadlineAndUrl() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse(A10001)))
        articleWeb(activity, "Harbour bridge")
        activity.findViewById<View>(R.id.btnShare).performClick()
        // The share button must start a chooser, which wraps the actual send intent under
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(A10001, send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Harbour bridge reopens after six-month repair", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun theAccessibilityDialogChangesTextSizeAndTheme() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse(A10001)))
        val web = articleWeb(activity, "Harbour bridge")
        // The article's HTML starts at 16px text.
        assertTrue(html(web).contains("font-size: 16px"))
        activity.findViewById<View>(R.id.btnAccessibility).performClick()
        AppRun.settle(1)
        val dialog = AppRun.fragments(activity.navHostFragment).filterIsInstance<ArticleAccessibilityDialogFragment>().first().requireDialog()
        dialog.findViewById<View>(R.id.btnTextSizeIncrease).performClick()
        AppRun.settle(1)
        // One increase step changes the loaded page through JavaScript to 17px rather than
        // reloading it.
        assertEquals("document.body.style.fontSize ='17px'", shadowOf(web).lastEvaluatedJavascript)
        activity.openArticleWithId("a10002", Bridge.RelatedArticleType.INLINE)
        // An article opened afterwards gets 17px in its HTML, so the chosen size is kept beyond
        // the open page.
        assertTrue(html(articleWeb(activity, "County council approves")).contains("font-size: 17px"))
        // The dialog found earlier is still used here, after another article has been opened.
        dialog.findViewById<View>(R.id.btnDarkMode).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The stored preferred theme must match the night mode just applied.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, GetPreferredAppThemeUseCase().invoke(activity))
        dialog.findViewById<View>(R.id.btnSystemTheme).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }
}
