/*
 * Drives the app's More tab, its settings and About Us pages, the feature tips offer, the puzzles
 * screens and the debug, puzzle tester and logger activities. It checks which activity each button
 * starts and with which extras. Helpers start the app and wait for the bottom bar, open the More
 * host, read the destination a NavHostFragment currently shows and pick out dialogs belonging to
 * one activity. Several app starts can happen in one test and older dialogs stay in ShadowDialog's
 * list, so ownership is tested through each dialog's context chain. The consent SDK, the sign-in
 * manager and the logger outlive each app, so tests reset them.
 */
package ie.brisavia

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import ie.brisavia.fragment.MainFragment
import ie.brisavia.fragment.MoreAboutUsFragment
import ie.brisavia.fragment.MoreFragment
import ie.brisavia.fragment.MoreSettingsFragment
import ie.brisavia.fragment.PuzzleFragment
import ie.brisavia.fragment.PuzzleViewModel
import ie.brisavia.fragment.PuzzlesBrowserViewModel
import ie.brisavia.fragment.PuzzlesBrowserFragment
import ie.brisavia.manager.AppStateManager
import ie.brisavia.registration.GigyaManager
import ie.brisavia.util.IntentBuilder
import ie.brisavia.util.LogUtils
import ie.brisavia.util.Logger
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MoreJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    /** The consent stand-in outlives each test's app in this JVM and keeps its answer: forget it, so later tests are asked. */
    @After
    fun forgetConsentAnswer() {
        // Reads the SDK's private prefs field by reflection. If the value is not
        // SharedPreferences, the safe cast gives null and nothing is cleared. commit writes at
        // once, so the next test's start sees the empty store.
        val prefs = Didomi::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(Didomi.getInstance())
        (prefs as? SharedPreferences)?.edit()?.clear()?.commit()
    }

    /**
     * Returns only once the bottom bar has its "Sections" item, since openMore selects that item's
     * id.
     */
    private fun start(): BrisaViaActivity {
        val activity = AppRun.start().get()
        AppRun.settle { sectionsItem(activity) != null }
        return activity
    }

    /**
     * Null until the bottom navigation view exists and holds an item titled "Sections". The safe
     * calls let the wait in start poll without throwing while the layout is built.
     */
    private fun sectionsItem(activity: BrisaViaActivity) =
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.children?.firstOrNull { it.title == "Sections" }

    /** Taps "Sections" in the bottom bar and gives back the More host once its menu shows. */
    private fun openMore(activity: BrisaViaActivity): NavHostFragment {
        // Setting the selected item id goes through the bottom bar's own selection handling, as a
        // tap would.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = sectionsItem(activity)!!.itemId
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_more) as NavHostFragment
        // The host's view must be visible and the MoreFragment's root actually shown, not just
        // created. A fragment in a hidden host has a view that is not on screen.
        AppRun.settle { host.requireView().visibility == View.VISIBLE && (shown(host) as? MoreFragment)?.binding?.root?.isShown == true }
        return host
    }

    /**
     * The primary navigation fragment is the destination the host displays now, or null before its
     * first navigation.
     */
    private fun shown(host: NavHostFragment): Fragment? = host.childFragmentManager.primaryNavigationFragment

    /** Starts the app from a view intent for [link] and gives back the main host once [T]'s view shows. */
    private inline fun <reified T : Fragment> startFromLink(link: String): NavHostFragment {
        val main = AppRun.start(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get().navHostFragment
        // The safe cast to T keeps the wait going while any other destination is shown, so it ends
        // only once T's view exists.
        AppRun.settle(5) { (main.childFragmentManager.primaryNavigationFragment as? T)?.view != null }
        return main
    }

    /**
     * Throws if nothing is shown yet; callers use it only after startFromLink has waited for a
     * view.
     */
    private fun shownView(main: NavHostFragment) = main.childFragmentManager.primaryNavigationFragment!!.requireView()

    /**
     * Walks dialog.context, then each ContextWrapper's baseContext, and stops when a context is
     * not a wrapper. For example, a dialog made through a theme wrapper around activity yields the
     * wrapper, then activity, so the identity check gives true.
     */
    private fun ownedBy(dialog: Dialog, activity: Activity) =
        generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }

    /** The shown dialogs of [activity] that offer the feature tips. */
    private fun tipsOffers(activity: Activity) = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().filter {
        // Matched by message text rather than by being the latest dialog, since the consent notice
        // may be showing at the same time.
        ownedBy(it, activity) && it.findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.message_confirm_feature_tips_opening)
    }

    /**
     * Answers the consent notice when it asks (the consent stand-in keeps an earlier test's answer in this JVM,
     * and then asks no more); the tips are not offered while it asks.
     */
    private fun answerConsentNotice(activity: Activity, agree: Boolean) {
        // A local function, so that each call reads the latest dialog afresh; only a showing
        // dialog of this activity counts.
        fun notice() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && ownedBy(it, activity) }
        // First waits for either the notice or the tips offer. When the consent SDK already holds
        // an answer, no notice comes and the offer shows at once.
        AppRun.settle(5) { notice() != null || tipsOffers(activity).isNotEmpty() }
        notice()?.let {
            // While the notice asks, no tips offer may be up yet; the offer must come only after
            // the answer.
            assertTrue(tipsOffers(activity).isEmpty())
            it.getButton(if (agree) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        // Either way, returns only once the offer shows, so callers can take it with single().
        AppRun.settle(5) { tipsOffers(activity).isNotEmpty() }
    }

    /**
     * Throws if the app config has not been loaded, so it is only called after the app has
     * started.
     */
    private fun config() = AppStateManager.getInstance().appConfig.value!!

    @Test
    fun settingsOpenConsentPreferencesTermsPrivacyAndNotificationSettings() {
        val activity = start()
        val host = openMore(activity)
        (shown(host) as MoreFragment).binding.extras.btnSettings.performClick()
        // Settings opens inside the More host, so the wait is on its shown destination rather than
        // on a new activity.
        AppRun.settle(5) { shown(host) is MoreSettingsFragment && shown(host)?.view != null }
        val settings = (shown(host) as MoreSettingsFragment).binding

        settings.btnAdPrivacy.performClick()
        // The ad privacy button shows a dialog in this activity instead of starting one.
        assertEquals("Privacy preferences", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        settings.btnTermsOfUse.performClick()
        // nextStartedActivity takes the oldest started intent off the queue, so each button's
        // intent is read right after its click and in order.
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(WebBrowserActivity::class.java.name, terms.component?.className)
        assertEquals(config().termsAndConditionsUrl, terms.getStringExtra("url"))

        settings.btnPrivacyStatement.performClick()
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(WebBrowserActivity::class.java.name, privacy.component?.className)
        assertEquals(config().privacyPolicyUrl, privacy.getStringExtra("url"))

        settings.btnNotificationSettings.performClick()
        val notifications = shadowOf(activity).nextStartedActivity
        // Notification settings open the system's per-app screen, keyed by this app's package
        // name.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals(activity.packageName, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun aboutUsOpensItsPagesAndGetInTouchWritesTheFeedbackMail() {
        val activity = start()
        val host = openMore(activity)
        val more = (shown(host) as MoreFragment).binding
        assertEquals(View.VISIBLE, more.extras.btnAboutUs.visibility)

        more.extras.btnGetInTouch.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The feedback mail goes to exactly one address, the one in the feedback_mail resource.
        assertEquals(listOf(activity.getString(R.string.feedback_mail)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("7.9.0 (3872)"))

        more.extras.btnAboutUs.performClick()
        AppRun.settle(5) { shown(host) is MoreAboutUsFragment && shown(host)?.view != null }
        val about = (shown(host) as MoreAboutUsFragment).binding
        // Each About Us button is paired with the config URL it must hand to the in-app browser.
        val pages = listOf(about.btnOurStory to config().aboutUsOurStoryUrl, about.btnOurJournalism to config().aboutUsOurJournalismUrl,
            about.btnCorpSocialResp to config().aboutUsCorporateUrl, about.btnContactUs to config().aboutUsContactUsUrl)
        for ((button, url) in pages) {
            button.performClick()
            val page = shadowOf(activity).nextStartedActivity
            assertEquals(WebBrowserActivity::class.java.name, page.component?.className)
            assertEquals(url, page.getStringExtra("url"))
            // The default of false makes a page started without inject_consent fail the check.
            assertTrue(page.getBooleanExtra("inject_consent", false))
        }
    }

    @Test
    fun featureTipsAreOfferedOnceAfterConsentAndAgainFromMore() {
        val activity = start()
        // Agreeing lets the app offer the tips on this first start.
        answerConsentNotice(activity, agree = true)
        val offer = tipsOffers(activity).single()
        assertTrue(offer.isShowing)
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Peeks rather than takes, so the intent is still queued for the read below.
        AppRun.settle(3) { shadowOf(activity).peekNextStartedActivity() != null }
        val tips = shadowOf(activity).nextStartedActivity
        assertEquals(FeatureTipsActivity::class.java.name, tips.component?.className)
        // The started intent is built into a real activity to check that its pager has one page
        // per entry of the descriptions array.
        val tipsActivity = Robolectric.buildActivity(FeatureTipsActivity::class.java, tips).setup().get()
        assertEquals(activity.resources.getStringArray(R.array.feature_tips_descriptions).size, tipsActivity.pager.adapter!!.count)

        // From More the tips can be opened again at any time, without an offer.
        val more = (shown(openMore(activity)) as MoreFragment).binding
        more.extras.btnFeatureTips.performClick()
        assertEquals(FeatureTipsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun featureTipsAreNotOfferedOnALaterStart() {
        val first = start()
        answerConsentNotice(first, agree = false)
        // Declines the offer on the first start, so the second start below must not show it again.
        tipsOffers(first).single().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val later = start()
        // With no condition, this just lets the second start run, giving a wrongly made offer time
        // to appear.
        AppRun.settle(3)
        // tipsOffers keeps only dialogs owned by the later activity, so the first start's offer
        // does not count here.
        assertTrue(tipsOffers(later).isEmpty())
    }

    @Test
    fun aPuzzlesLinkListsTheConfigsPuzzlesAndOneAsksForLogin() {
        val main = startFromLink<PuzzlesBrowserFragment>("https://www.newsbrand.example/puzzles/")
        val browser = shownView(main)
        val grid = browser.findViewById<FlexboxLayout>(R.id.fblPuzzles)
        // The grid's children in layout order give the puzzle titles the config lists.
        assertEquals(listOf("Sudoku", "Crossword"), grid.children.map { it.findViewById<TextView>(R.id.tvPuzzle).text.toString() }.toList())
        // No reader is signed in, so the browser shows its log-in prompt.
        assertEquals(View.VISIBLE, browser.findViewById<View>(R.id.tvPuzzlesLogIn).visibility)

        grid.getChildAt(0).performClick()
        AppRun.settle(5) { (main.childFragmentManager.primaryNavigationFragment as? PuzzleFragment)?.view != null }
        val puzzle = shownView(main)
        // Without a login, the puzzle's web view stays hidden and the subscription layout offers
        // its own log-in link.
        assertEquals(View.GONE, puzzle.findViewById<WebView>(R.id.webviewPuzzle).visibility)
        puzzle.findViewById<View>(R.id.lSubscriptionRequired).findViewById<View>(R.id.tvPuzzlesLogIn).performClick()
        val login = ShadowAlertDialog.getLatestAlertDialog()!!
        assertEquals("Log in", shadowOf(login).title)
    }

    @Test
    fun aPuzzlesLinkOpensThatPuzzleLockedForALoggedInReaderWithoutSubscription() {
        val main = startFromLink<PuzzleFragment>("https://www.newsbrand.example/puzzles/crossword/")
        // The link's path alone selects the puzzle in the store.
        assertEquals("Crossword", PuzzlesBrowserFragment.PuzzleStore.selectedPuzzle?.title)
        val puzzle = shownView(main)
        val logIn = puzzle.findViewById<View>(R.id.lSubscriptionRequired).findViewById<View>(R.id.tvPuzzlesLogIn)
        logIn.performClick()
        try {
            AppRun.signIn(ShadowAlertDialog.getLatestAlertDialog()!!)
            // After sign-in the log-in link hides. The account has no subscription, so the locked
            // layout stays and the web view stays hidden.
            AppRun.settle(10) { logIn.visibility == View.GONE }
            assertEquals(View.GONE, logIn.visibility)
            assertEquals(View.VISIBLE, puzzle.findViewById<View>(R.id.lSubscriptionRequired).visibility)
            assertEquals(View.GONE, puzzle.findViewById<WebView>(R.id.webviewPuzzle).visibility)
        } finally {
            GigyaManager.getInstance().logout("test", null) // the sign-in manager outlives this test's app
        }
    }

    @Test
    fun aPuzzleComesBackAfterTheKilledAppIsRestoredAndLeavingThePuzzlesKeepsNoneOfTheirListeners() {
        // The controller is kept so that the activity can be recreated below.
        val controller = AppRun.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsbrand.example/puzzles/crossword/")))
        AppRun.settle(5) { (controller.get().navHostFragment.childFragmentManager.primaryNavigationFragment as? PuzzleFragment)?.view != null }
        // a new process starts with the puzzle store empty
        PuzzlesBrowserFragment.PuzzleStore.selectedPuzzle = null
        PuzzlesBrowserFragment.PuzzleStore.puzzleConfig = null
        // recreate rebuilds the activity from its saved state. With the store empty, the puzzle
        // can only come back from that saved state.
        controller.recreate()
        val main = controller.get().navHostFragment
        AppRun.settle(5) { (main.childFragmentManager.primaryNavigationFragment as? PuzzleFragment)?.view != null }
        assertTrue("Crossword" in AppRun.screenText(controller.get().window.decorView))
        // back to the home page
        repeat(2) { controller.get().onBackPressedDispatcher.onBackPressed(); AppRun.settle(2) }
        // Two back presses lead from the puzzle to the home destination.
        assertTrue(main.childFragmentManager.primaryNavigationFragment is MainFragment)
        // Reads the sign-in manager's private listeners by reflection. A listener whose enclosing
        // class is either puzzle view model would mean a left screen is still registered.
        val listeners = GigyaManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(GigyaManager.getInstance()) as Collection<*>
        assertTrue(listeners.none { it!!.javaClass.enclosingClass in listOf(PuzzleViewModel::class.java, PuzzlesBrowserViewModel::class.java) })
    }

    @Test
    fun debugOptionsCloseAtOnceAndPuzzleTesterLoadsTheChosenPuzzle() {
        val activity = start()
        val debug = Robolectric.buildActivity(DebugOptionsActivity::class.java, IntentBuilder.createDebugOptionsIntent(activity)).setup().get()
        // The debug options activity finishes during setup itself.
        assertTrue(debug.isFinishing)

        val tester = Robolectric.buildActivity(PuzzleTestActivity::class.java, Intent(activity, PuzzleTestActivity::class.java)).setup().get()
        val spinner = tester.findViewById<Spinner>(R.id.spinnerPuzzles)
        // Choosing position 2 makes the tester load that puzzle's embed URL into its web view; the
        // wait watches the shadow's last loaded URL.
        spinner.setSelection(2)
        AppRun.settle(3) { shadowOf(tester.findViewById<WebView>(R.id.webviewPuzzle)).lastLoadedUrl?.contains("pid=47") == true }
        assertEquals(9, spinner.adapter.count)
        assertEquals("https://www.pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=47&cs=26",
            shadowOf(tester.findViewById<WebView>(R.id.webviewPuzzle)).lastLoadedUrl)
    }

    @Test
    fun loggerShowsFiltersAndClearsTheLoggedMessages() {
        val activity = start()
        Logger.getInstance().setEnabled(true) // the app never turns its logger on; a debug session would
        try {
            // Two errors under different tags, so that the filter below can tell them apart.
            LogUtils.e("Feed", "timeout")
            LogUtils.e("Bookmarks", "disk full")
            val logger = Robolectric.buildActivity(LoggerActivity::class.java, IntentBuilder.createLoggerIntent(activity)).setup().get()
            val text = logger.findViewById<TextView>(R.id.loggerTextView)
            // Each logged line shows its tag and level in brackets before the message.
            assertTrue(text.text.contains("[Feed] [Error] timeout") && text.text.contains("disk full"))

            // The lower-case filter "feed" still matches the tag "Feed", as the asserts below
            // require.
            logger.findViewById<EditText>(R.id.loggerFilterEditText).setText("feed")
            logger.findViewById<View>(R.id.loggerFilterButton).performClick()
            assertTrue(text.text.contains("timeout"))
            assertFalse(text.text.contains("disk full"))

            logger.findViewById<View>(R.id.loggerClearButton).performClick()
            // Clearing empties the shown text entirely.
            assertEquals("", text.text.toString())
        } finally {
            // The logger singleton outlives this test's app, so it is cleared and switched off
            // even when an assert fails.
            Logger.getInstance().clear()
            Logger.getInstance().setEnabled(false)
        }
    }
}
