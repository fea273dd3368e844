package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lemo.lemofm.R
import kotlin.math.abs
import ui.commons.FontSizes
import util.Utils

/**
 * Takes slots as fractions of the span given by x.range, so a slot's position is range.start plus
 * the span times its fraction. The background's measured size goes to WidthBoundsUpdater, drags on
 * the knob go to PointerDragDetectCoroutine, and a coroutine relaunched on each new range runs
 * OffsetSnapCoroutine. All three share x, and the snap coroutine also shares nextIndex. Each
 * composition derives a slot index from x. When that index changes, it updates nextIndex, calls
 * onSlotChanged and vibrates. The fill width and the lit knob's opacity follow x.
 */
@Composable
fun SlotsProgressBar(
    modifier: Modifier = Modifier,
    slots: List<Float> = emptyList(),
    selectedIndex: Int = if (slots.isEmpty()) -1 else 0,
    isGold: Boolean = false,
    onSlotChanged: (Int) -> Unit
) {
    val xMin = FontSizes.dpToPx(14.dp)
    val xMax = FontSizes.dpToPx(24.dp)
    // xRange is the dpToPx result for 14dp minus the one for 24dp. It serves both as x's starting
    // value and as the zero point of the lit knob's fade.
    val xRange = xMin - xMax

    val x = remember { Animatable(xRange) }
    // remember has no key, so a later selectedIndex passed by the caller is ignored once this
    // state exists.
    val nextIndex = remember { mutableStateOf(selectedIndex) }

    // LaunchedEffect cancels and restarts this block whenever x.range changes, so the snap
    // coroutine always sees the current bounds.
    LaunchedEffect(x.range) {
        OffsetSnapCoroutine(x, slots, nextIndex)(this)
    }

    // Slot the knob sits on, or the last slot it passed on its way from the current one; -1 if none
    val resultIndex = run {
        if (nextIndex.value in slots.indices) {
            val range = x.range
            if (range != null) {
                val shiftPercentage = slots[nextIndex.value]
                val shift = (range.endInclusive - range.start) * shiftPercentage
                val nearSlot = range.start + shift
                val slotPositions = slots.map { range.start + (range.endInclusive - range.start) * it }
                // Snapping counts only within 1dp of a slot, and the lowest index wins if several
                // match.
                val nearestSlotValue = slotPositions.indexOfFirst { abs(it - x.value) < FontSizes.dpToPx(1.dp) }
                val slot = when {
                    nearestSlotValue >= 0 -> {
                        Pair(slots[nearestSlotValue], nearestSlotValue)
                    }
                    else -> {
                        var thisSlot = Pair(nearSlot, nextIndex.value)
                        // Scanning runs toward x, so the last slot found between the current slot
                        // and x is the one passed last. With positions 0, 100, 200 and 300,
                        // current slot 1 and x at 250, slots 1 and 2 match and 2 is kept. With x
                        // at 150, the index stays 1.
                        slotPositions.withIndex().let { if (x.value < thisSlot.first) it.reversed() else it }
                            .forEach { (surroundingSlotIndex, surroundingSlotValue) ->
                                val spread = thisSlot.first
                                // The test is inclusive on both ends and holds for either
                                // direction of movement.
                                if ((x.value <= surroundingSlotValue && surroundingSlotValue <= spread) || (spread <= surroundingSlotValue && surroundingSlotValue <= x.value))
                                    thisSlot = Pair(surroundingSlotValue, surroundingSlotIndex)
                            }
                        thisSlot
                    }
                }
                slot.second
            } else -1
        } else -1
    }

    // Updating nextIndex first makes the next composition compare against the new slot, so one
    // crossing does not fire onSlotChanged again.
    if (resultIndex >= 0 && resultIndex != nextIndex.value) {
        nextIndex.value = resultIndex
        onSlotChanged(resultIndex)
        Utils.vibrate(LocalContext.current)
    }

    Box(
        modifier = modifier.fillMaxWidth().wrapContentHeight()
    ) {
        // Box draws later children on top: base track, then the fill, then the shadow, then the
        // knob and its lit overlay.
        ThreePartBackground(
            R.drawable.progress_3base_left,
            R.drawable.progress_3base_med,
            R.drawable.progress_3base_right,
            Modifier.fillMaxWidth().align(Alignment.CenterStart).onSizeChanged(
                WidthBoundsUpdater(x, xRange, xMin, xMax)
            )
        )
        Row(
            modifier = Modifier.align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(if (isGold) R.drawable.progress_2left_gold else R.drawable.progress_2left_green),
                contentDescription = null
            )
            // The stretched middle piece makes the coloured fill grow with x.
            Image(
                painter = painterResource(if (isGold) R.drawable.progress_2med_gold else R.drawable.progress_2med_green),
                contentDescription = null,
                modifier = Modifier.width(FontSizes.pxToDp(x.value).dp - 0.dp),
                contentScale = ContentScale.FillBounds,
            )
        }
        ThreePartBackground(
            R.drawable.progress_1shadow_left,
            R.drawable.progress_1shadow_med,
            R.drawable.progress_1shadow_right,
            Modifier.fillMaxWidth().align(Alignment.CenterStart)
        )
        Image(
            modifier = Modifier.offset(x = FontSizes.pxToDp(x.value).dp).pointerInput(Unit) {
                PointerDragDetectCoroutine(x, slots, xRange)
            },
            painter = painterResource(R.drawable.plus_switch),
            contentDescription = null
        )
        // Opacity rises linearly from 0 at xRange to fully opaque 15dp past it. Halfway there,
        // 7.5dp, gives 0.5, and the value is capped at 1.
        Image(
            modifier = Modifier
                .offset(x = FontSizes.pxToDp(x.value).dp)
                .alpha(((FontSizes.pxToDp(x.value) - FontSizes.pxToDp(xRange)) / 15f).let { if (it > 1.0f) 1.0f else it }),
            painter = painterResource(if (isGold) R.drawable.plus_switch_on_gold else R.drawable.plus_switch_on_green),
            contentDescription = null
        )
    }
}
