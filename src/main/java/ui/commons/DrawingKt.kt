/*
 * Paints a drawable bitmap as a background tiled on both axes behind the modified element,
 * building the shader brush once per loaded image.
 */
package ui.commons

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.imageResource
import com.lemo.lemofm.R

@Composable
fun Modifier.drawDefaultBackground(): Modifier {
    val image = ImageBitmap.imageResource(R.drawable.bg_default_normal)
    // Keyed on the bitmap, so the shader is rebuilt only when a different image is returned.
    val brush = remember(image) {
        ShaderBrush(
            ImageShader(image = image, tileModeX = TileMode.Repeated, tileModeY = TileMode.Repeated)
        )
    }
    return this.background(brush)
}
