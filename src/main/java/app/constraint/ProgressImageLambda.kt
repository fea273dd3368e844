package app.constraint

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Forwards the captured drawables and modifier to ThreePartBackground each time it is invoked.
 */
class ProgressImageLambda(
    private val leftDrawable: Int,
    private val medDrawable: Int,
    private val rightDrawable: Int,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThreePartBackground(
            leftDrawable = leftDrawable,
            medDrawable = medDrawable,
            rightDrawable = rightDrawable,
            modifier = modifier,
        )
    }
}
