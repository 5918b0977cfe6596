/*
 * Runs the app under Robolectric against the shared test server and checks the access flows end to
 * end: sign-in from the user icon, paywalls and metering on articles, the archives, the hand-off
 * to the e-paper reader and the home delivery prompt. Helpers drive real views and then wait with
 * AppRun.settle until the observed state matches, so assertions read settled LiveData. The sign-in
 * manager is a singleton that outlives each test's activity, so every test logs out afterwards.
 * Tests that change a server answer put back the default in finally, so later tests are not
 * affected.
 */
package ie.brisavia

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.view.MenuItem
import android.widget.ListView
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import ie.brisavia.fragment.MoreFragment
import ie.brisavia.fragment.MeteredContentLimitReachedFragment
import androidx.navigation.fragment.NavHostFragment
import com.galverex.app.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutMoreSectionItemBinding
import ie.brisavia.fragment.BaseSingleArticleFragment
import ie.brisavia.fragment.SectionViewPagerComposeViewModel
import ie.brisavia.fragment.SectionViewPagerFragment
import ie.brisavia.widget.listitemprovider.HomeDeliverySubscribeProvider
import androidx.lifecycle.ViewModelProvider
import ie.brisavia.interfaze.Bridge
import ie.brisavia.manager.AppStateManager
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class AccessJobsTest {
    companion object {
        /**
         * Touching AppRun.server once, before any test, brings up the shared server for the whole
         * class.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    /** The sign-in manager outlives each test's app in this JVM. */
    @After
    fun logOut() { GigyaManager.getInstance().logout("test", null); AppRun.settle(1) }

    /**
     * The default is the launcher intent, so each test opens the app as it would open from the
     * home screen.
     */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)) = AppRun.start(intent).get()

    /**
     * Only true counts as logged in; a null value reads as logged out.
     */
    private fun loggedIn() = AppStateManager.getInstance().loggedInStatus.value == true

    /** Fills the stand-in's open form and sends it. */
    private fun submit(dialog: android.app.AlertDialog, email: String, password: String) {
        // After a wrong password the wait never sees a login, so the caller goes on to check the
        // form instead.
        AppRun.signIn(dialog, email, password)
        AppRun.settle(3) { loggedIn() }
    }

    /** Opens article [id] in [activity] and gives back the article state its view model settles on. */
    private fun articleState(id: String, activity: BrisaViaActivity = start(), settled: (ArticleState) -> Boolean = { it !is ArticleState.NotBlocked }): ArticleState? {
        activity.openArticleWithId(id, Bridge.RelatedArticleType.INLINE)
        // The fragment is looked up again on each call because it may not exist yet or may be
        // replaced. Matching on the article id skips fragments of articles opened earlier.
        fun vm() = AppRun.fragments(activity.navHostFragment).filterIsInstance<BaseSingleArticleFragment>().firstOrNull { it.mViewModel?.articleLiveData?.value?.id == id }?.mViewModel
        // By default this waits past NotBlocked, so a blocking state that comes later is the one
        // returned; a caller that expects NotBlocked passes a predicate that is always true.
        AppRun.settle(15) { vm()?.articleStateLiveData?.value.let { it != null && settled(it) } }
        // One more settle lets work started by the state change finish before the value is read.
        AppRun.settle(1)
        return vm()?.articleStateLiveData?.value
    }

    /** Clicks the item titled [title] in the pop-up menu now showing (an androidx PopupMenu, which no shadow records). */
    private fun clickPopupItem(title: String) {
        shadowOf(Looper.getMainLooper()).idle()
        // WindowManagerGlobal's private mViews gives every window root, the popup's included. The
        // last ListView that holds the title is taken so that the newest popup wins.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        val lists = roots.filterIsInstance<View>().flatMap { AppRun.views(it, ListView::class.java) }
        val list = lists.last { l -> (0 until l.count).any { (l.getItemAtPosition(it) as? MenuItem)?.title == title } }
        val pos = (0 until list.count).first { (list.getItemAtPosition(it) as? MenuItem)?.title == title }
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos))
        AppRun.settle(1)
    }

    /** Opens the Sections tab (More) and gives back its top fragment. */
    private fun more(activity: BrisaViaActivity): MoreFragment {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).let { bar ->
            AppRun.settle { bar.menu.children.any { it.title == "Sections" } }
            bar.selectedItemId = bar.menu.children.first { it.title == "Sections" }.itemId
        }
        val more = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_more) as NavHostFragment
        // Waits until the More fragment's root is shown, so the returned fragment already has its
        // binding.
        AppRun.settle { (more.childFragmentManager.primaryNavigationFragment as? MoreFragment)?.binding?.root?.isShown == true }
        return more.childFragmentManager.primaryNavigationFragment as MoreFragment
    }

    private fun logInByUserIcon(activity: BrisaViaActivity) {
        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        submit(AppRun.form("Log in"), "reader@example.com", "reader-pass")
    }

    /** Taps e-paper with the reader app missing and goes on in the offer dialog: gives back the store link the app opens. */
    private fun storeLink(activity: BrisaViaActivity, ePaper: View): Intent {
        ePaper.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(1)
        return shadowOf(activity).nextStartedActivity
    }

    /** Installs app [reader] with a launcher activity, as the store would. */
    private fun install(reader: String) {
        // Adds a launcher activity for the package, so that a launch query for it resolves as it
        // would after a real install.
        val main = ComponentName(reader, "$reader.Main")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addActivityIfNotPresent(main)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Taps e-paper with the reader app there and gives back the reader intent the app starts. */
    private fun openReader(activity: BrisaViaActivity, ePaper: View): Intent {
        ePaper.performClick()
        // Peeks first so the wait does not use up the intent; the next line then takes it.
        AppRun.settle(10) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** The home delivery prompt (feed provider) on the pager's current page, if it lists one. */
    private fun prompt(activity: BrisaViaActivity): HomeDeliverySubscribeProvider? {
        val pager = AppRun.fragments(activity.navHostFragment).filterIsInstance<SectionViewPagerFragment>().firstOrNull() ?: return null
        val model = ViewModelProvider(pager)[SectionViewPagerComposeViewModel::class.java]
        // Null when there is no pager, no current page or no ShowProviders state, so callers can
        // poll it while waiting.
        val state = model.pageStates.value.getOrNull(model.currentPage)?.value?.manager?.value?.state?.value
        return (state as? SectionViewPagerComposeViewModel.SectionManager.State.ShowProviders)?.providers?.filterIsInstance<HomeDeliverySubscribeProvider>()?.firstOrNull()
    }

    /** Opens Sections > Top Stories > Business, whose feed lists the home delivery prompt (config provider), and gives it back. */
    private fun openBusiness(activity: BrisaViaActivity): HomeDeliverySubscribeProvider {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_more) as NavHostFragment
        // The forward arrow on the first hierarchy row opens its children. Four rows mean the new
        // level is drawn, and the serviceName check below confirms that the row at index 2 is
        // Business.
        LayoutMoreSectionItemBinding.bind(more(activity).binding!!.llSectionHierarchy.getChildAt(0)).btnForwardArrow.performClick()
        AppRun.settle(5) { (host.childFragmentManager.primaryNavigationFragment as? MoreFragment)?.binding?.llSectionHierarchy?.childCount == 4 }
        (host.childFragmentManager.primaryNavigationFragment as MoreFragment).binding!!.llSectionHierarchy.getChildAt(2).performClick()
        // Waits for both the selected section and its prompt, since the feed loads after the
        // selection changes.
        AppRun.settle { AppStateManager.getInstance().selectedSection.value?.serviceName == "business/" && prompt(activity) != null }
        return prompt(activity)!!
    }

    @Test
    fun theUserIconLogsInWithAStandInAccountRefusesAWrongPasswordAndLogsOut() {
        val activity = start()
        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        val form = AppRun.form("Log in")
        // A wrong password has to leave the form open, with the error text, and the user logged
        // out.
        submit(form, "reader@example.com", "wrong")
        assertTrue(form.isShowing)
        assertTrue(AppRun.screenText(form.window!!.decorView).contains("Invalid e-mail or password"))
        assertFalse(loggedIn())

        // The same form is sent again with the right password and must then close.
        submit(form, "reader@example.com", "reader-pass")
        assertFalse(form.isShowing)
        assertTrue(loggedIn())
        assertEquals("reader@example.com", GigyaManager.getInstance().getUserEmail())
        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        // The My account item should start MyAccountActivity, which the shadow records.
        clickPopupItem(activity.getString(R.string.label_my_account))
        assertEquals(MyAccountActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        clickPopupItem("Log out")
        // Logout may finish asynchronously, so the test waits before checking both the app state
        // and the manager.
        AppRun.settle(3) { !loggedIn() }
        assertFalse(loggedIn())
        assertFalse(GigyaManager.getInstance().isLoggedIn())
    }

    @Test
    fun aPremiumArticleShowsItsPaywallToAReaderWithoutSubscription() {
        // With no subscription the paywall ends in the packages-error state, not in NotBlocked.
        assertEquals(ArticleState.BlockedShowSubscribePackagesError, articleState("a10007")) // no store here: Play lists no packages
    }

    @Test
    fun aMeteredArticleAsksALoggedOutReaderToRegisterOrLogIn() {
        // The predicate waits for this exact state, so earlier blocked states are skipped.
        assertEquals(ArticleState.BlockedShowMeteringRegisterOrLogIn, articleState("a10005") { it is ArticleState.BlockedShowMeteringRegisterOrLogIn })
    }

    @Test
    fun aMeteredArticleFollowsTheMeterForALoggedInReaderUpToTheLimitScreen() {
        val activity = start()
        // Registration opens straight from the manager, with no view tapped; the main looper is
        // idled so that the name fields exist before they are filled.
        GigyaManager.getInstance().showRegistrationDialog("", null, "test")
        val form = AppRun.form("Register")
        shadowOf(Looper.getMainLooper()).idle()
        AppRun.views(form.window!!.decorView, EditText::class.java).first { it.hint == "First name" }.setText("Meter")
        AppRun.views(form.window!!.decorView, EditText::class.java).first { it.hint == "Last name" }.setText("Reader")
        submit(form, "meter-${System.nanoTime()}@example.com", "meter-pass") // a new account: a meter of its own
        assertTrue(loggedIn())
        val first = articleState("a10005", activity) as ArticleState.NotBlockedShowMetering
        // The first metered read counts 1 of a limit of 3. The third article gives the soft nudge,
        // and the fourth goes to the limit screen.
        assertEquals(1 to 3, first.meteredAccessResponse.itemsUsed to first.meteredAccessResponse.itemsLimit)
        assertTrue(articleState("a10010", activity) is ArticleState.NotBlockedShowMetering)
        assertTrue(articleState("a10015", activity) is ArticleState.NotBlockedShowMeteringSoftNudge)
        activity.openArticleWithId("a10016", Bridge.RelatedArticleType.INLINE)
        // The limit screen replaces the article, so the test watches the navigation destination
        // instead of an article view model.
        AppRun.settle(15) { activity.navHostFragment.navController.currentDestination?.id == R.id.meteredContentLimitReachedFragment }
        val limit = AppRun.fragments(activity.navHostFragment).filterIsInstance<MeteredContentLimitReachedFragment>().single()
        assertTrue(limit.articleState.toString(), limit.articleState is ArticleState.BlockedShowMeteringExpiredPackagesError)
    }

    @Test
    fun aFreeArticleIsShownInFull() {
        // A predicate that is always true accepts the first state, because a free article stays
        // NotBlocked.
        assertEquals(ArticleState.NotBlocked, articleState("a10001") { true })
    }

    @Test
    fun theArchivesAskForLoginThenSendAnUnpaidReaderToTheSubscriptions() {
        val activity = start()
        val archives = more(activity).binding!!.btnArchives
        // The first tap while logged out brings the login form. The second tap, logged in but
        // without a subscription, navigates to the subscriptions screen.
        archives.performClick()
        submit(AppRun.form("Log in"), "reader@example.com", "reader-pass")
        assertTrue(loggedIn())
        archives.performClick()
        AppRun.settle(3)
        assertEquals(R.id.subscriptionsFragment, activity.navHostFragment.navController.currentDestination?.id)
    }

    @Test
    fun theEPaperButtonOffersTheReaderAppThenOpensItWithWhatFlipPayAnswers() {
        val activity = start()
        val more = more(activity).binding!!
        assertTrue(more.btnEpaper.isShown)
        assertEquals(activity.getString(R.string.label_epaper_download), more.tvEpaperButtonText.text.toString()) // reader app not installed
        val store = storeLink(activity, more.btnEpaper)
        // The store link is a market URI whose id parameter names the reader package; that package
        // is then installed so that the next tap opens it.
        assertEquals("market", store.data?.scheme)
        val reader = store.data!!.getQueryParameter("id")!!
        install(reader)

        val intent = openReader(activity, more.btnEpaper)
        assertEquals(reader, intent.`package`)
        assertTrue(AppRun.server.requests().any { it.startsWith("POST /flippay/api/access/inm/epaper/app/") }) // logged out: asked anonymously, as the code sends it
        assertEquals("" to "", intent.getStringExtra("username") to intent.getStringExtra("password")) // unpaid: no alias, no PIN
        // Once the reader is installed, the button label switches to the access text.
        assertEquals(activity.getString(R.string.label_epaper_access), more.tvEpaperButtonText.text.toString())
    }

    @Test
    fun aLoggedInSubscriberGetsTheReaderWithTheAliasAndPinFlipPayGives() {
        // Sets the e-paper access answer to access with an alias and a numeric pin; the intent has
        // to carry the pin as the string 4711.
        AppRun.server.answerFlipPayAccess("epaper/app/", """{"object":"access","access":true,"alias":"reader-7","pin":4711}""")
        try {
            val activity = start()
            logInByUserIcon(activity)
            val ePaper = more(activity).binding!!.btnEpaper
            install(storeLink(activity, ePaper).data!!.getQueryParameter("id")!!)
            val intent = openReader(activity, ePaper)
            // Logged in, the request path has no inm segment, unlike the anonymous request in the
            // test above.
            assertTrue(AppRun.server.requests().any { it.startsWith("POST /flippay/api/access/epaper/app/") })
            assertEquals("reader-7" to "4711", intent.getStringExtra("username") to intent.getStringExtra("password"))
        } finally {
            // Puts the default answer back, even when an assertion fails.
            AppRun.server.answerFlipPayAccess("epaper/app/", null)
        }
    }

    @Test
    fun homeDeliveryAsksForLoginThenLoadsTheShopWithTheFlipPayTokenAndKeepsThePromptForAnUnpaidReader() {
        val activity = start()
        val prompt = openBusiness(activity)
        // The prompt's link (its widget HTML) calls the bridge; Robolectric lays out no list items here, so it is called as the link does.
        assertTrue(prompt.widget!!.html.contains("homesubscriptions"))
        activity.openHomeDelivery(null, prompt.section)
        assertNull(shadowOf(activity).peekNextStartedActivity()) // logged out: only the login prompt
        submit(AppRun.form("Log in"), "reader@example.com", "reader-pass")
        // After login the app starts the home delivery screen by itself, without a second tap.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HomeDeliveryActivity::class.java.name, intent.component?.className)
        // The shadow only records the intent, so the activity is built from it here.
        val shop = Robolectric.buildActivity(HomeDeliveryActivity::class.java, intent).setup().get()
        val web = shop.findViewById<WebView>(R.id.wbHomeDelivery)
        // The page URL is set once the token request returns, so the test waits for the first
        // load.
        AppRun.settle { shadowOf(web).lastLoadedUrl != null }
        val token = runBlocking { SubscriptionRepository.getInstance().getFlipPayAuthToken() }
        val page = AppStateManager.getInstance().appConfig.value!!.homeDeliveryUrl
        // The expected URL has the config page, the access token, the consent notice turned off
        // and utm parameters, with the section service name URL-encoded, so business/ becomes
        // business%2F.
        assertEquals("$page?access_token=$token&didomiConfig.notice.enable=false&utm_source=app&utm_medium=shopfront_ad&utm_campaign=business%2F", shadowOf(web).lastLoadedUrl)
        assertTrue(token!!.startsWith("fp-"))

        // The home delivery access check runs after login; one more settle then lets its answer
        // reach the repository.
        AppRun.settle(5) { AppRun.server.requests().any { it.startsWith("POST /flippay/api/access/hd/app/") } }
        AppRun.settle(2)
        assertNull(SubscriptionRepository.getInstance().getHomeDeliverySubscription().value) // what the prompt shows on: no home delivery customer
    }

    @Test
    fun anExistingHomeDeliveryCustomerNoLongerGetsThePrompt() {
        // Answering access true to the home delivery check makes the repository hold a
        // subscription after login.
        AppRun.server.answerFlipPayAccess("hd/app/", """{"object":"access","access":true}""")
        try {
            val activity = start()
            logInByUserIcon(activity)
            AppRun.settle { SubscriptionRepository.getInstance().getHomeDeliverySubscription().value != null }
            assertNotNull(SubscriptionRepository.getInstance().getHomeDeliverySubscription().value) // the prompt hides on it
        } finally {
            // Puts the default answer back for the tests that follow.
            AppRun.server.answerFlipPayAccess("hd/app/", null)
        }
    }
}
