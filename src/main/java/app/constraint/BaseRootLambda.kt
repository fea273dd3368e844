/*
 * Draws three pieces side by side in a ConstraintLayout: the image from topImageResId pinned to
 * the parent's start, the image from bottomImageResId placed by ConstrainToParent, and a box
 * between them painted with a tiled bitmap brush. The box's constraints link its start to the
 * first image's end and its end to the last image's start, so its width is whatever gap the two
 * images leave.
 */
package app.constraint

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout

internal class BaseRootLambda(
    @DrawableRes private val topImageResId: Int,
    @DrawableRes private val brushImageResId: Int,
    @DrawableRes private val bottomImageResId: Int
) {

    @Composable
    fun Content(modifier: Modifier = Modifier) {
        ConstraintLayout(modifier) {
            // refRee is the middle box; the two image refs are also read by its constraint block.
            val (refTop, refRee, refBottom) = createRefs()

            Image(
                painter = painterResource(id = topImageResId),
                contentDescription = null,
                modifier = Modifier.constrainAs(refTop, ConstrainToParentStartTopBottom)
            )

            // Repeats horizontally, stretches the edge pixels vertically
            val brush = ImageBitmap.imageResource(id = brushImageResId).let { image ->
                remember(image) { ShaderBrush(ImageShader(image, TileMode.Repeated, TileMode.Clamp)) }
            }

            // Keyed on both refs, so one constraint object is reused across recompositions until a
            // ref changes.
            val constrainBetweenReferences = remember(refTop, refBottom) {
                ConstrainBetweenReferences(refTop, refBottom)
            }

            // The box has no content, so its size comes only from the fillToConstraints dimensions
            // in its constraints.
            Box(
                modifier = Modifier
                    .constrainAs(refRee, constrainBetweenReferences)
                    .background(brush)
            )

            Image(
                painter = painterResource(id = bottomImageResId),
                contentDescription = null,
                modifier = Modifier.constrainAs(refBottom, ConstrainToParent)
            )
        }
    }
}
