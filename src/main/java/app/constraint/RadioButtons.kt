/*
 * Draws one animated toggle button of a row inside a ConstraintLayout, plus a host composable and
 * a helper that builds per-item references. RadioButton keeps a four-value RadioState, which it
 * hands to the drag and press handlers and which follows the selected flag only while it holds one
 * of the two UP values. Each visual layer (shadow, pressed and normal backgrounds, off icon, on
 * icon, light) reads an animated alpha or scale whose target and duration are picked per state.
 * The icon slots at the top group each item's drawables, with 0 marking a missing one.
 */
package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

import app.model.ChannelInfo
import com.lemo.lemofm.R

val rainIcons = FrameItemSlot(R.drawable.rain,R.drawable.rain_on,R.drawable.rain_light)
val fireIcons = FrameItemSlot(R.drawable.bornfire,R.drawable.bornfire_on,R.drawable.bornfire_light)
val forestIcons = FrameItemSlot(R.drawable.forest,R.drawable.forest_on,R.drawable.forest_light)
val airplaneIcons = FrameItemSlot(R.drawable.airplane_normal,R.drawable.airplane_on,R.drawable.airplane_light)
val nightIcons = FrameItemSlot(R.drawable.night,R.drawable.night_on,R.drawable.night_light)
/**
 * The zeros mark missing drawables; RadioButton tests res.on and res.light against 0 and then
 * draws a fallback image at alpha 0.
 */
val settingIcons = FrameItemSlot(R.drawable.setting,0, 0)

/**
 * Draws one button and its layers against self's references, placing it after previous (nullable)
 * and passing onSelectionChange and the shared state to the touch handlers; pos picks the
 * background drawable variant.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ConstraintLayoutScope.RadioButton(
    pos: ItemPosition,
    res: FrameItemSlot,
    selected: Boolean,
    enabled: Boolean,
    previous: FrameItem?,
    self: FrameItem,
    next: FrameItem?,
    onSelectionChange: (Boolean) -> Boolean,
) {
    // remember keeps this one MutableState across recompositions, and the same object is handed to
    // dragGestures and PressGestureHandler, so their writes drive every animation below.
    val currentState = remember { mutableStateOf(RadioState.TURN_OFF_UP) }
    // While released, follow selection changes made from outside
    currentState.value = when {
        // Only the UP values sync with selected; while in a DOWN value a change of selected is
        // ignored until the state is back in an UP value. E.g. TURN_OFF_UP with selected = true
        // becomes TURN_ON_UP in this same composition.
        currentState.value == RadioState.TURN_OFF_UP && selected -> RadioState.TURN_ON_UP
        currentState.value == RadioState.TURN_ON_UP && !selected -> RadioState.TURN_OFF_UP
        else -> currentState.value
    }

    // Each animation below takes both its target and its tween length from the new state, and
    // restarts from its current value when the state changes. Trace for an outside select
    // (TURN_OFF_UP to TURN_ON_UP): iconSize goes 0.9 to 1, iconOffAlpha 1 to 0 and iconOnAlpha 0
    // to 1, all over 700 ms, while iconLightAlpha goes 0 to 1 over 2000 ms.
    val iconSize by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0.9f
            RadioState.TURN_ON_UP -> 1f
            RadioState.TURN_OFF_DOWN -> 0.9f
            RadioState.TURN_ON_DOWN -> 1f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 300
            RadioState.TURN_ON_UP -> 700
            RadioState.TURN_OFF_DOWN -> 300
            RadioState.TURN_ON_DOWN -> 300
        }), label = "iconSize"
    )

    val iconOffAlpha by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 1f
            RadioState.TURN_ON_UP -> 0f
            RadioState.TURN_OFF_DOWN -> 0f
            RadioState.TURN_ON_DOWN -> 1f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 300
            RadioState.TURN_ON_UP -> 700
            // A 0 ms tween makes the value jump: entering TURN_OFF_DOWN hides the off icon at once
            // while the on icon fades in over 300 ms.
            RadioState.TURN_OFF_DOWN -> 0
            RadioState.TURN_ON_DOWN -> 300
        }), label = "iconOffAlpha"
    )

    val iconOnAlpha by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0f
            RadioState.TURN_ON_UP -> 1f
            RadioState.TURN_OFF_DOWN -> 1f
            RadioState.TURN_ON_DOWN -> 0f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0
            RadioState.TURN_ON_UP -> 700
            RadioState.TURN_OFF_DOWN -> 300
            RadioState.TURN_ON_DOWN -> 300
        }), label = "iconOnAlpha"
    )
    // Used in place of iconOnAlpha once the icon is fully shown
    val iconAlpha = remember { Animatable(1f) }
    // Keyed on the animated value, this effect is cancelled and relaunched whenever iconOnAlpha
    // changes, including each frame of its tween; derivedStateOf wraps the value as State for
    // AnimateAlphaLoop, which receives iconAlpha to drive.
    LaunchedEffect(iconOnAlpha) {
        AnimateAlphaLoop(derivedStateOf { iconOnAlpha }, iconAlpha)
    }

    val iconLightAlpha by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0f
            RadioState.TURN_ON_UP -> 1f
            RadioState.TURN_OFF_DOWN -> 1f
            RadioState.TURN_ON_DOWN -> 0f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0
            RadioState.TURN_ON_UP -> 2000
            RadioState.TURN_OFF_DOWN -> 0
            RadioState.TURN_ON_DOWN -> 300

        }),label = "iconLightAlpha"
    )

    // Used in place of iconLightAlpha once the light is fully shown
    val iconLightAlphaAnim = remember { Animatable(1f) }
    // Same pattern as above: relaunched on every change of iconLightAlpha, with animateBlinking
    // given the wrapped value and iconLightAlphaAnim.
    LaunchedEffect(iconLightAlpha) {
        animateBlinking(derivedStateOf { iconLightAlpha }, iconLightAlphaAnim)
    }

    // This and shadowAlpha reach 1 only in TURN_ON_DOWN; in the other three states the normal
    // background and the shadow are hidden.
    val bgNormalAlpha by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0f
            RadioState.TURN_ON_UP -> 0f
            RadioState.TURN_OFF_DOWN -> 0f
            RadioState.TURN_ON_DOWN -> 1f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 200
            RadioState.TURN_ON_UP -> 0
            RadioState.TURN_OFF_DOWN -> 0
            RadioState.TURN_ON_DOWN -> 300
        }),label = "bgNormalAlpha"
    )

    val bgNormalSize by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 1f
            RadioState.TURN_ON_UP -> 0.9f
            RadioState.TURN_OFF_DOWN -> 0.9f
            RadioState.TURN_ON_DOWN -> 1f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 500
            RadioState.TURN_ON_UP -> 700
            RadioState.TURN_OFF_DOWN -> 0
            RadioState.TURN_ON_DOWN -> 300
        }),label = "bgNormalSize"
    )

    val bgDownSize by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0.9f
            RadioState.TURN_ON_UP -> 1f
            RadioState.TURN_OFF_DOWN -> 0.9f
            RadioState.TURN_ON_DOWN -> 1f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
             RadioState.TURN_OFF_UP -> 0
             RadioState.TURN_ON_UP -> 300
             RadioState.TURN_OFF_DOWN -> 300
             RadioState.TURN_ON_DOWN -> 300
        }),label = "bgDownSize"
    )

    val shadowAlpha by animateFloatAsState(
        targetValue = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 0f
            RadioState.TURN_ON_UP -> 0f
            RadioState.TURN_OFF_DOWN -> 0f
            RadioState.TURN_ON_DOWN -> 1f
        },
        animationSpec = tween(durationMillis = when (currentState.value) {
            RadioState.TURN_OFF_UP -> 300
            RadioState.TURN_ON_UP -> 0
            RadioState.TURN_OFF_DOWN -> 0
            RadioState.TURN_ON_DOWN -> 300
        }),label = "shadowAlpha"
    )

    // Four refs for this button's own layers; the Box uses self.ref instead, and the ref named
    // bgNormal is given to the light image further down.
    val (bgDown,bgNormal,iconOff,iconOn) = createRefs()
    val context = LocalContext.current
    // Shadow layer, placed by ChannelMonitorConstraints against self and visible only through
    // shadowAlpha.
    Image(
        painter = painterResource(R.drawable.shadow),
        contentDescription = null,
        modifier = Modifier
            .constrainAs(bgDown, ChannelMonitorConstraints(self))
            .wrapContentSize(Alignment.TopCenter, true)
            .alpha(shadowAlpha)
    )

    // The Box holds both background layers and takes all touch input. pointerInput is keyed on
    // enabled, so the drag detector restarts when enabled flips.
    Box(
        modifier = Modifier
            .wrapContentSize(unbounded = true)
            .constrainAs(self.ref, StartAfterPreviousConstraint(previous))
            .pointerInput(enabled) { dragGestures(enabled, currentState) }
            .pointerInteropFilter(onTouchEvent = PressGestureHandler(enabled, onSelectionChange,context,currentState))
            .zIndex(1f)
    ){
        // The when is exhaustive over ItemPosition, so no default branch exists. ContentScale.None
        // draws at intrinsic size, so scale() alone sets the visible size; drawn first, this
        // pressed background sits beneath the normal one.
        Image(
            painter = painterResource(
                when (pos) {
                    ItemPosition.START -> R.drawable.btn_left_down
                    ItemPosition.CENTER -> R.drawable.btn_med_down
                    ItemPosition.END -> R.drawable.btn_right_down
                }
            ),
            contentDescription = null,
            modifier = Modifier.scale(bgDownSize).align(Alignment.Center),
            contentScale = ContentScale.None
        )

        Image(
            painter = painterResource(
                when (pos) {
                    ItemPosition.START -> R.drawable.btn_left
                    ItemPosition.CENTER -> R.drawable.btn_med
                    ItemPosition.END -> R.drawable.btn_right
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .alpha(bgNormalAlpha)
                .scale(bgNormalSize)
                .align(Alignment.Center),
            contentScale = ContentScale.None
        )
    }


    // Off icon at zIndex 1; it fades through iconOffAlpha and shares iconSize with the on icon.
    Image(
        painter = painterResource(res.normal),
        contentDescription = null,
        modifier = Modifier
            .alpha(iconOffAlpha)
            .scale(iconSize)
            .wrapContentSize(unbounded = true)
            .constrainAs(iconOff, ChainedHorizontalConstraint(self))
            .zIndex(1f),
        contentScale = ContentScale.None
    )
    // painterResource needs a real resource id, so a slot whose light is 0 loads night_light as a
    // placeholder and forces its alpha to 0. The Animatable is read only when iconLightAlpha
    // equals exactly 1f; at e.g. 0.5f mid-fade the tween value is used.
    Image(
        painter = if (res.light != 0) painterResource(res.light) else painterResource(R.drawable.night_light),
        contentDescription = null,
        modifier = Modifier
            .constrainAs(bgNormal, EndAlignedConstraint(self))
            .wrapContentSize(Alignment.TopCenter, true)
            .zIndex(2f)
            .alpha(
                if(res.light != 0){
                    if (iconLightAlpha == 1f) iconLightAlphaAnim.value else iconLightAlpha
                } else {
                    0f
                }
            )
            .wrapContentSize(unbounded = true),
        contentScale = ContentScale.None,
    )
    // Same placeholder rule for the on drawable; zIndex 2 draws it and the light above the off
    // icon and the Box.
    Image(
        painter = if(res.on != 0) painterResource(res.on) else painterResource(R.drawable.night_on),
        contentDescription = null,
        modifier = Modifier
            .constrainAs(iconOn, EndOffsetConstraint(self))
            .wrapContentSize(Alignment.TopCenter, true)
            .zIndex(2f)
            .let {
                // With no on drawable the placeholder stays at alpha 0 and skips the iconSize
                // scale.
                if(res.on != 0){
                    it.alpha(
                        if (iconOnAlpha == 1f) iconAlpha.value else iconOnAlpha
                    ).scale(iconSize)
                        .wrapContentSize(unbounded = true)
                } else {
                    it.wrapContentSize(unbounded = true)
                        .alpha(0f)
                }
            },
        contentScale = ContentScale.None
    )
}

/**
 * Hosts the row: wraps the caller's modifier with graphicsLayer() so the row draws into its own
 * layer, then calls FrameButtonRow inside a ConstraintLayout scope with every argument passed
 * through.
 */
@Composable
fun RadioGroups(
    channelInfo: ChannelInfo?,
    enabled: Boolean,
    onSelectionChange: (ChannelInfo?) -> Boolean,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    val modifier = modifier.graphicsLayer()
    ConstraintLayout(modifier = modifier) {
        FrameButtonRow(channelInfo, enabled, onSelectionChange, onOpenSettings)
    }
}

/**
 * Builds a FrameItem by pairing a channel and its icon slot with five new references from this
 * ConstraintLayout scope; each call allocates fresh refs, so it can only be called from inside the
 * layout's content.
 */
internal fun ConstraintLayoutScope.createRefSet(self: ChannelInfo?, res: FrameItemSlot): FrameItem {
    return FrameItem(self, res, createRef(), createRef(), createRef(), createRef(), createRef())
}
