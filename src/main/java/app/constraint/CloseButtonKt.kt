package app.constraint

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lemo.lemofm.R
import ui.commons.clickableNoIndicator

@Composable
fun CloseButton(modifier: Modifier = Modifier, onClose: () -> Unit) {
    // This flag only chooses which image is drawn.
    var pushed by remember { mutableStateOf(false) }

    val ctx = LocalContext.current

    Box(modifier, contentAlignment = Alignment.TopStart) {
        val img = painterResource(
            if (pushed) {
                R.drawable.btn_close_down
            } else {
                R.drawable.btn_close
            }
        )

        // Taps run onClose through the gesture detector below, which consumes the touch before the
        // click modifier sees it; the click modifier's action still serves accessibility.
        val clicker = Modifier.clickableNoIndicator(onClick = onClose)

        // Shows the pressed image while a press is held
        Image(painter = img, null, modifier = clicker
            .pointerInput(Unit) {
                // tryAwaitRelease returns on release or cancellation, so the pressed image clears
                // either way.
                detectTapGestures(onTap = { onClose() }, onPress = {
                    pushed = true
                    tryAwaitRelease()
                    pushed = false
                })
            }
            .align(Alignment.CenterEnd)
            .padding(10.dp)
        )
    }
}
