/*
 * Starts the app from its launcher intent and checks the first start end to end. The general
 * config must reach Fetched, and the home feed must be requested from the server the class shares.
 * The consent dialog must be showing, and the first section's title must be on screen.
 */
package ie.brisavia

import android.content.Intent
import ie.brisavia.manager.AppStateManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    @Test
    fun launcherLoadsTheConfigShowsTheConsentNoticeAndTheFirstSectionsFeed() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(BrisaViaActivity::class.java, intent).setup().get()
        val state = AppStateManager.getInstance(activity.application).generalConfigState
        // The config fetch and the feed request finish on their own schedules, so the wait needs
        // both before the asserts read either.
        AppRun.settle { state.value is AppStateManager.GeneralConfigState.Fetched && AppRun.server.requests().any { "GET /feed/home?" in it } }
        assertTrue(state.value is AppStateManager.GeneralConfigState.Fetched)
        assertTrue(AppRun.server.requests().any { "GET /feed/home?" in it })
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true)
        assertTrue("Top Stories" in AppRun.screenText(activity.window.decorView))
    }
}
