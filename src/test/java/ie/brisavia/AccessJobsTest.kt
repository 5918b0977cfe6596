package ie.brisavia

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.view.MenuItem
import android.widget.ListView
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import ie.brisavia.fragment.MoreFragment
import ie.brisavia.fragment.MeteredContentLimitReachedFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.galverex.app.R
import ie.brisavia.fragment.BaseSingleArticleFragment
import ie.brisavia.interfaze.Bridge
import ie.brisavia.manager.AppStateManager
import ie.brisavia.registration.GigyaManager
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccessJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    /** The sign-in manager outlives each test's app in this JVM. */
    @After
    fun logOut() { GigyaManager.getInstance().logout("test", null); AppRun.settle(1) }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): BrisaViaActivity {
        val activity = Robolectric.buildActivity(BrisaViaActivity::class.java, intent).setup().get()
        val state = AppStateManager.getInstance(activity.application).generalConfigState
        AppRun.settle { state.value is AppStateManager.GeneralConfigState.Fetched }
        return activity
    }

    private fun loggedIn() = AppStateManager.getInstance().loggedInStatus.value == true

    private fun fields(dialog: Dialog): List<EditText> {
        val out = mutableListOf<EditText>()
        fun walk(v: View) { if (v is EditText) out += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(dialog.window!!.decorView); return out
    }

    /** Fills the stand-in's open form and sends it. */
    private fun submit(dialog: Dialog, email: String, password: String) {
        shadowOf(Looper.getMainLooper()).idle()
        fields(dialog).first { it.hint == "E-mail" }.setText(email)
        fields(dialog).first { it.hint == "Password" }.setText(password)
        (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(3) { loggedIn() }
    }

    /** The stand-in's sign-in form now showing (the consent notice may show over it). */
    private fun form(title: String) = ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().last { it.isShowing && shadowOf(it).title == title }

    private fun all(root: Fragment): List<Fragment> = root.childFragmentManager.fragments.flatMap { listOf(it) + all(it) }

    private fun nav(activity: BrisaViaActivity) = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** Opens article [id] in [activity] and gives back the article state its view model settles on. */
    private fun articleState(id: String, activity: BrisaViaActivity = start(), settled: (ArticleState) -> Boolean = { it !is ArticleState.NotBlocked }): ArticleState? {
        activity.openArticleWithId(id, Bridge.RelatedArticleType.INLINE)
        fun vm() = all(nav(activity)).filterIsInstance<BaseSingleArticleFragment>().firstOrNull { it.mViewModel?.articleLiveData?.value?.id == id }?.mViewModel
        AppRun.settle(15) { vm()?.articleStateLiveData?.value.let { it != null && settled(it) } }
        AppRun.settle(1)
        return vm()?.articleStateLiveData?.value
    }

    /** Clicks the item titled [title] in the pop-up menu now showing (an androidx PopupMenu, which no shadow records). */
    private fun clickPopupItem(title: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val global = Class.forName("android.view.WindowManagerGlobal")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        val lists = mutableListOf<ListView>()
        fun walk(v: View) { if (v is ListView) lists += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        roots.filterIsInstance<View>().forEach { walk(it) }
        val list = lists.last { l -> (0 until l.count).any { (l.getItemAtPosition(it) as? MenuItem)?.title == title } }
        val pos = (0 until list.count).first { (list.getItemAtPosition(it) as? MenuItem)?.title == title }
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos))
        AppRun.settle(1)
    }

    @Test
    fun theUserIconLogsInWithAStandInAccountRefusesAWrongPasswordAndLogsOut() {
        val activity = start()
        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        val form = form("Log in")
        submit(form, "reader@example.com", "wrong")
        assertTrue(form.isShowing)
        assertTrue(AppRun.screenText(form.window!!.decorView).contains("Invalid e-mail or password"))
        assertFalse(loggedIn())

        submit(form, "reader@example.com", "reader-pass")
        assertFalse(form.isShowing)
        assertTrue(loggedIn())
        assertEquals("reader@example.com", GigyaManager.getInstance().getUserEmail())
        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        clickPopupItem(activity.getString(R.string.label_my_account))
        assertEquals(MyAccountActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        clickPopupItem("Log out")
        AppRun.settle(3) { !loggedIn() }
        assertFalse(loggedIn())
        assertFalse(GigyaManager.getInstance().isLoggedIn())
    }

    @Test
    fun aPremiumArticleShowsItsPaywallToAReaderWithoutSubscription() {
        assertEquals(ArticleState.BlockedShowSubscribePackagesError, articleState("a10007")) // no store here: Play lists no packages
    }

    @Test
    fun aMeteredArticleAsksALoggedOutReaderToRegisterOrLogIn() {
        assertEquals(ArticleState.BlockedShowMeteringRegisterOrLogIn, articleState("a10005") { it is ArticleState.BlockedShowMeteringRegisterOrLogIn })
    }

    @Test
    fun aMeteredArticleFollowsTheMeterForALoggedInReaderUpToTheLimitScreen() {
        val activity = start()
        GigyaManager.getInstance().showRegistrationDialog("", null, "test")
        val form = form("Register")
        shadowOf(Looper.getMainLooper()).idle()
        fields(form).first { it.hint == "First name" }.setText("Meter")
        fields(form).first { it.hint == "Last name" }.setText("Reader")
        submit(form, "meter-${System.nanoTime()}@example.com", "meter-pass") // a new account: a meter of its own
        assertTrue(loggedIn())
        val first = articleState("a10005", activity) as ArticleState.NotBlockedShowMetering
        assertEquals(1 to 3, first.meteredAccessResponse.itemsUsed to first.meteredAccessResponse.itemsLimit)
        assertTrue(articleState("a10010", activity) is ArticleState.NotBlockedShowMetering)
        assertTrue(articleState("a10015", activity) is ArticleState.NotBlockedShowMeteringSoftNudge)
        activity.openArticleWithId("a10016", Bridge.RelatedArticleType.INLINE)
        AppRun.settle(15) { nav(activity).navController.currentDestination?.id == R.id.meteredContentLimitReachedFragment }
        val limit = all(nav(activity)).filterIsInstance<MeteredContentLimitReachedFragment>().single()
        assertTrue(limit.articleState.toString(), limit.articleState is ArticleState.BlockedShowMeteringExpiredPackagesError)
    }

    @Test
    fun aFreeArticleIsShownInFull() {
        assertEquals(ArticleState.NotBlocked, articleState("a10001") { true })
    }

    @Test
    fun theArchivesAskForLoginThenSendAnUnpaidReaderToTheSubscriptions() {
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).let { bar ->
            AppRun.settle { bar.menu.children.any { it.title == "Sections" } }
            bar.selectedItemId = bar.menu.children.first { it.title == "Sections" }.itemId
        }
        val more = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_more) as NavHostFragment
        AppRun.settle { (more.childFragmentManager.primaryNavigationFragment as? MoreFragment)?.binding?.root?.isShown == true }
        val archives = (more.childFragmentManager.primaryNavigationFragment as MoreFragment).binding!!.btnArchives
        archives.performClick()
        submit(form("Log in"), "reader@example.com", "reader-pass")
        assertTrue(loggedIn())
        archives.performClick()
        AppRun.settle(3)
        assertEquals(R.id.subscriptionsFragment, nav(activity).navController.currentDestination?.id)
    }
}
