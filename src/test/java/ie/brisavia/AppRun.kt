package ie.brisavia

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import ie.brisavia.manager.AppStateManager
import ie.brisavia.stub.ContentServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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

    /** The views (or Compose roots) of [type] under [root], depth first. */
    fun <T : Any> views(root: View, type: Class<T>): List<T> =
        listOfNotNull(root.takeIf { type.isInstance(it) }?.let { type.cast(it) }) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), type) } else emptyList())

    /** The fragments under [root], depth first. */
    fun fragments(root: Fragment): List<Fragment> = root.childFragmentManager.fragments.flatMap { listOf(it) + fragments(it) }

    /** Taps the clickable Compose node under [view] that shows [label]. */
    fun tap(view: View, label: String) {
        val node = views(view, ViewRootForTest::class.java).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.first {
            SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The sign-in stand-in's form titled [title] now showing (the consent notice may show over it). */
    fun form(title: String): AlertDialog =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing && shadowOf(it).title == title }

    /** Fills the sign-in stand-in's open form [dialog] and sends it. */
    fun signIn(dialog: AlertDialog, email: String = "reader@example.com", password: String = "reader-pass") {
        shadowOf(Looper.getMainLooper()).idle()
        views(dialog.window!!.decorView, EditText::class.java).first { it.hint == "E-mail" }.setText(email)
        views(dialog.window!!.decorView, EditText::class.java).first { it.hint == "Password" }.setText(password)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}
