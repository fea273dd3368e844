package ui.commons

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Text sizes from design values, and conversions between dp and pixels. */
object FontSizes {
    fun sp(size: Float): TextUnit = size.sp
    fun sp(size: Int): TextUnit = sp(size.toFloat())

    @Composable
    fun dpToPx(dp: Dp): Float = with(LocalDensity.current) { dp.toPx() }

    /** Pixels as a dp value. */
    @Composable
    fun pxToDp(px: Float): Float = with(LocalDensity.current) { px.toDp().value }
}
