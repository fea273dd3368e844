/*
 * Lays out a sound picker inside a ConstraintLayout scope supplied by the caller. It draws a back
 * screen image, a column of five channel items, an animated pin, and a front screen image that is
 * composed last. Every channel item receives the shared pinStartPosition state, and the pin's
 * target uses that state's y whenever a sound is selected. The pin is composed only after the
 * column has a measured height. The scope's helpers are reset first; if the helper hash then
 * differs from the value captured beforehand, onLayoutChanged is called. The file-level
 * suppression lets this code use internal library members such as helpersHashCode.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.lemo.lemofm.R
import app.model.ChannelInfo
import ui.commons.FontSizes.dpToPx
import ui.commons.FontSizes.pxToDp
import app.constraint.createChannelItem
import app.constraint.itemSize as PinBaseOffset
import app.constraint.monitorPadding as PinIdleOffset

@Composable
fun SoundPickerLayout(
    materialScope: ConstraintLayoutScope,
    onLayoutChanged: () -> Unit,
    soundType: ChannelInfo?,
) {
    with(materialScope) {
        // Captured before reset so that the check at the end compares this composition's helpers
        // against the previous ones.
        val helpersHashCode = this.helpersHashCode
        // Must run before createRefs so that references and helpers from the last composition are
        // cleared.
        reset()

        val (topRef, bottomRef, up, pinRef) = createRefs()
        Image(
            painter = painterResource(id = R.drawable.screen_bottom),
            contentDescription = null,
            modifier = Modifier
                .size(width = 140.dp, height = 212.dp)
                .constrainAs(topRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                },
            contentScale = ContentScale.FillBounds
        )

        // Passed to every channel item; its y sets the pin's target while a sound is selected.
        val pinStartPosition = remember { mutableStateOf(Offset.Zero) }
        // Stays 0 until the column is first measured, which keeps the pin out of the layout until
        // its resting position can be computed.
        var colHeight by remember { mutableStateOf(0) }
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .constrainAs(up) {
                    linkTo(
                        start = topRef.end,
                        end = parent.end
                    )
                }
                .then(Modifier.onSizeChanged { colHeight = it.height })

        ) {
            createChannelItem(
                soundType,
                pinStartPosition,
                R.string.sound_rainy,
                ChannelInfo.RAIN,
            )
            createChannelItem(
                soundType,
                pinStartPosition,
                R.string.sound_forest,
                ChannelInfo.FOREST,
            )
            createChannelItem(
                soundType,
                pinStartPosition,
                R.string.sound_campfire,
                ChannelInfo.FIRE,
            )
            createChannelItem(
                soundType,
                pinStartPosition,
                R.string.sound_airplane,
                ChannelInfo.AIRPLANE,
            )
            createChannelItem(
                soundType,
                pinStartPosition,
                R.string.sound_night,
                ChannelInfo.NIGHT,
            )
        }
        if (colHeight > 0) {
            // Both animations share this spring, so position and opacity settle together; a
            // damping ratio of 0.75 lets the spring overshoot slightly.
            val animationSpec = spring<Float>(dampingRatio = 0.75F, stiffness = 200.0F)
            val pinTop by animateFloatAsState(
                targetValue = if (soundType != null) {
                    // Example: with y at 300 px, a base offset of 48 px and 2 dp at 4 px, the
                    // target is 352 px.
                    pinStartPosition.value.y + dpToPx(PinBaseOffset) + dpToPx(2.dp)
                } else {
                    // With no selection, the pin rests below the column. Example: 48 + 600 + 32 −
                    // 40 gives 640 px.
                    dpToPx(PinBaseOffset) + colHeight + dpToPx(PinIdleOffset) - dpToPx(20.dp)
                },
                animationSpec = animationSpec,
                label = "pin-top"
            )
            val pinBreath by animateFloatAsState(
                targetValue = if (soundType != null) {
                    1.0F
                } else {
                    0.2F
                },
                animationSpec = animationSpec,
                label = "pin-alpha"
            )
            // Anchored to the parent's top-start corner and moved down by top padding, so pinTop
            // is in pixels and is converted back to dp.
            Image(
                painter = painterResource(id = R.drawable.pin),
                contentDescription = null,
                modifier = Modifier
                    .alpha(pinBreath)
                    .constrainAs(pinRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                    .padding(top = pxToDp(pinTop).dp)
            )
        }
        // Composed last, so it is drawn over the back image, the column and the pin; only its top
        // is constrained, to the back image's top.
        Image(
            painter = painterResource(id = R.drawable.screen_top),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(bottomRef) {
                    top.linkTo(topRef.top)
                },
            contentScale = ContentScale.FillBounds
        )

        // A changed hash means this composition created different helpers than the last one, and
        // the caller is notified.
        if (this.helpersHashCode != helpersHashCode) onLayoutChanged()
    }
}
