/*
 * Shows the bottom logo as a decorative, full-width image with fixed padding above and below.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lemo.lemofm.R

@Composable
fun LogoComposable() {
    // ContentScale.None draws the drawable unscaled, so a drawable wider than the full-width box
    // is clipped rather than shrunk.
    Image(
        painter = painterResource(id = R.drawable.logo_bottom),
        null,
        modifier = Modifier
            .padding(top = 82.dp, bottom = 64.dp)
            .fillMaxWidth(),
        contentScale = ContentScale.None
    )
}
