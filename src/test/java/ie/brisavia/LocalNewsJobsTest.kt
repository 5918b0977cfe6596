/*
 * Opens a section page from a view link and taps "Change area". It then picks the second entry of
 * the dialog that appears. It checks that the page's custom news provider then holds that area's
 * stories and not the other area's, and that the choice is kept in preferences under the local
 * news key. The provider is reached through the section's page state holder in the shown
 * fragment's view model.
 */
package ie.brisavia

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.fragment.SectionViewViewModel
import ie.brisavia.manager.AppStateManager
import ie.brisavia.util.Prefs
import ie.brisavia.widget.listitemprovider.CustomNewsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The local news picker, in a class of its own: its provider listens to the settings of the app it was made in. */
@RunWith(RobolectricTestRunner::class)
class LocalNewsJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    @Test
    fun localNewsPickerShowsTheChosenAreasFeedAndKeepsTheChoice() {
        val activity = AppRun.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsbrand.example/news/"))).get()
        AppRun.settle { activity.navHostFragment.navController.currentDestination?.id == R.id.sectionViewFragment &&
            "Change area" in AppRun.screenText(activity.window.decorView) }
        // Counted before the tap, so the wait below can tell the area picker apart from any dialog
        // that was already shown.
        val shown = ShadowDialog.getShownDialogs().size
        AppRun.tap(activity.window.decorView, "Change area")
        AppRun.settle(5) { ShadowDialog.getShownDialogs().size > shown }
        val page = ViewModelProvider(activity.getCurrentFragment()!!)[SectionViewViewModel::class.java]
            .getSectionPageStateHolder(AppStateManager.getInstance().appConfig.value!!.sections[0])
        val provider = page.manager.value.providerList!!.filterIsInstance<CustomNewsProvider>().single()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The provider's articles fill only after the chosen area's feed is loaded, so the checks
        // wait for them.
        AppRun.settle { provider.articles.isNotEmpty() }
        assertTrue(provider.articles.any { it.headline == "Library extends weekend opening hours" })
        assertTrue(provider.articles.none { it.headline == "Harbour bridge reopens after six-month repair" })
        assertEquals("tag/southside/", Prefs.getCustomNewsKeyValue(RuntimeEnvironment.getApplication(), "local_news_option"))
    }
}
