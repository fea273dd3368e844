package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The README's start command, not a test of the suite (surefire excludes it): starts the app in
 * Robolectric as a new user would (following the activities it starts), or the activity named by
 * -Dactivity alone, lets the main looper run, writes a PNG of the screen and prints its texts.
 * mvn test -Dtest=StartApp [-Dactivity=SettingsActivity] [-Dscreenshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-mdpi")
class StartApp {
    @Test
    fun start() {
        // Without a name it starts as a new user would, following the activities started on the way.
        val follow = System.getProperty("activity") == null
        val name = System.getProperty("activity") ?: "MainActivity"
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(),
            Class.forName(if ('.' in name) name else "com.lemo.lemofm.ui.activity.$name"))
        var activity: Activity? = null
        // frames advance with the clock only, so endless animations can't keep the looper busy
        ShadowChoreographer.setPaused(true)
        while (intent != null) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            // short steps with a real pause between them, so work on other threads (the product
            // query on Dispatchers.IO) lands on the main looper before the screen is drawn
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            println("== ${cls.simpleName}")
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?.takeIf { follow && it.component != null }
        }
        val root = activity!!.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot") ?: "target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        composeRoots(root).forEach { printTexts(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("text: $it") }
        node.children.forEach { printTexts(it) }
    }
}
