/*
 * Opens an article with a native video slot and follows its player. The media service is bound as
 * on a device and the article's HTML is loaded. The page's native-position report is then handed
 * by hand to its JavaScript interface, and the player view is found among the article fragment's
 * native views. A listener records the player's state codes, while the shared server's requests
 * and the stream URI are checked. The test taps pause and play, pauses and resumes the activity,
 * and closes the article to check that its player has left the service connection's listeners.
 */
package ie.brisavia

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.service.media.MediaBrowserService
import android.view.View
import com.dratarel.agno.agnoplayer.R
import com.dratarel.agno.agnoplayer.player.AgnoMediaPlayer
import com.dratarel.agno.agnoplayer.player.AgnoPlayerStateListener
import com.dratarel.agno.agnoplayer.player.ui.AgnoPlayerView
import com.dratarel.agno.agnoplayer.service.AgnoPlayerMediaService
import com.google.android.exoplayer2.ui.PlayerView
import ie.brisavia.fragment.BaseSingleArticleFragment
import ie.brisavia.webview.JSArticleWebView
import ie.brisavia.webview.NativeInsertJavascriptInterface
import ie.brisavia.webview.nativeviews.ArticleNativeAgnoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() {
            AppRun.server
            // Set before any test builds the app; the asserts below expect the player's config and
            // resolver requests on this server.
            System.setProperty("agnoplayer.host", AppRun.server.baseUrl())
        }
    }

    /** The host's part: binding the manifest's media browser service hands over the service's binder. */
    private fun bindMediaServiceAsTheDeviceDoes() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(MediaBrowserService.SERVICE_INTERFACE).setComponent(ComponentName(app, AgnoPlayerMediaService::class.java))
        // The service is created by Robolectric and its onBind binder is registered for this
        // intent, so binding with the same intent receives that binder.
        val service = Robolectric.buildService(AgnoPlayerMediaService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
    }

    @Test
    fun anArticleVideoShowsThePlayerWhichResolvesItsStreamFromTheServerPlaysAndPausesFromTheView() {
        bindMediaServiceAsTheDeviceDoes()
        // The server and its request log are shared by the class, so each check drops the requests
        // made before this start.
        val from = AppRun.server.requests().size
        val controller = AppRun.start()
        val activity = controller.get()
        AppRun.settle { AppRun.server.requests().drop(from).any { "GET /feed/home?" in it } }
        // The deep link reaches the running activity as a new intent.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("brisavia://open-article?id=a10004")))
        val html = { AppRun.views(activity.window.decorView, JSArticleWebView::class.java).firstNotNullOfOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data } }
        AppRun.settle { html()?.contains("article_native_agnoplayer") == true }
        val webView = AppRun.views(activity.window.decorView, JSArticleWebView::class.java).first { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("article_native_agnoplayer") == true }
        // The id the page gave the native video div; the position report must name the same id.
        val divId = Regex("""<div id="([^"]+)" class="article_native_agnoplayer"""").find(html()!!)!!.groupValues[1]
        // The page's script reports where its native divs are (Robolectric runs no JavaScript)
        (shadowOf(webView).getJavascriptInterface(NativeInsertJavascriptInterface.NAME) as NativeInsertJavascriptInterface)
            .updateNativePositions("""["{\"elementId\":\"$divId\",\"yPosition\":0,\"width\":360,\"classNames\":[\"article_native_agnoplayer\"],\"lazyLoad\":false}"]""")
        // Searches every fragment and its descendants for article fragments and their native
        // views. It expects at most one player, and gives null until the report has been handled
        // or after the article closes.
        val native = { activity.supportFragmentManager.fragments.flatMap { listOf(it) + AppRun.fragments(it) }.filterIsInstance<BaseSingleArticleFragment>()
            .flatMap { it.binding?.nativeAdViews?.values.orEmpty() }.filterIsInstance<ArticleNativeAgnoPlayer>().singleOrNull() }
        AppRun.settle { native() != null }
        // The private player field is read by reflection, so a state listener can be attached to
        // it.
        val media = ArticleNativeAgnoPlayer::class.java.getDeclaredField("agnoMediaPlayer").apply { isAccessible = true }.get(native()) as AgnoMediaPlayer
        // A copy-on-write list, so the test can read the states while the listener adds to them.
        val states = CopyOnWriteArrayList<Int>()
        media.addPlayerStateListener(object : AgnoPlayerStateListener { override fun onPlayerStateChange(state: Int) { states += state } })
        val playerView = AppRun.views(activity.window.decorView, AgnoPlayerView::class.java).single()
        assertTrue(playerView.isShown)
        val exo = { AppRun.views(playerView, PlayerView::class.java).single().player }
        AppRun.settle { 3 in states } // the first video starts by itself: buffering, then playing
        assertTrue(AppRun.server.requests().drop(from).any { it.startsWith("GET /static/configuration/player-config/") })
        assertTrue(AppRun.server.requests().drop(from).any { it.startsWith("GET /prod/cdn-resolver") })
        assertEquals(AppRun.server.baseUrl() + "/media/stream/vid20001.mkv", exo()!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(exo()!!.isPlaying)
        // The last two distinct states are buffering then playing.
        assertEquals(listOf(2, 3), states.distinct().takeLast(2))
        // The view's own pause and play controls, as a user taps them, reach the ExoPlayer and the state listeners
        val controls = playerView.findViewById<View>(R.id.exo_controller_placeholder)!!
        val pause = controls.findViewById<View>(R.id.exo_pause)!!
        val play = controls.findViewById<View>(R.id.exo_play)!!
        assertTrue(pause.isShown)
        // Cleared before each step, so the checks see only that step's state changes.
        states.clear()
        pause.performClick()
        AppRun.settle { 1 in states }
        assertEquals(listOf(1), states)
        assertFalse(exo()!!.isPlaying)
        assertTrue(play.isShown)
        play.performClick()
        AppRun.settle { 3 in states }
        // The list still holds the pause's 1 from before, followed by the 3 that play adds.
        assertEquals(listOf(1, 3), states)
        assertTrue(exo()!!.isPlaying)
        // The app going to the background pauses the video; coming back plays it again
        states.clear()
        // Moving the activity to paused is what stops the video.
        controller.pause()
        AppRun.settle { 1 in states }
        assertFalse(exo()!!.isPlaying)
        controller.resume()
        AppRun.settle { 3 in states }
        assertTrue(exo()!!.isPlaying)
        // Closing the article lets go of its player's listener on the shared service connection too
        val closed = native()!!
        activity.onBackPressedDispatcher.onBackPressed()
        AppRun.settle { native() == null }
        // Goes by reflection from the player to its service connection and that connection's
        // analytic event listeners.
        val connection = media.javaClass.getDeclaredField("connection").apply { isAccessible = true }.get(media)
        val listeners = connection.javaClass.getDeclaredField("analyticEventListeners").apply { isAccessible = true }.get(connection) as Collection<*>
        assertFalse(closed in listeners)
    }
}
