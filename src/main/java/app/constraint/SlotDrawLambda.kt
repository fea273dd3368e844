/*
 * Packs several Compose callbacks into one class, with the constructor's variant choosing what
 * invoke does with its untyped argument. Size and layout variants write into the shared state: the
 * height, the width, the whole IntSize or the position in the parent. Variant 2 reads a number
 * back from that state as an offset. Any other variant treats the argument as a DrawScope and
 * draws paired tick marks from an IntSize read out of the same state. The state's stored type must
 * therefore match what the variant reads, and the argument must match the variant, or a cast
 * throws ClassCastException.
 */
package app.constraint

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

class SlotDrawLambda(
    private val state: MutableState<*>,
    private val variant: Int,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any =
        when (variant) {
            0 -> invoke(value as IntSize)
            1 -> {
                val coordinates = value as LayoutCoordinates
                val position = coordinates.positionInParent()
                @Suppress("UNCHECKED_CAST")
                val s = state as MutableState<Any?>
                s.value = position
                Unit
            }
            2 -> {
                val density = value as Density
                // The Density argument is not used, and the offset is the state's number truncated
                // to Int, so 12.7f gives IntOffset(12, 0).
                IntOffset((state.value as Number).toInt(), 0)
            }
            3, 4, 5 -> invoke(value as IntSize)
            else -> {
                val scope = value as DrawScope
                @Suppress("UNCHECKED_CAST")
                val mutableState = state as MutableState<IntSize>
                val size = mutableState.value
                // Nothing is drawn while the stored height is zero or less, so ticks wait until a
                // real size has been stored.
                if (size.height > 0) {
                    val width = size.width
                    val tickHeight = scope.run { 38.dp.toPx() }
                    val offset = scope.run { 0.dp.toPx() }
                    // Each entry from markOffsets gives one tick row, with one tick at the left
                    // edge and one at the right.
                    markOffsets().map { scope.run { it.toPx() } }.forEach { tickY ->
                        drawTick(scope, tickHeight, offset, tickY)
                        // The right tick ends flush with the right edge. For width 400px with 38dp
                        // at 2 px per dp (76px), it spans 324px to 400px.
                        drawTick(scope, tickHeight, width - tickHeight - offset, tickY)
                    }
                }
                Unit
            }
        }

    fun invoke(size: IntSize) {
        @Suppress("UNCHECKED_CAST")
        val s = state as MutableState<Any?>
        when (variant) {
            0 -> s.value = size.height
            3, 4 -> s.value = size.width
            else -> s.value = size
        }
    }

    companion object {
        // Dark line with a faint light line 1dp below it
        private fun drawTick(scope: DrawScope, length: Float, x: Float, y: Float) {
            scope.drawLine(
                color = Color(0x80000000),
                start = Offset(x, y),
                end = Offset(x + length, y),
                strokeWidth = scope.run { 1.dp.toPx() }
            )
            scope.drawLine(
                color = Color(0x14FFFFFF),
                start = Offset(x, y + scope.run { 1.dp.toPx() }),
                end = Offset(x + length, y + scope.run { 1.dp.toPx() }),
                strokeWidth = scope.run { 1.dp.toPx() }
            )
        }
    }
}
