package ie.brisavia

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: the content stand-in server, then the app as the launcher starts it (or with
 * -Dlink=URL as a deep link, -Dpush=URL as a push tap); prints the screen's text and saves target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    @Test
    fun start() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        System.getProperty("link")?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        System.getProperty("push")?.let { intent.putExtra("airship_deeplink", it) }
        val activity = Robolectric.buildActivity(BrisaViaActivity::class.java, intent).setup().get()
        AppRun.settle(System.getProperty("seconds", "15").toInt())
        val root = activity.window.decorView
        println("---- screen ----")
        AppRun.screenText(root).forEach(::println)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- saved target/start.png ----")
    }
}
