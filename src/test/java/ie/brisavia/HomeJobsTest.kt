/*
 * Checks home and navigation end to end under Robolectric: config failure and retry, switching
 * sections by ribbon, pager, bottom navigation and More rows, back handling, section and push deep
 * links, and the home-screen widget. Because the content server is shared by every test, tests
 * count its logged requests before and after an action so each assertion reflects only what that
 * action fetched. Helpers reach the pager's view model through MainFragment and read the selected
 * section from AppStateManager, whose singleton freshState resets by reflection.
 */
package ie.brisavia

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutMoreSectionItemBinding
import ie.brisavia.fragment.BottomNavFragment
import ie.brisavia.fragment.HorizontalSectionsNavFragment
import ie.brisavia.fragment.MainFragment
import ie.brisavia.fragment.MoreFragment
import ie.brisavia.fragment.SectionViewPagerComposeViewModel
import ie.brisavia.fragment.SectionViewPagerFragment
import ie.brisavia.fragment.SingleArticleFragment
import ie.brisavia.manager.AppStateManager
import ie.brisavia.newswidget.NewsWidgetProvider
import ie.brisavia.newswidget.NewsWidgetService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    companion object {
        /**
         * Starts the shared content server and sets its host properties before any test runs.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private fun launcher() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    /**
     * Counts logged request lines containing the text, so a baseline taken before an action shows
     * whether it caused a new fetch.
     */
    private fun count(request: String) = AppRun.server.requests().count { request in it }
    /**
     * Advances the main looper's own clock by ms and runs what becomes due, unlike settle, which
     * waits in real time.
     */
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** As a new process would: the app's state manager made afresh for this test's application. */
    private fun freshState(): AppStateManager {
        // Nulls the private static instance field so getInstance(app) builds a new manager bound
        // to this test's application.
        AppStateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return AppStateManager.getInstance(app)
    }

    private fun start(intent: Intent = launcher()) = AppRun.start(intent).get()

    private fun destination(activity: BrisaViaActivity) = activity.navHostFragment.navController.currentDestination?.id

    /**
     * Takes the nav host's first child fragment and casts it, failing if it is not MainFragment.
     */
    private fun mainFragment(activity: BrisaViaActivity) = activity.navHostFragment.childFragmentManager.fragments[0] as MainFragment

    private fun pagerModel(activity: BrisaViaActivity): SectionViewPagerComposeViewModel {
        // The pager fragment lives in MainFragment's child manager under the fragmentSectionView
        // container.
        val pager = mainFragment(activity).childFragmentManager.findFragmentById(R.id.fragmentSectionView) as SectionViewPagerFragment
        return ViewModelProvider(pager)[SectionViewPagerComposeViewModel::class.java]
    }

    /**
     * Null until a section is selected; otherwise its service name, such as "/" or "sport/".
     */
    private fun selected() = AppStateManager.getInstance().selectedSection.value?.serviceName

    /** The fill-in intent a widget row carries (RemoteViews keeps it in its click action). */
    private fun fillInIntent(views: RemoteViews): Intent {
        fun field(o: Any, name: String): Any? {
            var c: Class<*>? = o.javaClass
            // Walks up from the object's class until one declares the field; runCatching swallows
            // a missing field and the return inside it leaves field with the value. Null if no
            // class has it.
            while (c != null) { runCatching { return c!!.getDeclaredField(name).apply { isAccessible = true }.get(o) }; c = c.superclass }
            return null
        }
        // Takes the first RemoteViews action whose response holds a fill-in intent; firstNotNullOf
        // throws if none does.
        return (field(views, "mActions") as List<*>).firstNotNullOf { a -> field(a!!, "mResponse")?.let { field(it, "mFillIntent") as Intent? } }
    }

    @Test
    fun configFailureShowsRetryAndRetryLoadsItOnceTheServerAnswers() {
        // Binds a free port, records it and closes the socket, so nothing listens there and
        // connections fail.
        val closed = ServerSocket(0).use { it.localPort }
        // Points only the config host at the dead port; the other hosts keep the working server.
        System.setProperty("brisavia.configHost", AppRun.server.baseUrl().replace(":${AppRun.server.port()}", ":$closed"))
        try {
            val state = freshState()
            // Built directly instead of through AppRun.start, which would reset the state again
            // and wait for a fetch that cannot succeed.
            val activity = Robolectric.buildActivity(BrisaViaActivity::class.java, launcher()).setup().get()
            AppRun.settle { state.generalConfigState.value is AppStateManager.GeneralConfigState.Error }
            assertEquals(View.VISIBLE, activity.binding.lConfigError.root.visibility)
            // Restores the working host before the retry so the second fetch can succeed.
            System.setProperty("brisavia.configHost", AppRun.server.baseUrl())
            activity.binding.lConfigError.btnConnectionErrorTryAgain.performClick()
            AppRun.settle { state.generalConfigState.value is AppStateManager.GeneralConfigState.Fetched }
            assertTrue(state.generalConfigState.value is AppStateManager.GeneralConfigState.Fetched)
            assertEquals(View.GONE, activity.binding.lConfigError.root.visibility)
        } finally {
            // Restored in finally so later tests reach the server even if an assertion fails.
            System.setProperty("brisavia.configHost", AppRun.server.baseUrl())
        }
    }

    @Test
    fun sectionsSwitchByRibbonPagerBottomNavAndMoreRowsAndBackReturnsToThePrimarySection() {
        val activity = start()
        val model = pagerModel(activity)
        // Three pages must exist and the home section "/" must be selected before switching.
        AppRun.settle { model.pageStates.value.size == 3 && selected() == "/" }
        // the ribbon: Video
        val videos = count("GET /feed/videos?")
        val ribbon = mainFragment(activity).childFragmentManager.findFragmentById(R.id.fragmentHorizontalNav) as HorizontalSectionsNavFragment
        AppRun.tap(ribbon.requireView(), "Video")
        AppRun.settle { count("GET /feed/videos?") > videos }
        assertEquals("videos/", selected())
        // The Video tab maps to pager page 2.
        assertEquals(2, model.currentPage)
        // the pager: swiped back to Latest (the pager's page-change callback)
        model.viewPagerPageChanged(1)
        AppRun.settle(5) { selected() == "latest-updates/" }
        assertEquals("latest-updates/", selected())
        assertEquals(1, model.currentPage)
        // the bottom navigation: Top Stories
        val bottomNav = activity.binding.bottomNavFragment.getFragment<BottomNavFragment>().binding.bottomNavigationView
        // Item id 0 is the Top Stories entry, which returns to page 0.
        bottomNav.selectedItemId = 0
        AppRun.settle(5) { selected() == "/" }
        assertEquals(0, model.currentPage)
        // More's section rows: Sections > Top Stories > Sport
        val sport = count("GET /feed/sport?")
        // Selects the item whose id is the last index, the More entry here.
        bottomNav.selectedItemId = bottomNav.menu.size() - 1
        val moreHost = activity.binding.navHostFragmentMore.getFragment<NavHostFragment>()
        // Waits until More's hierarchy shows its three initial rows.
        AppRun.settle(5) { (moreHost.childFragmentManager.primaryNavigationFragment as? MoreFragment)?.binding?.llSectionHierarchy?.childCount == 3 }
        val top = (moreHost.childFragmentManager.primaryNavigationFragment as MoreFragment).binding.llSectionHierarchy.getChildAt(0)
        // The forward arrow on the first row expands it, adding a fourth row.
        LayoutMoreSectionItemBinding.bind(top).btnForwardArrow.performClick()
        AppRun.settle(5) { (moreHost.childFragmentManager.primaryNavigationFragment as? MoreFragment)?.binding?.llSectionHierarchy?.childCount == 4 }
        (moreHost.childFragmentManager.primaryNavigationFragment as MoreFragment).binding.llSectionHierarchy.getChildAt(1).performClick()
        AppRun.settle { count("GET /feed/sport?") > sport }
        // Lets remaining main-looper work run before the assertions.
        idle(300)
        assertEquals("sport/", selected())
        assertEquals("sport/", model.pageStates.value[model.currentPage].value.section.serviceName)
        // Choosing a section from More hides its host again.
        assertEquals(View.GONE, activity.binding.navHostFragmentMore.visibility)
        // back: the primary section again
        activity.onBackPressedDispatcher.onBackPressed()
        AppRun.settle(5) { selected() == "/" }
        assertEquals("/", selected())
        assertEquals("/", model.pageStates.value[model.currentPage].value.section.serviceName)
    }

    @Test
    fun backOnThePrimarySectionLeavesTheApp() {
        val activity = start()
        AppRun.settle { selected() == "/" }
        activity.onBackPressedDispatcher.onBackPressed()
        // Back on the primary section keeps the selection and finishes the activity.
        assertEquals("/", selected())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sectionDeepLinkOpensThatSectionsPageOutsideThePager() {
        val feed = count("GET /feed/tag/northside?")
        // A tag URL must open a standalone section screen, not a pager page.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsbrand.example/tag/northside/")))
        AppRun.settle { destination(activity) == R.id.sectionViewFragment }
        assertEquals(R.id.sectionViewFragment, destination(activity))
        assertTrue(count("GET /feed/tag/northside?") > feed)
        // The section's title must be among the texts on screen.
        assertTrue("Northside" in AppRun.screenText(activity.window.decorView))
    }

    @Test
    fun pushTapOpensTheArticleFetchedById() {
        val url = "https://www.newsbrand.example/sport/marathon-entries-hit-record-high-a10005.html"
        // Launched as a push tap would: the launcher intent with the article URL in the
        // airship_deeplink extra.
        val activity = start(launcher().putExtra("airship_deeplink", url))
        AppRun.settle { (activity.getCurrentFragment() as? SingleArticleFragment)?.article != null }
        assertEquals(R.id.singleArticleFragment, destination(activity))
        // The article must be fetched by the id taken from the URL, a10005.
        assertTrue(AppRun.server.requests().any { "GET /article?" in it && "articleId=a10005" in it })
        assertEquals("Marathon entries hit record high", (activity.getCurrentFragment() as SingleArticleFragment).article?.headline)
    }

    @Test
    fun widgetListsTheWidgetFeedAndATapOpensTheArticle() {
        // No activity is started first, so the app state is reset here directly.
        freshState()
        val manager = AppWidgetManager.getInstance(app)
        // Creates a widget instance for the provider, which inflates the layout holding the list
        // view.
        val id = shadowOf(manager).createWidget(NewsWidgetProvider::class.java, R.layout.news_widget_parent_layout)
        assertTrue(shadowOf(manager).getViewFor(id).findViewById<View>(R.id.lvNewsWidgetList) != null)
        val intent = Intent(app, NewsWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // Gets the list factory the launcher would use for this widget id.
        val factory = Robolectric.buildService(NewsWidgetService::class.java, intent).create().get().onGetViewFactory(intent)
        val feed = count("GET /feed/widget?")
        var item: RemoteViews? = null
        // the launcher asks the factory off the main thread
        val worker = thread { factory.onDataSetChanged(); if (factory.count > 0) item = factory.getViewAt(0) }
        // The main looper keeps being idled while the worker runs, so main-thread work it waits on
        // can complete.
        AppRun.settle { !worker.isAlive }
        assertTrue(count("GET /feed/widget?") > feed)
        assertTrue(factory.count > 0)
        // the tap: the launcher merges the row's fill-in intent into the provider's template
        val template = PendingIntent.getActivity(app, 0, Intent(app, BrisaViaActivity::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        val fill = fillInIntent(item!!)
        // The article id is cut from the deep-link URL: "…record-high-a10005.html" gives
        // "a10005.html" after the last '-', then "a10005" before the '.'.
        val articleId = fill.getStringExtra("widget_deeplink_url")!!.substringAfterLast('-').substringBefore('.')
        // Copies the template's intent and merges the row's fill-in intent into it, as the
        // launcher does on a tap.
        val activity = start(Intent(shadowOf(template).savedIntent).apply { fillIn(fill, 0) })
        AppRun.settle { (activity.getCurrentFragment() as? SingleArticleFragment)?.article != null }
        assertEquals(R.id.singleArticleFragment, destination(activity))
        assertTrue(AppRun.server.requests().any { "GET /article?" in it && "articleId=$articleId" in it })
    }
}
