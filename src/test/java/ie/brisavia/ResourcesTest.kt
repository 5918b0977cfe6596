/*
 * Checks under Robolectric that every generated view-binding class in two databinding source
 * folders inflates against a started host activity, and that every app activity declared in the
 * manifest, except BrisaViaActivity, starts from the intent the app builds for it and shows
 * content. Both tests call AppRun.start first: the bindings need that running host, and the
 * intents need the general config and article data that the server supplies after startup.
 */
package ie.brisavia

import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.ArticleList
import ie.brisavia.util.IntentBuilder
import ie.brisavia.util.JSONUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    companion object {
        /**
         * Reading AppRun.server once per class brings the server up before any test runs; the
         * value itself is thrown away.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    @Test
    fun everyBindingInflatesUnderTheAppTheme() {
        // The app's host activity: fragment containers in the layouts need a FragmentActivity that is the app's Bridge
        val host = AppRun.start().get()
        val inflater = host.layoutInflater
        // Class names come from the source file names: a file FooBinding.java in
        // com/dratarel/agno/agnoplayer/databinding becomes
        // com.dratarel.agno.agnoplayer.databinding.FooBinding. If a folder is absent, list()
        // returns null and the !! fails the test.
        val bindings = listOf("com/galverex/fhjjjn7In7fqJG2LHTv3LVLanX/databinding", "com/dratarel/agno/agnoplayer/databinding")
            .flatMap { dir -> File("src/main/java/$dir").list()!!.map { dir.replace('/', '.') + "." + it.substringBefore('.') } }
        // The fixed count shows that the listing found every binding, so adding or removing a
        // layout binding means changing 99.
        assertEquals(99, bindings.size)
        for (name in bindings) {
            val cls = Class.forName(name)
            // This finds the one-argument inflate(LayoutInflater) overload. Bindings that lack it
            // leave single null and fall through to the two-argument call below.
            val single = cls.methods.find { it.name == "inflate" && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java)) }
            val binding = try {
                single?.invoke(null, inflater) // <merge> layouts inflate into a parent instead
                    ?: cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, FrameLayout(inflater.context))
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // Reflection wraps whatever inflation throws, so this unwraps it and names the
                // failing binding in the message.
                throw AssertionError("$name: ${e.targetException}", e.targetException)
            }
            // getRoot is called by reflection because the binding classes share no type that this
            // test can use at compile time.
            assertNotNull(name, cls.getMethod("getRoot").invoke(binding))
        }
    }

    @Test
    fun everyManifestActivityStartsFromItsIntent() {
        val launcher = AppRun.start().get()
        // The cast expects the general config to be in the Fetched state once AppRun.start
        // returns; any other state fails here with a ClassCastException.
        val appConfig = (AppStateManager.getInstance().generalConfigState.value as AppStateManager.GeneralConfigState.Fetched).generalConfig.appConfig
        // The article is fetched from the server so that intents which need an Article carry a
        // real one; single() fails unless the response holds exactly one article.
        val json = URL(AppRun.server.baseUrl() + "/article?articleId=a10001").readText()
        val article = JSONUtils.convertToObject(json, ArticleList::class.java).articles.single()
        // The map is keyed by target class name, so two intents for the same activity would
        // collapse into one entry, and the set comparison below would then fail.
        val intents = listOf(
            IntentBuilder.createInternalBrowserIntent(launcher, AppRun.server.baseUrl() + "/pages/terms.html"),
            IntentBuilder.createMyAccountIntent(launcher, appConfig),
            IntentBuilder.createMediaGalleryIntent(launcher, 0, article, null, null),
            IntentBuilder.createHomeDeliveryIntent(launcher, article, null),
            IntentBuilder.createEPaperAccessIntent(launcher),
            IntentBuilder.createFeatureTipsIntent(launcher, 0),
            IntentBuilder.createDebugOptionsIntent(launcher),
            IntentBuilder.createLoggerIntent(launcher),
            Intent(launcher, PuzzleTestActivity::class.java),
        ).associateBy { it.component!!.className }
        // The prefix filter keeps only the app's own activities and drops those declared by
        // libraries.
        val declared = launcher.packageManager.getPackageInfo(launcher.packageName, PackageManager.GET_ACTIVITIES).activities!!.map { it.name }.filter { it.startsWith("ie.brisavia.") }
        // Every declared app activity except the launcher must have exactly one intent above, so a
        // new manifest activity fails this until an intent for it is added.
        assertEquals(declared.toSet() - BrisaViaActivity::class.java.name, intents.keys)
        for ((name, intent) in intents) {
            // Each activity is built from its own intent, and setup() runs it through create,
            // start and resume.
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<android.app.Activity>, intent).setup().get()
            // This lets two seconds of settling pass so that startup work posted to the looper
            // runs before the checks.
            AppRun.settle(2)
            if (name == DebugOptionsActivity::class.java.name) { assertTrue(activity.isFinishing); continue } // closes at once by design
            assertFalse(name, activity.isFinishing)
            // A non-null first child of the content frame shows that the activity set a content
            // view.
            assertNotNull(name, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        }
    }
}
