/*
 * Shows a drawer docked past the right edge with full-size content over it, both moved by one
 * remembered Animatable. boundsCollectorJob is launched with the open flow and that Animatable,
 * while swipeToDismiss lets the user drag it. Measured drawer and content widths are kept in state
 * so later compositions pass real sizes to the modifier. The open fraction, the offset's magnitude
 * over the drawer width, is passed to content and drives one vibration per full open or close.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.flow.Flow
import util.Utils
import kotlin.math.absoluteValue

@Composable
fun Drawer(openFlow: Flow<Boolean>, drawerContent: @Composable () -> Unit, content: @Composable (Float) -> Unit) {
    val context = LocalContext.current
    val drawerWidth = remember { mutableStateOf(0) }
    val contentWidth = remember { mutableStateOf(0) }
    val animatable = remember { Animatable(0f) }
    // Keyed on the flow, so passing a different flow instance cancels and restarts the job; the
    // Animatable itself survives recomposition.
    LaunchedEffect(openFlow) {
        boundsCollectorJob(openFlow, animatable)
    }
    val fillModifier = Modifier.fillMaxSize()

    // Both widths are 0 until onSizeChanged fires, so the first composition gives swipeToDismiss
    // zero bounds, and a recomposition follows measurement.
    val drawerWidthPx = drawerWidth.value
    val contentWidthPx = contentWidth.value
    // The drawer width becomes maxOffset and the content width becomes dismissThreshold.
    Box(modifier = fillModifier.swipeToDismiss(animatable, drawerWidthPx, contentWidthPx)) {
        // Offsetting by the drawer's width pushes the drawer past the right edge until content
        // slides left.
        val drawerModifier = Modifier.fillMaxHeight().align(Alignment.CenterEnd).offset { IntOffset(drawerWidth.value, 0) }.onSizeChanged { drawerWidth.value = it.width }
        Box(modifier = drawerModifier) {
            drawerContent()
        }
        // Records whether the open vibration has fired. The 0.02–0.98 gap keeps small jitter from
        // toggling it.
        val vibratedOpen = remember {
            mutableStateOf(false)
        }

        // Declared after the drawer, so this content box is drawn on top of it.
        Box(modifier = Modifier.fillMaxSize().onSizeChanged { contentWidth.value = it.width }) {
            // The zero check avoids dividing by an unmeasured width. Example: width 300 and offset
            // -150 give 0.5.
            val percentage = if (drawerWidth.value != 0) {
                animatable.value.absoluteValue / drawerWidth.value
            } else 0f
            // Vibrate once when the drawer becomes fully open and once when it becomes fully closed
            if (!vibratedOpen.value && percentage > 0.98f) {
                Utils.vibrate(context)
                vibratedOpen.value = true
            } else if (vibratedOpen.value && percentage < 0.02f) {
                Utils.vibrate(context)
                vibratedOpen.value = false
            }
            content(percentage)
        }
    }
}
