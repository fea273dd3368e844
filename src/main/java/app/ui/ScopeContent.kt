/*
 * Composable body with two modes. Mode 0 fills a ConstraintLayout scope with a logo, gold or green
 * by isGold, and an italic white centred title below it, then invokes the callback if building
 * changed the scope's helper hash. Mode 1 draws one channel item from a key and channel info.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.constraint.ChannelItem
import app.model.ChannelInfo
import app.theme.AppFonts
import com.lemo.lemofm.R
import ui.commons.FontSizes

internal class ScopeContent(private val mode: Int, private val scopeOrKey: Any, private val callbackOrInfo: Any, private val isGold: Boolean, private val modifier: Modifier, private val changed: Int) {

    @Composable
    fun composable() {
        if (mode == 0) {
            val constraintLayoutScope = scopeOrKey as ConstraintLayoutScope
            // Read before reset so the check at the end compares against the state this
            // composition started from.
            val constraintlayouttag = constraintLayoutScope.helpersHashCode
            // reset clears earlier constraint state so createRefs hands out references afresh.
            constraintLayoutScope.reset()
            val constrainedLayoutReferences = constraintLayoutScope.createRefs()
            val constrainedLayoutReference = constrainedLayoutReferences.component1()
            val constrainedLayoutReference2 = constrainedLayoutReferences.component2()
            val painterResource = painterResource(if (isGold) R.drawable.pluslogo_gold else R.drawable.pluslogo_green)
            Image(painterResource, null, with(constraintLayoutScope) { Modifier.fillMaxWidth().constrainAs(constrainedLayoutReference, ConstrainTopWithOffsetToParent) })
            val title = stringResource(R.string.member_title)
            // Keyed on the logo reference, the constraint lambda is reused across recompositions
            // while that reference stays the same.
            val constrainAnchorsLambda = remember(constrainedLayoutReference) {
                ConstrainBelowWithOffset(reference = constrainedLayoutReference)
            }
            Text(
                title,
                with(constraintLayoutScope) { modifier.constrainAs(constrainedLayoutReference2, constrainAnchorsLambda) },
                Color.White,
                FontSizes.sp(23),
                FontStyle.Italic,
                FontWeight.SemiBold,
                AppFonts.family,
                textAlign = TextAlign.Center,
                lineHeight = FontSizes.sp(33)
            )
            // In mode 0 the second slot is cast only here, so it must be a no-argument function.
            if (constraintLayoutScope.helpersHashCode != constraintlayouttag) {
                (callbackOrInfo as Function0<Unit>).invoke()
            }
        } else {
            val key = scopeOrKey as String
            val profile = callbackOrInfo as ChannelInfo
            ChannelItem(key, profile, isGold, modifier)
        }
    }
}
