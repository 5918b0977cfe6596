/*
 * Checks in a Robolectric run that the home screen's view and, after consent and a deep link to a
 * paid article, the article's view and its paywall event reach the tracking server. Each post is
 * recorded as a path and a data layer. The test checks the data layer's fields and that the view
 * and the event share one session id.
 */
package ie.brisavia

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import ie.brisavia.manager.AppStateManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TrackingJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    /** The tracking posts since [from], as (path, data layer). */
    private fun posts(from: Int) = AppRun.server.events().drop(from).map { it.substringBefore(' ') to JSONObject(it.substringAfter(' ')) }

    @Test
    fun aScreenViewAndAnEventReachTheTrackingServerWithTheSdksDataLayer() {
        // Posts recorded before this test are counted and then skipped, so posts(from) sees only
        // the posts from this run.
        val from = AppRun.server.events().size
        val controller = AppRun.start()
        AppRun.settle(10) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        AppRun.settle(10) { posts(from).any { it.first == "/tracking/prod/indo/view" } }
        // The first view post after start is the home screen's, which is sent before the consent
        // notice has been answered.
        val home = posts(from).first { it.first == "/tracking/prod/indo/view" }.second
        assertEquals("sectionoverview", home.getString("pagetype"))
        assertFalse(home.getBoolean("consentcookies")) // no answer to the consent notice yet
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // Agree
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("brisavia://open-article?id=a10007"))) // a paid article
        // The article's view and the wall's event are sent apart, so either may arrive first
        AppRun.settle(15) { posts(from).any { it.first == "/tracking/prod/indo/event" } && posts(from).any { it.first == "/tracking/prod/indo/view" && it.second.has("articleid") } }
        // last is used because the home screen's view also matches this path, and the article's
        // view is sent after it.
        val view = posts(from).last { it.first == "/tracking/prod/indo/view" }.second
        val event = posts(from).last { it.first == "/tracking/prod/indo/event" }.second
        // Keys and expected values pair up by position, and consentcookies is now true because
        // Agree was clicked.
        assertEquals(listOf("a10007", "paywall", "7.9.0", "indo", true), listOf("articleid", "accesswalltype", "appversion", "brandcode", "consentcookies").map { view.get(it) })
        assertEquals(listOf("wall", "show", "paywall", "a10007", true), listOf("eventcategory", "eventaction", "eventlabel", "articleid", "consentcookies").map { event.get(it) })
        assertEquals(view.getString("sessionid"), event.getString("sessionid"))
    }
}
