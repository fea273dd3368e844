/*
 * Draws a membership purchase screen into a ConstraintLayout scope that the caller supplies. It
 * has a full-screen background, a scrolling column of benefits and plan choices, a close button at
 * the top end and a pay button pinned to the bottom. The plan rows and the pay button share one
 * selected-plan state owned by the caller: tapping a row writes it, and the pay button passes it
 * to onPlanSelected. Lifetime plans share a single row whose slider steps through the paid plan
 * types, while the monthly and yearly rows appear only for basic users. The file-level suppression
 * turns off Kotlin visibility errors for this file.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import app.constraint.CloseButton
import app.model.UserType
import app.model.Plan
import app.theme.AppFonts
import com.lemo.lemofm.R
import ui.commons.FontSizes
import ui.commons.clickableNoIndicator
import ui.commons.drawDefaultBackground
import util.Utils

/**
 * The caller owns selectedPlanState, so any selection made by a row survives across recompositions
 * of this screen and is visible to the caller.
 */
class MembershipPlansScreen(
    private val layoutScope: ConstraintLayoutScope,
    private val onLayoutChanged: () -> Unit,
    private val scrollState: ScrollState,
    private val onCloseClick: () -> Unit,
    private val flags: Int,
    private val isPatron: Boolean,
    private val selectedPlanState: MutableState<Plan?>,
    private val onPlanSelected: (Plan?) -> Unit,
    private val plans: List<Plan>,
    private val userType: UserType,
    private val onRestorePurchase: () -> Unit,
) {
    /**
     * Runs as the body of the caller's ConstraintLayout, so each recomposition rebuilds every
     * constraint from scratch.
     */
    @Composable
    operator fun invoke() {
        // The helpers hash is read before reset so that the check at the end can tell whether
        // building the constraints changed it.
        val helpersHash = layoutScope.helpersHashCode
        with(layoutScope) {
            // Clears the scope's earlier references and helpers before createRefs, so this pass
            // does not mix them with those of the last composition.
            reset()
            // Four references are created: the scroll area, the close button, the pay button and
            // the background.
            val (scrollRef, closeRef, payRef, bgRef) = createRefs()
            // Linking to all four parent edges stretches the background to fill the whole layout,
            // behind every element declared after it.
            Box(Modifier.constrainAs(bgRef) { linkTo(parent.start, parent.top, parent.end, parent.bottom) }.drawDefaultBackground())

            Box(
                Modifier
                    .constrainAs(scrollRef) {
                        top.linkTo(parent.top)
                        bottom.linkTo(payRef.top)
                        // With fillToConstraints the scroll box takes exactly the height between
                        // the parent top and the pay button's top. Content longer than that
                        // scrolls instead of sliding under the pay button.
                        height = Dimension.fillToConstraints
                    }
                    .verticalScroll(scrollState),
            ) {
                // The column has its own background as well, so the scrolled content is drawn over
                // the same backdrop as the full-screen box.
                Column(Modifier.drawDefaultBackground().wrapContentSize()) {
                    // One horizontal padding is shared by the rows, plan items and help texts so
                    // that their edges line up.
                    val horizontalPadding = Modifier.padding(horizontal = 32.dp)

                    // The header gets its own nested ConstraintLayout, separate from the outer
                    // scope that this class lays out.
                    ConstraintLayout {
                        MembershipHeader(isPatron, horizontalPadding)
                    }

                    Spacer(Modifier.height(25.dp))

                    // Feature Icons Row 1
                    Row(
                        horizontalPadding
                            .wrapContentHeight()
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top,
                    ) {
                        FeatureItem(
                            icon = painterResource(R.drawable.plus_benefits_theme),
                            text = stringResource(R.string.member_benefits_theme),
                        )
                        FeatureItem(
                            icon = painterResource(R.drawable.plus_benefits_sound),
                            text = stringResource(R.string.member_benefits_sounds),
                        )
                        FeatureItem(
                            icon = painterResource(R.drawable.plus_benefits_mixer),
                            text = stringResource(R.string.member_benefits_mixer),
                        )
                    }

                    Spacer(Modifier.height(8.dp))

                    // Feature Icons Row 2
                    Row(
                        horizontalPadding
                            .wrapContentHeight()
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top,
                    ) {
                        FeatureItem(
                            painterResource(R.drawable.plus_benefits_noads),
                            stringResource(R.string.member_benefits_ad_free),
                        )
                        FeatureItem(
                            painterResource(R.drawable.plus_benefits_more),
                            stringResource(R.string.member_benefits_more),
                        )
                        // This third item has zero alpha, so it stays invisible. It still takes a
                        // slot, giving this row three items and the same SpaceAround spacing as
                        // the first row.
                        FeatureItem(
                            painterResource(R.drawable.plus_benefits_more),
                            stringResource(R.string.member_benefits_more),
                            Modifier.alpha(0f),
                        )
                    }

                    // A list with no plans shows a centred spinner, and none of the plan rows
                    // below are drawn.
                    if (plans.isEmpty()) {
                        Spacer(Modifier.height(30.dp))
                        Box(Modifier.fillMaxWidth()) {
                            CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center),
                                color = Color(0x33FFFFFF)
                            )
                        }
                    }

                    // Only paid plan types are kept here. Each of them becomes one position on the
                    // lifetime slider.
                    val lifetimeFiltered = plans.filter { it.type.isPlan && !it.type.isFree }

                    if (lifetimeFiltered.isNotEmpty()) {
                        // The slider starts on the second plan when there are at least two, and
                        // otherwise on the only plan: size 1 gives index 0, size 3 gives index 1.
                        // Because the state is remembered, the position survives recomposition.
                        val sliderIndex = remember { mutableStateOf(minOf(1, lifetimeFiltered.size - 1)) }

                        val patronPlan = lifetimeFiltered.firstOrNull { it.type == UserType.PATRON }
                        // The selected item is the plan under the slider. It drives the shown
                        // price, the saving text and the gold look.
                        val selectedItem = lifetimeFiltered[sliderIndex.value]

                        val selectedPrice = selectedItem.plan.price
                        val maxPrice = lifetimeFiltered.maxOf { it.plan.price }
                        // The patron price is only shown when another plan is selected
                        val patronPrice =
                            patronPlan?.let { if (selectedItem == it) null else it }?.plan
                        // When the patron plan is selected, or no patron plan exists, this is
                        // empty. Then the separator before the usage text is left out as well.
                        val originalPrice = patronPrice?.formattedPrice ?: ""

                        Spacer(Modifier.height(30.dp))
                        PlanItem(
                            title = stringResource(R.string.member_lifetime) + " " + stringResource(R.string.member_lifetime_payment),
                            price = selectedItem.plan.formattedPrice,
                            subPrice = if (selectedPrice != maxPrice) stringResource(
                                R.string.member_save_percent,
                                ((1 - selectedPrice.toFloat() / maxPrice) * 100).toInt(),
                            ) else stringResource(R.string.member_support_us),
                            extras = buildList {
                                add(originalPrice to true)
                                add("${if (originalPrice.isNotEmpty()) " · " else ""}${stringResource(R.string.member_lifetime_payment_usage)}" to false)
                            },
                            isGold = lifetimeFiltered[sliderIndex.value].type == UserType.PATRON,
                            slots = if (lifetimeFiltered.size > 1) lifetimeFiltered.indices.map { it.toFloat() / (lifetimeFiltered.size - 1) } else listOf(
                                0f
                            ),
                            selectedIndex = sliderIndex.value,
                            onSlotChanged = PlanListAction(lifetimeFiltered, sliderIndex, selectedPlanState)::invoke,
                            modifier = horizontalPadding
                                .alpha(if (selectedPlanState.value != null && selectedPlanState.value!!.type.isPlan && !selectedPlanState.value!!.type.isFree) 1f else 0.3f)
                                .clickableNoIndicator {
                                    // A tap selects the plan currently under the slider, so
                                    // sliding alone only changes what this row shows.
                                    selectedPlanState.value = lifetimeFiltered[sliderIndex.value]
                                },
                        )
                    }

                    // The monthly and yearly rows appear only when userType is BASIC.
                    if (userType == UserType.BASIC) {
                        // The first monthly plan in the list is used. It is also the baseline for
                        // the yearly saving below.
                        val monthlyPlan = plans.firstOrNull { it.type == UserType.PLUS_RECURRING_MONTHLY }
                        if (monthlyPlan != null) {
                            Spacer(Modifier.height(10.dp))
                            PlanItem(
                                title = stringResource(R.string.member_monthly),
                                price = monthlyPlan.plan.formattedPrice,
                                subPrice = null,
                                extras = buildList {
                                    add("/${stringResource(R.string.member_month)}" to false)
                                },
                                modifier = horizontalPadding
                                    .alpha(if (selectedPlanState.value?.type == monthlyPlan.type) 1f else 0.3f)
                                    .clickableNoIndicator {
                                        // Selection keeps the whole plan object, but the row's
                                        // opacity compares only the plan type.
                                        selectedPlanState.value = monthlyPlan
                                    },
                            )
                        }

                        plans.firstOrNull { it.type == UserType.PLUS_RECURRING_ANNUALLY }?.let { annualPlan ->
                            val priceInfo = remember { mutableStateOf(annualPlan.plan.let { info -> Utils.create(info.currency, info.price / 12) }) }

                            Spacer(Modifier.height(10.dp))
                            // The saving compares the monthly equivalent with the monthly plan: 10
                            // against 15 gives (1 - 0.667) * 100, truncated to 33. With no monthly
                            // plan there is no saving text.
                            val savePercent = if (monthlyPlan != null) {
                                ((1 - priceInfo.value.price.toFloat() / monthlyPlan.plan.price) * 100).toInt()
                            } else null
                            PlanItem(
                                title = stringResource(R.string.member_yearly) + " " + stringResource(R.string.member_trial_days, 7),
                                price = annualPlan.plan.formattedPrice,
                                subPrice = savePercent?.let {
                                    stringResource(
                                        R.string.member_save_percent,
                                        it,
                                    )
                                },
                                extras = buildList {
                                    // The first extra ends with a separator so that it reads
                                    // straight into the monthly-equivalent price that follows.
                                    add("/${stringResource(R.string.member_year)} · " to false)
                                    add("${priceInfo.value.formattedPrice}/${stringResource(R.string.member_month)}" to false)
                                },
                                modifier = horizontalPadding
                                    .alpha(if (selectedPlanState.value?.type == annualPlan.type) 1f else 0.3f)
                                    .clickableNoIndicator {
                                        selectedPlanState.value = annualPlan
                                    },
                            )
                        }
                    }

                    Spacer(Modifier.height(2.dp))

                    val context = LocalContext.current
                    // The purchase-failed state is remembered in composition and handed to the
                    // help handler on each tap, so the handler sees the same state object every
                    // time.
                    val purchaseFailedState = rememberPurchaseFailedState()

                    // Purchase failed help text
                    Box(Modifier.fillMaxWidth()) {
                        Text(
                            text = stringResource(R.string.member_purchase_faild),
                            modifier = horizontalPadding
                                .alpha(.2f)
                                .align(Alignment.Center)
                                .padding(vertical = 12.dp)
                                .clickableNoIndicator {
                                    // The context is captured during composition, because
                                    // LocalContext can only be read there and not inside the click
                                    // lambda.
                                    showPurchaseFailedHelp(context, purchaseFailedState)
                                },
                            color = Color(0xFFFFFFFF),
                            fontSize = FontSizes.sp(13),
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppFonts.family,
                            textAlign = TextAlign.Center,
                        )
                    }

                    Text(
                        text = stringResource(R.string.member_payment_description),
                        modifier = horizontalPadding.alpha(.2f),
                        color = Color(0xFFFFFFFF),
                        fontSize = FontSizes.sp(12f),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AppFonts.family,
                        lineHeight = FontSizes.sp(15),
                    )

                    // Restore, terms and privacy links
                    Row(
                        Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The restore link calls the caller's callback directly, while the terms
                        // and privacy links below each build a callback from a different integer
                        // and the context.
                        text(
                            stringResource(R.string.member_restore_purchase) + " · ",
                            clickFn = onRestorePurchase,
                        )
                        text(
                            stringResource(R.string.member_terms) + " · ",
                            LinkActionCallback(1, context),
                        )
                        text(
                            stringResource(R.string.member_privacy),
                            LinkActionCallback(2, context),
                        )
                    }
                    // The bottom spacer leaves room, so the last links can scroll clear of the pay
                    // button's edge.
                    Spacer(Modifier.height(30.dp))
                }
            }

            // The close button is pinned to the top end, above the scroll area. Its padding keeps
            // it clear of the screen corner.
            CloseButton(
                Modifier
                    .constrainAs(closeRef) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
                    .padding(top = 30.dp, end = 10.dp),
                onCloseClick,
            )

            PayButton(
                isPatron,
                Modifier.constrainAs(payRef) { bottom.linkTo(parent.bottom) }.clickableNoIndicator { onPlanSelected(selectedPlanState.value) },
            )
            // Reports to the caller when building this pass changed the scope's helpers hash. An
            // unchanged hash skips the callback.
            if (helpersHash != layoutScope.helpersHashCode) {
                onLayoutChanged()
            }
        }
    }
}
