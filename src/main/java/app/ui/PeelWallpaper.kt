package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.constraint.Drawer
import kotlinx.coroutines.flow.MutableStateFlow

// The main screen's timer drawer: app.constraint.Drawer, opened by events (true) and by a swipe.
@Composable
fun PeelWallpaper(events: MutableStateFlow<Boolean>, drawer: @Composable () -> Unit, content: @Composable (Float) -> Unit) {
    Drawer(events, drawer) { progress ->
        // Once the drawer is closed (by hand too) the flow goes back to false, so the next tap opens it again.
        LaunchedEffect(progress == 0f) { if (progress == 0f) events.value = false }
        content(progress)
    }
}
