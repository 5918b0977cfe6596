package ie.brisavia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import ie.brisavia.manager.AppStateManager
import ie.brisavia.stub.ContentServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** What the tests and the start share: the content stand-in server, letting the app settle, the screen's text. */
object AppRun {
    val server: ContentServer by lazy {
        ContentServer.start(0).also {
            System.setProperty("brisavia.configHost", it.baseUrl())
            System.setProperty("sharedsdk.glitr.host", it.baseUrl() + "/tracking")
            System.setProperty("agnoplayer.host", it.baseUrl())
        }
    }

    /** Starts the app as a new process would: its app-wide state object made anew for this test's application. */
    fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): ActivityController<BrisaViaActivity> {
        AppStateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val state = AppStateManager.getInstance(RuntimeEnvironment.getApplication()).generalConfigState
        return Robolectric.buildActivity(BrisaViaActivity::class.java, intent).setup()
            .also { settle { state.value is AppStateManager.GeneralConfigState.Fetched } }
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads), at most [seconds]. */
    fun settle(seconds: Int = 20, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** The text that the views and the Compose nodes under [root] show, in order. */
    fun screenText(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewRootForTest) v.measureAndLayoutForTest()
            if (v is ViewRootForTest) v.semanticsOwner.getAllSemanticsNodes(true).forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
