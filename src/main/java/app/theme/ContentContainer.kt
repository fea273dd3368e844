package app.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import ui.commons.drawDefaultBackground

/** The wrapper of every screen: the app's theme and font over the default background. */
object ContentContainer {
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        MaterialTheme(typography = Typography(bodyLarge = TextStyle(fontFamily = AppFonts.family))) {
            Box(Modifier.fillMaxSize().drawDefaultBackground()) { content() }
        }
    }

    /** A part of a screen, dimmed while it is not [selected]. */
    @Composable
    fun Panel(selected: Boolean, content: @Composable () -> Unit) {
        Box(Modifier.alpha(if (selected) 1f else 0.3f)) { content() }
    }
}
