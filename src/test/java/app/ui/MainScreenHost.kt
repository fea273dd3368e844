/*
 * Prepares the main screen for Compose UI tests. A JUnit rule sets up shared state before the
 * activity starts, and a helper finds the bounds of nodes by the class name of a modifier. The
 * file-level suppression lets the helper reach LayoutNode and getModifierInfo, which are internal
 * to Compose UI.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import app.playback.AmbientPlayback
import app.player.PlayerBinder
import app.player.PlayerService
import app.session.SessionPrefs
import com.lemo.lemofm.R
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** What the host does before the main screen starts: walkthrough and timer guide seen, the player service bound, the sounds known. */
class MainScreenHost : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The preferences must be in place before the flags below are written and before
        // MainActivity reads welcomeShowed.
        SessionPrefs.preferences = app.getSharedPreferences("session", Context.MODE_PRIVATE)
        SessionPrefs.welcomeShowed = true
        SessionPrefs.timerGuideShowed = true
        // Clears playback left from an earlier test, so tests that expect nothing playing start
        // from null.
        AmbientPlayback.player = null
        AmbientPlayback.channel = null
        val service = Robolectric.setupService(PlayerService::class.java)
        // Robolectric returns this binder to any bindService for PlayerService, so MainActivity's
        // connection receives a PlayerBinder wrapping the set-up service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), PlayerBinder(service))
        listOf(R.raw.rainyday, R.raw.forest, R.raw.campfire, R.raw.airplane, R.raw.night).forEach {
            // Registers each sound's resource URI with a 60 000 ms duration and no preparation
            // delay, so the shadow media player can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$it"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
    }
}

/** The bounds of the screen's nodes that carry a modifier of the class named [modifier]. */
fun ComposeTestRule.boundsOf(modifier: String): List<Rect> {
    val found = mutableListOf<Rect>()
    fun walk(node: LayoutNode) {
        // Compares simple class names, so for example "PointerInteropFilter" matches every node
        // carrying a modifier of that class.
        if (node.getModifierInfo().any { it.modifier.javaClass.simpleName == modifier }) found += node.coordinates.boundsInRoot()
        node.children.forEach { walk(it) }
    }
    // Depth-first walk from the root layout node, visiting children in order.
    walk(onRoot().fetchSemanticsNode().layoutInfo as LayoutNode)
    return found
}
