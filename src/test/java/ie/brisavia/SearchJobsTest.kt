/*
 * Tests reader tasks in the app under Robolectric: searching from the bottom nav, bookmarking an
 * article and finding it again after restarts, bookmark storage limits, the in-app review prompt,
 * and how outside links open. UI tests start BrisaViaActivity through start and drive it through
 * the nav controller, view clicks and Compose semantics actions. They wait with settle, which
 * advances the main looper in 20 ms frames until a condition holds. Assertions read the server's
 * request log, view-model state, fragments found by a recursive search, and Robolectric shadows
 * for started activities and logs.
 */
package ie.brisavia

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import ie.brisavia.fragment.BookmarksFragment
import ie.brisavia.fragment.SearchFragment
import ie.brisavia.fragment.SearchFragmentViewModel
import ie.brisavia.fragment.SearchFragmentViewModel.UiState.DisplayResults
import ie.brisavia.fragment.SingleArticleFragment
import ie.brisavia.manager.BookmarkManager
import ie.brisavia.manager.PromptForReviewManager
import ie.brisavia.model.article.Article
import ie.brisavia.webview.JSArticleWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    companion object {
        /**
         * Reading AppRun.server here brings the server up before the first test of the class.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    /**
     * The app opens this deep link as article a10008, which is the id that toggleBookmark waits
     * for.
     */
    private val bogs = "https://www.newsbrand.example/opinion/protect-our-bogs-and-wetlands-a10008.html"
    private val shop = "https://www.newsbrand.example/opinion/why-the-village-shop-still-matters-a10014.html"

    @Test
    fun searchFromTheBottomNavFindsTheArticlesHoldingAWordSaysNoResultsForOthersAndOpensAResult() {
        // AppRun.start returns the activity controller, and get() gives the running activity.
        val activity = start().get()
        val nav = activity.navHostFragment.navController
        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val items = (0 until bottomNav.menu.size()).map { bottomNav.menu.getItem(it) }
        // The Search tab is picked by its label, so first() fails if no menu item carries
        // label_search.
        bottomNav.selectedItemId = items.first { it.title == activity.getString(R.string.label_search) }.itemId
        // settle keeps stepping frames until the nav controller reports the search destination.
        settle { nav.currentDestination?.id == R.id.searchFragment }
        val screen = (current(activity) as SearchFragment).requireView()
        // The view model comes from the activity's store, and the waits below rely on it being the
        // instance that the search screen updates.
        val viewModel = ViewModelProvider(activity)[SearchFragmentViewModel::class.java]
        // This waits until Compose has composed the search field, which is the only node here that
        // offers SetText.
        settle { nodes(screen).any { SemanticsActions.SetText in it.config } }

        // A word that no article holds must give the no-results text.
        search(screen, "zyzzogeton")
        // Waiting on the query itself, and not just on DisplayResults, means the state being
        // checked belongs to this search and is not left over from an earlier one.
        settle { (viewModel.uiState.value as? DisplayResults)?.query == "zyzzogeton" }
        assertTrue("No results found for \"zyzzogeton\"." in texts(screen))

        search(screen, "quillwort")
        settle { (viewModel.uiState.value as? DisplayResults)?.query == "quillwort" }
        // The request must carry the query followed by the square-crop and thumbnail size
        // parameters, in exactly this order.
        assertTrue(AppRun.server.requests().any { it.startsWith("GET /search?q=quillwort&crop=SQUARE&pw=204&ph=204&tw=428&th=286") })
        // Results are matched by webcmsId, which holds the id in upper case (A10008), unlike
        // Article.id.
        assertEquals(listOf("A10008"), (viewModel.uiState.value as DisplayResults).articles.map { it.webcmsId })
        assertTrue("We should protect our bogs and wetlands" in texts(screen))

        // With a single result, the last clickable node that is not the search field is that
        // result's row.
        nodes(screen).last { SemanticsActions.OnClick in it.config && SemanticsActions.SetText !in it.config }
            .config[SemanticsActions.OnClick].action!!()
        // Opening a result shows a SingleArticleFragment nested in the articles navigator
        // destination, so it is found by a recursive search through the fragment managers.
        settle { find<SingleArticleFragment>(activity.supportFragmentManager)?.article != null }
        assertEquals(R.id.articlesNavigatorFragment, nav.currentDestination?.id)
        // The article is loaded from the server by its lower-case id.
        assertTrue(AppRun.server.requests().any { it.startsWith("GET /article?") && "articleId=a10008" in it })
        assertEquals("We should protect our bogs and wetlands", find<SingleArticleFragment>(activity.supportFragmentManager)?.article?.headline)
    }

    @Test
    fun bookmarkFromTheArticleToolbarIsInMoreBookmarksAfterARestartAndRemovingItLeavesTheTips() {
        // The first run opens the article by deep link, bookmarks it, and is destroyed, so the
        // second start has to read the bookmark back from storage.
        val first = start(link(bogs))
        toggleBookmark(first.get())
        first.pause().stop().destroy()

        val second = start()
        val bookmarks = openBookmarks(second.get())
        // The bookmarks screen lists exactly the one saved article, by its id.
        assertEquals(listOf("a10008"), bookmarks.articles.map { it.id })
        assertEquals(View.VISIBLE, bookmarks.requireView().findViewById<View>(R.id.clgBookmarksAvailable).visibility)
        second.pause().stop().destroy()

        // Toggling the same article again in a third run removes the bookmark.
        val third = start(link(bogs))
        toggleBookmark(third.get())
        val empty = openBookmarks(third.get())
        assertTrue(empty.articles.isEmpty())
        assertEquals(View.VISIBLE, empty.requireView().findViewById<View>(R.id.clgBookmarksUnavailable).visibility)
        // The empty-state button starts FeatureTipsActivity, and Robolectric records it as the
        // next started activity.
        empty.requireView().findViewById<View>(R.id.show_me_button).performClick()
        val tips = shadowOf(third.get()).nextStartedActivity
        assertEquals(FeatureTipsActivity::class.java.name, tips.component?.className)
        // The extra start_item of 2 makes the tips screen open at that item; -1 is only the
        // fallback read when the extra is missing.
        assertEquals(2, tips.getIntExtra("start_item", -1))
    }

    @Test
    fun bookmarksKeepTheNewestFirstStopAtFiftyAndRemoveOnlyTheOneAsked() {
        val app = RuntimeEnvironment.getApplication()
        // %04d pads the number, so article 7 gets story-a20007.html; this gives 51 distinct URLs.
        val articles = (1..51).map { Article(url = "https://www.newsbrand.example/news/story-a2%04d.html".format(it)) }
        // The first 50 bookmarks are accepted, and each call returns true.
        articles.take(50).forEach { assertTrue(BookmarkManager.addBookmark(app, it)) }
        // The 51st is refused because the store is full at 50, and the next line confirms it was
        // not stored.
        assertFalse(BookmarkManager.addBookmark(app, articles[50]))
        assertFalse(BookmarkManager.findBookmarkById(app, articles[50].id))
        // The list is newest first, so articles[49], the last one added, is at the top.
        assertEquals(articles[49].id, BookmarkManager.readBookmarks(app).articles.first().id)
        // Removing articles[0], the oldest, must leave the other 49 untouched.
        BookmarkManager.removeBookmark(app, articles[0])
        // Expected order: articles 2 to 50, reversed into newest-first order.
        assertEquals(articles.take(50).drop(1).map { it.id }.reversed(), BookmarkManager.readBookmarks(app).articles.map { it.id })
    }

    @Test
    fun bookmarkedHeadlinesComeBackWholeWhereverTheFileSplitsTheirLetters() {
        val app = RuntimeEnvironment.getApplication()
        // The 13-character headline is repeated it*20 times, so the 12th headline has 3120
        // characters. Each character takes three bytes in UTF-8, so byte-based read boundaries in
        // the stored file can fall inside a character.
        val articles = (1..12).map { Article(url = "https://www.newsbrand.example/news/story-a3%04d.html".format(it), headline = "東京で新しい自転車道が開通".repeat(it * 20)) }
        articles.forEach { assertTrue(BookmarkManager.addBookmark(app, it)) }
        // Every headline must come back unbroken and in newest-first order.
        assertEquals(articles.map { it.headline }.reversed(), BookmarkManager.readBookmarks(app).articles.map { it.headline })
    }

    @Test
    fun returningFromAnArticleAsksPlayForTheReviewOnlyOnceTheForegroundsReachTheRule() {
        // Clearing the singleton field by reflection makes getInstance build a fresh manager for
        // this test's application.
        PromptForReviewManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val manager = PromptForReviewManager.getInstance(RuntimeEnvironment.getApplication())
        val controller = start(link(bogs))
        val activity = controller.get()
        val nav = activity.navHostFragment.navController
        settle { nav.currentDestination?.id == R.id.singleArticleFragment }
        // Clearing the tracked days drops the foreground counted at start, so the count begins at
        // zero.
        manager.interactionTracker.trackedDays.clear()
        // Going back from the article to the main screen below the rule must not request a review.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { nav.currentDestination?.id == R.id.mainFragment }
        assertFalse(reviewRequested())

        // Forty interactions reach the threshold that the next test shows.
        repeat(40) { manager.trackInteraction() }
        // newIntent delivers the deep link to the same activity, which opens the article again.
        controller.newIntent(link(bogs))
        settle { nav.currentDestination?.id == R.id.singleArticleFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        // The wait ends only once the review has also been requested, because the request may be
        // logged after navigation finishes.
        settle { nav.currentDestination?.id == R.id.mainFragment && reviewRequested() }
        assertTrue(reviewRequested())
    }

    @Test
    fun reviewIsDueAtFortyForegroundsWithinThirtyDaysOncePerAppVersion() {
        val app = RuntimeEnvironment.getApplication()
        // An explicit appVersion lets the test compare the per-version rule between 1.0 and 1.1.
        val manager = PromptForReviewManager(app, appVersion = "1.0")
        manager.interactionTracker.trackedDays.clear() // a manager made while the app is in front counts that foreground
        // Thirty-nine foregrounds are one short, so no prompt is due yet.
        repeat(39) { manager.trackInteraction() }
        assertFalse(manager.shouldPromptForReview())
        manager.trackInteraction()
        assertTrue(manager.shouldPromptForReview())
        // A new manager for the same version is also due, so the count is stored and not held only
        // in memory.
        assertTrue(PromptForReviewManager(app, appVersion = "1.0").shouldPromptForReview())
        // Version 1.1 does not see version 1.0's count.
        assertFalse(PromptForReviewManager(app, appVersion = "1.1").shouldPromptForReview())
        // Once the user has been prompted, no prompt is due again for this version.
        manager.setUserPromptedForReview()
        assertFalse(manager.shouldPromptForReview())

        val tracker = PromptForReviewManager.InteractionTracker("1.0")
        val today = LocalDate.now(ZoneOffset.UTC)
        // Twenty interactions 30 days back and twenty 29 days back, plus one today, count as 21:
        // the 30-day-old ones fall outside the window and the 29-day-old ones inside it.
        repeat(20) { tracker.trackInteraction(today.minusDays(30)) }
        repeat(20) { tracker.trackInteraction(today.minusDays(29)) }
        tracker.trackInteraction(today)
        assertEquals(21, tracker.interactionsCount)
    }

    @Test
    fun anExternalLinkInAnArticleOpensTheBrowser() {
        val activity = start(link(shop)).get()
        // The article has to load before its web view exists, and only then is its HTML handed
        // over.
        settle { (current(activity) as? SingleArticleFragment)?.article != null }
        val webView = current(activity)!!.requireView().findViewById<JSArticleWebView>(R.id.jsArticleWebView)
        settle { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val href = "https://www.villageshops.example/survey"
        // The loaded article HTML contains the outside link as an href.
        assertTrue("href=\"$href\"" in shadowOf(webView).lastLoadDataWithBaseURL.data)
        // Returning true means the app handles the URL itself instead of loading it in the web
        // view; the browser intent checked below is how it handles it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, href))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(href, started.dataString)
    }

    /**
     * Builds a VIEW intent for a URL, which the activity treats as a deep link.
     */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** Starts the app as a new process would: its app-wide state object made anew for this test's application. */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)) = AppRun.start(intent)

    /**
     * Waits until the shown article is a10008, so the click toggles that article's bookmark and no
     * other.
     */
    private fun toggleBookmark(activity: BrisaViaActivity) {
        settle { (current(activity) as? SingleArticleFragment)?.article?.id == "a10008" }
        current(activity)!!.requireView().findViewById<View>(R.id.btnBookmark).performClick()
    }

    /** More (the bottom nav's last item) -> Bookmarks. */
    private fun openBookmarks(activity: BrisaViaActivity): BookmarksFragment {
        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The menu fills in after start, so the last item is read only once the menu has entries.
        settle { bottomNav.menu.size() > 0 }
        bottomNav.selectedItemId = bottomNav.menu.getItem(bottomNav.menu.size() - 1).itemId
        // A few frames let the More destination lay out before its Bookmarks button is clicked.
        frames()
        activity.findViewById<View>(R.id.btnBookmarks).performClick()
        settle { find<BookmarksFragment>(activity.supportFragmentManager)?.isResumed == true }
        // The wait above has already found a resumed fragment, so the !! holds unless the fragment
        // is removed between the two lookups.
        return find(activity.supportFragmentManager)!!
    }

    /**
     * A review counts as requested when a log line under tag PlayCore contains requestInAppReview.
     */
    private fun reviewRequested() = ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg }

    /**
     * This reified wrapper passes T's class to the recursive search below and casts the result.
     */
    private inline fun <reified T : Fragment> find(fm: FragmentManager): T? = find(fm, T::class.java) as T?

    private fun find(fm: FragmentManager, type: Class<*>): Fragment? {
        // A depth-first search: each fragment is checked, then its child manager, and the first
        // match in list order wins.
        for (f in fm.fragments) {
            if (type.isInstance(f)) return f
            find(f.childFragmentManager, type)?.let { return it }
        }
        // No match anywhere in the tree gives null.
        return null
    }

    /**
     * The nav host's primary navigation fragment is the destination currently on screen.
     */
    private fun current(activity: BrisaViaActivity): Fragment? = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    /**
     * Runs three frames before each check. With the default condition, which is always false, it
     * settles for the whole given time.
     */
    private fun settle(seconds: Int = 20, done: () -> Boolean = { false }) = AppRun.settle(seconds) { frames(); done() }

    /**
     * Each call advances main-looper time by three 20 ms steps, 60 ms in all, running whatever
     * falls due.
     */
    private fun frames() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /** The Compose nodes under [root], laid out first as Compose's own test rule does (Robolectric draws nothing). */
    private fun nodes(root: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            if (v is ViewRootForTest) {
                // Semantics are read only after layout, so the nodes reflect the current
                // composition.
                v.measureAndLayoutForTest()
                // false asks for the unmerged tree, so each clickable and text node stays
                // separate.
                out += v.semanticsOwner.getAllSemanticsNodes(false)
            }
            // The walk covers every descendant, so Compose views nested anywhere under root are
            // found.
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Flattens each node's Text list into plain strings; nodes without text add nothing.
     */
    private fun texts(root: View) = nodes(root).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /** Types [word] into the search field and presses the keyboard's search key. */
    private fun search(root: View, word: String) {
        // Sets the field's text through its semantics action, as typing would.
        nodes(root).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(word))
        // The frames let the new text reach the field's state before the search key reads it.
        frames()
        nodes(root).first { SemanticsActions.OnImeAction in it.config }.config[SemanticsActions.OnImeAction].action!!()
    }

    @Test
    fun outsideLinksUseACustomTabWhenABrowserOffersThemElseThePlainBrowser() {
        val activity = start().get()
        val url = "https://www.villageshops.example/survey"
        // With no browser registered, the app starts a plain VIEW intent with no package set.
        activity.openExternalUrl(url)
        val plain = shadowOf(activity).nextStartedActivity
        assertEquals(url, plain.dataString)
        assertEquals(null, plain.`package`)

        val browser = "org.example.browser"
        val pm = shadowOf(activity.packageManager)
        // Registers a browser that both answers http VIEW intents and offers the custom tabs
        // service.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = browser; name = "$browser.Main" } })
        pm.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService").setPackage(browser),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = browser; name = "$browser.Tabs" } })
        activity.openExternalUrl(url)
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(url, tab.dataString)
        assertEquals(browser, tab.`package`)
        // The session extra marks the started intent as a custom tab.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun aCustomTabOpensInAnotherBrowserWhenTheDefaultOneOffersNone() {
        val activity = start().get()
        val pm = shadowOf(activity.packageManager)
        // Both packages answer http links, but only org.example.tabs offers the custom tabs
        // service.
        listOf("org.example.plain", "org.example.tabs").forEach { browser ->
            pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = browser; name = "$browser.Main" } })
        }
        pm.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService").setPackage("org.example.tabs"),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "org.example.tabs"; name = "org.example.tabs.Tabs" } })
        activity.openExternalUrl("https://www.villageshops.example/survey")
        // The custom tab goes to the browser that offers the service, whichever browser the
        // resolver lists first.
        assertEquals("org.example.tabs", shadowOf(activity).nextStartedActivity.`package`)
    }

}
