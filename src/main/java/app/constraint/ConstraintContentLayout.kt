/*
 * Holds two composable overloads. One forwards a channel's arguments to RadioGroups. The other
 * draws full-screen content inside a ConstraintLayout scope, then a fading dim overlay, then a
 * centred box with a spinner and an optional snackbar host. It reads the scope's internal helper
 * hash before reset and again after declaring its children, and calls onDismissed when the two
 * differ; the file-level suppression is what lets it reach those internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.constraint

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.model.ChannelInfo
import ui.commons.clickableNoIndicator

/**
 * Recomposes the radio group for [channelInfo] with the captured arguments.
 */
@Composable
internal fun ConstraintContentLayout(
    channelInfo: ChannelInfo,
    visible: Boolean,
    content: (ChannelInfo?) -> Boolean,
    onDismissed: () -> Unit,
    modifier: Modifier,
    changed: Int,
    changedFlags: Int,
) {
    RadioGroups(
        channelInfo,
        visible,
        content,
        onDismissed,
        modifier,
    )
}

@Composable
internal fun ConstraintLayoutScope.ConstraintContentLayout(
    visible: Boolean,
    onDismissed: () -> Unit,
    content: @Composable (BoxScope.() -> Unit),
    snackbarState: SnackbarHostState?,
) {
    // This is captured before reset, so the check at the end compares this pass's helpers against
    // what the scope held on entry.
    val helperSignature = helpersHashCode
    reset()
    Box(Modifier.fillMaxSize()) {
        content()
    }

    val (anchor) = createRefs()

    // Dimmed overlay that fades in while visible.
    val dimAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(300),
        label = "dimAlpha",
    )
    // The overlay is composed only while alpha is above zero, so after visible turns false it
    // stays, absorbing taps with the no-op EmptyAction, until the 300 ms fade reaches 0.
    if (dimAlpha != 0f) {
        Spacer(
            Modifier
                .alpha(dimAlpha)
                .fillMaxSize()
                .background(Color(0x34000000))
                .clickableNoIndicator(EmptyAction),
        )
    }

    // ParentConstraint links all four edges to the parent, so this wrap-content box sits centred
    // over the screen.
    Box(Modifier.wrapContentSize().constrainAs(anchor, ParentConstraint)) {
        // During a fade-out visible is already false, so the spinner disappears at once while the
        // dim layer keeps fading.
        if (dimAlpha != 0f && visible) {
            CircularProgressIndicator(
                Modifier
                    .wrapContentSize()
                    .align(Alignment.Center),
                Color(0x33FFFFFF),
            )
        }
        // With a null state no snackbar host is composed.
        if (snackbarState != null) {
            SnackbarHost(
                hostState = snackbarState,
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
    val helpers = helpersHashCode

    // Notify when the constraint helpers changed during this pass.
    if (helpers != helperSignature) onDismissed()
}
