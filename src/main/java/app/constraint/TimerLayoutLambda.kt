/*
 * Draws a countdown timer panel inside a ConstraintLayout scope: a background image, a title, an
 * mm:ss readout, a marked progress track and a draggable indicator built from stacked images.
 * remainingMillisState drives the readout text and the fades of two indicator images, while
 * progressAnimatable drives the indicator's vertical placement and image offsets. The track's
 * measured size is passed to BoundsUpdater with knobRest, and pointer input on the halo image is
 * handled by PointerGestureLoop with the same shared states. Each pass must reset the scope before
 * creating references and compare the helpers hash afterwards, so onLayoutChanged runs only when
 * helpers changed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.ui.SettingsLambdas
import com.lemo.lemofm.R
import kotlin.jvm.internal.Lambda
import app.theme.AppFonts
import ui.commons.FontSizes

/**
 * Holds the state objects shared with the caller; invoke only reads them or hands them to
 * modifiers, effects and gesture handlers, so changes made elsewhere show up on the next
 * recomposition.
 */
class TimerLayoutLambda(
    val constraintScope: ConstraintLayoutScope,
    val onLayoutChanged: () -> Unit,
    val endTimeState: MutableState<Long>,
    val remainingMillisState: MutableState<Long>,
    val progressAnimatable: Animatable<Float, AnimationVector1D>,
    val knobRest: Float,
    val onSelected: (Long?, MutableState<Long>) -> Unit,
    val timeLeftRef: kotlin.jvm.internal.Ref.ObjectRef<MutableState<Long>>,
    val isPressed: MutableState<Boolean>,
) : Lambda<Unit>(2), @Composable () -> Unit {

    @Composable
    override fun invoke() {

        // Captured before reset so the value can be compared after every child has been
        // constrained.
        val hash = constraintScope.helpersHashCode
        // Clears the scope's references and helpers from the previous pass, so createRefs below
        // hands out a fresh set rather than adding to the old one.
        constraintScope.reset()

        // Nine references are destructured in one call; each is used by exactly one child below.
        val (
            topImageRef,
            titleRef,
            timeTextRef,
            bgProgressRef,
            indicatorRef,
            progressDividerRef,
            indicatorHaloRef,
            indicatorTrailRef,
            indicatorGlowRef
        ) = constraintScope.createRefs()

        Image(
            painter = painterResource(R.drawable.bg_right),
            contentDescription = null,
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = topImageRef,
                constrainBlock = FillHeightConstraints
            ) },
            contentScale = ContentScale.FillBounds
        )

        Text(
            text = stringResource(R.string.timer_title),
            color = Color.White,
            fontSize = FontSizes.sp(18),
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.family,
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = titleRef,
                constrainBlock = TopPaddedConstraints
            ) }
        )

        // Integer division and remainder split the millis, e.g. 125000 gives 2 minutes and (125000
        // % 60000) / 1000 = 5 seconds, shown as 02:05.
        val minutes = remainingMillisState.readMillis() / 60000
        val seconds = (remainingMillisState.readMillis() % 60000) / 1000
        // Used as the effect key below, so the ticker restarts whenever this value changes.
        val endTime = endTimeState.readTimeLeft()

        // Keyed on endTime, so the ticker coroutine is cancelled and relaunched only when
        // that value changes, not on every recomposition.
        LaunchedEffect(
            key1 = endTime,
            block = { countdownTicker(
                endTimeState,
                remainingMillisState
            ) }
        )

        Text(
            text = buildString {
                // The %02d format pads to two digits but does not cap them, so 6000000 ms is shown
                // as 100:00.
                append(String.format("%02d:%02d", minutes, seconds))
            },
            color = Color.White,
            fontSize = FontSizes.sp(14),
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.family,
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = timeTextRef,
                constrainBlock = BelowReferenceConstraints(titleRef)
            ) }.alpha(0.2f)
        )

        // The track's size comes from its constraints; each time it changes, BoundsUpdater
        // receives the new size together with progressAnimatable and knobRest.
        Box(
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = bgProgressRef,
                constrainBlock = ConstrainBelowReference(timeTextRef)
            ) }.onSizeChanged(
                BoundsUpdater(
                    progressAnimatable,
                    knobRest
                )
            )
        ) {
            Image(
                painter = painterResource(R.drawable.progress),
                contentDescription = null,
                contentScale = ContentScale.None,
                modifier = Modifier.composed(factory = SettingsLambdas.tickMarkModifier)
            )

            // Only indices 0, 2, 4 and 6 are read, so markOffsets must return at least seven
            // entries; the top label moves 5.dp down and the others 17.dp up from their marks.
            val markPositions = markOffsets()
            val labelInset = 17.dp

            MarkText("60 min", markPositions[0] + 5.dp)
            MarkText("40", markPositions[2] - labelInset)
            MarkText("20", markPositions[4] - labelInset)
            MarkText("OFF", markPositions[6] - labelInset)
        }

        // The animatable's pixel value is converted to dp and negated before it goes to
        // TopAnchorConstraint; a value of 0 gives a 0.dp top.
        val indicatorTop = -FontSizes.pxToDp(progressAnimatable.value)

        Image(
            painter = painterResource(R.drawable.progress_on2),
            contentDescription = null,
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = progressDividerRef,
                constrainBlock = BottomAnchorConstraint(bgProgressRef)
            ) }
        )

        val lineGradient = ImageBitmap.imageResource(R.drawable.progress_on1)
        // Keyed on the bitmap, so the shader brush is rebuilt only when a different bitmap is
        // returned; Clamp stretches the edge pixels sideways and Repeated tiles the image down the
        // bar's height.
        val brush = remember(lineGradient) {
            ShaderBrush(
                shader = ImageShader(
                    lineGradient,
                    TileMode.Clamp,
                    TileMode.Repeated
                )
            )
        }

        // The box has no content, so its size comes entirely from its constraints and the brush
        // fills that area.
        Box(
            modifier = with(constraintScope) { Modifier.background(brush).constrainAs(
                ref = indicatorRef,
                constrainBlock = TopAnchorConstraint(indicatorHaloRef, indicatorTop, progressDividerRef, bgProgressRef)
            ) }
        )

        // Read here during composition because the gesture handler below runs outside composition
        // and cannot read composition locals.
        val context = LocalContext.current

        Image(
            painter = painterResource(R.drawable.switch_off),
            contentDescription = null,
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = indicatorHaloRef,
                constrainBlock = ReferenceTopConstraint(bgProgressRef)
            ) }.offset(PixelOffsetProvider(progressAnimatable, 1))
                .pointerInput(
                    Unit,
                    PointerGestureLoop(
                        onSelected,
                        timeLeftRef,
                        isPressed,
                        endTimeState,
                        progressAnimatable,
                        context,
                        remainingMillisState
                    )
                )
        )

        // Fades between fully visible and hidden over 500 ms when the remaining time crosses zero.
        val alphaState = animateFloatAsState(
            targetValue = if (remainingMillisState.readMillis() > 0L) 1f else 0f,
            animationSpec = tween(500)
        )

        Image(
            painter = painterResource(R.drawable.switch_on01),
            contentDescription = null,
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = indicatorTrailRef,
                constrainBlock = WrapContentConstraints(indicatorHaloRef)
            ) }.offset(PixelOffsetProvider(progressAnimatable, 2))
                .alpha(alphaState.value)
                .wrapContentSize(unbounded = true)
        )

        // Alpha is remaining millis over 1200000 capped at 1, so 600000 ms gives 0.5 and 1200000
        // ms or more gives full opacity.
        Image(
            painter = painterResource(R.drawable.switch_on02),
            contentDescription = null,
            modifier = with(constraintScope) { Modifier.constrainAs(
                ref = indicatorGlowRef,
                constrainBlock = CenterOnReferenceConstraints(indicatorHaloRef)
            ) }.offset(PixelOffsetProvider(progressAnimatable, 3))
                .alpha(
                    (
                            remainingMillisState.readMillis().toFloat() / 1200000f
                            ).let { if (it > 1f) 1f else it })
        )

        // Let the layout know that its helpers changed during this pass
        if (constraintScope.helpersHashCode != hash) {
            onLayoutChanged()
        }
    }
}
