/*
 * Compose building blocks for a membership purchase screen. Membership keeps the selected Plan in
 * remembered state and renders each plan through PlanItem inside a scrolling column.
 * ConstraintLayout pins PayButton below that column. Tapping a card selects it, which turns it
 * gold and moves the slot slider onto that card. FeatureItem and text are standalone small labels,
 * and drawBottomLine is a shared draw lambda that PayButton uses for its top divider.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.constraint.SlotsProgressBar
import app.model.UserType
import app.model.MembershipStateDefaults
import app.model.Plan
import app.session.UserRepository
import app.theme.AppFonts.family as nunito
import com.lemo.lemofm.R
import ui.commons.FontSizes
import ui.commons.scaleOnPressed
import ui.commons.clickableNoIndicator

/**
 * The column is a fixed 100dp wide so several items placed in a row line up. The icon and caption
 * are both centred horizontally, and the caption is white at 30% opacity.
 */
@Composable
fun FeatureItem(
    icon: Painter,
    text: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier.width(100.dp).wrapContentHeight(),
        Arrangement.Top) {
        Image(
            icon,
            contentDescription = null, // Provide a description if needed
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally)
        )

        Text(
            text,
            color = Color(0xffffffff), modifier = Modifier.alpha(.3f).align(Alignment.CenterHorizontally),
            fontSize = FontSizes.sp(13),
            fontWeight = FontWeight.SemiBold,
            fontFamily = nunito, textAlign = TextAlign.Center,
            lineHeight = FontSizes.sp(18)
        )
    }
}

/**
 * The rounded plusColor background is drawn behind the whole column, so it grows with the card's
 * content. isGold switches the title and price-pill colours between the gold and green tones. The
 * slider row appears only when both slots and onSlotChanged are given.
 */
@Composable
fun PlanItem(
    title: String,
    price: String,
    subPrice: String?,
    extras: List<Pair<String, Boolean>>,
    modifier: Modifier = Modifier,
    isGold: Boolean = false,
    selectedIndex: Int = -1,
    slots: List<Float>? = null,
    onSlotChanged: ((Int) -> Unit)? = null
) =  Column(
    modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .scaleOnPressed()
        .drawBehind {
            drawRoundRect(
                color = plusColor,
                cornerRadius = CornerRadius(12.dp.toPx())
            )
        },
    Arrangement.Top) {
    Row(
        Modifier
            .padding(16.dp, 12.dp, 0.dp, 0.dp)
            .fillMaxWidth(),
        Arrangement.SpaceBetween, Alignment.CenterVertically){
        Text(
            title,
            color = when (isGold){
                true -> {
                    Color(0xffe6ce95)
                }
                false -> {
                    Color(0xffa0e6c3)
                }
            },
            fontSize = FontSizes.sp(14),
            fontWeight = FontWeight.SemiBold,
            fontFamily = nunito
        )
        // The pill keeps its layout space even when subPrice is null: the text becomes empty and
        // fully transparent instead of being removed. Modifier order matters here: the 10dp end
        // padding sits outside the drawn pill, and the later 8dp by 4dp padding sits inside it.
        Text(
            subPrice ?: "",
            Modifier
                .alpha(if (subPrice == null) 0f else 1f)
                .padding(0.dp, 0.dp, 10.dp, 0.dp)
                .drawBehind(remember<DrawScope.() -> Unit>(isGold) {
                    {
                        // The draw lambda is remembered per isGold, so it is rebuilt only when the
                        // colour flips. A radius of half the height gives fully rounded ends; for
                        // example, a 30px tall pill gets a 15px radius.
                        drawRoundRect(
                            color = if (isGold) Color(0xffe6ce95) else Color(0xffa0e6c3),
                            cornerRadius = CornerRadius(size.height / 2)
                        )
                    }
                })
                .padding(8.dp, 4.dp)
                .wrapContentSize()
                .align(Alignment.CenterVertically),
            color = Color(0xff2c2f31),
            fontSize = FontSizes.sp(14),
            fontWeight = FontWeight.SemiBold,
            fontFamily = nunito
        )
    }
    // The 12dp bottom margin is added only when there is no slider callback, so the card keeps its
    // bottom spacing when no slider follows.
    Row(
        Modifier
            .padding(14.dp, 2.dp, 0.dp, 0.dp)
            .let { if (onSlotChanged == null) it.padding(bottom = 12.dp) else it },
        Arrangement.Start, Alignment.Top
    ) {
        Text(
            price,
            color = Color(0xffffffff),
            fontSize = FontSizes.sp(22),
            fontWeight = FontWeight.SemiBold,
            fontFamily = nunito
        )

        // Each extra is a dimmed suffix aligned to the bottom of the price. A true flag strikes it
        // through; otherwise it inherits the ambient text style.
        extras.forEach { (extra, hasLine) ->
            Text(
                extra,
                Modifier
                    .alpha(.2f)
                    .align(Alignment.Bottom)
                    .padding(start = 4.dp, bottom = 2.dp),
                color = Color(0xffffffff),
                fontSize = FontSizes.sp(13),
                fontWeight = FontWeight.SemiBold,
                fontFamily = nunito,
                style = if (hasLine) TextStyle(textDecoration = TextDecoration.LineThrough) else LocalTextStyle.current
            )
        }
    }
    if (slots != null && onSlotChanged != null) {
        SlotsProgressBar(Modifier.padding(horizontal = 15.dp), slots, selectedIndex, isGold, onSlotChanged)
    }
}

/**
 * The order of items sets both the card order and the slider slot positions. connectedBlock is
 * handed to every card, but only the selected card receives slots, so only that card shows a
 * slider.
 */
@Composable
fun Membership(items: List<Plan>, connectedBlock: (Int) -> Unit, clickFn: () -> Unit, backFn: () -> Unit) {
    var selected by remember { mutableStateOf<Plan?>(null) }
    val hasPlus = selected?.type == UserType.PATRON
    // Until the flow emits, userType comes from MembershipStateDefaults.initial, so the first frames may pick a
    // different click handler.
    val userType = UserRepository.userFlow.collectAsState(initial = MembershipStateDefaults.initial).value.type
    // Preselect the most expensive lifetime plan, or the first plan when there is none
    if (selected == null && items.isNotEmpty()) {
        // Assigning state during composition causes one more recomposition with the chosen plan.
        // It runs only while nothing is selected, so a plan the user tapped is never replaced. For
        // example, lifetime plans priced 30 and 50 yield the 50 one.
        selected = items.filter { it.type == UserType.PLUS_LIFETIME }
            .maxByOrNull { it.plan.price } ?: items.first()
    }
    val scrollState = rememberScrollState()
    // The content column is stretched from the top down to the buy button's top and scrolls within
    // that height. This keeps the button visible at the bottom however many plans there are.
    ConstraintLayout(Modifier.fillMaxSize()) {
        val (content, buyButton) = createRefs()
        Column(
            Modifier
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(buyButton.top)
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(scrollState)
        ) {
            // Cards show the enum name and the raw price, with no sub-price or extras. Selection
            // is by equality, and indexOf returns the first equal plan. Slots are spread evenly
            // over 0 to 1: with 3 plans they are 0, 0.5 and 1. maxOf(1, ...) keeps a single plan
            // from dividing by zero, giving just 0.
            items.forEach { plan ->
                PlanItem(
                    plan.type.name,
                    plan.plan.price.toString(),
                    null,
                    emptyList(),
                    Modifier.clickableNoIndicator { selected = plan },
                    isGold = plan == selected,
                    // The slider's slots are the plans; its knob starts on this card's own.
                    selectedIndex = items.indexOf(plan),
                    slots = if (plan == selected) items.indices.map { it.toFloat() / maxOf(1, items.size - 1) } else null,
                    onSlotChanged = connectedBlock
                )
            }
        }
        // The button is always composed. With no selection, as with an empty items list, it is
        // drawn grey but still clickable. PATRON users get backFn instead of clickFn.
        PayButton(
            selected != null,
            Modifier
                .constrainAs(buyButton) { bottom.linkTo(parent.bottom) }
                .clickableNoIndicator(if (userType == UserType.PATRON) backFn else clickFn)
        )
    }
}

/**
 * A dimmed, tappable caption. The 20dp vertical padding sits inside the clickable area, which
 * enlarges the touch target.
 */
@Composable
fun text(text: String, clickFn: () -> Unit) {
    Text(text,
        Modifier
            .alpha(.2f)
            .padding(vertical = 20.dp)
            .clickableNoIndicator(clickFn),
        color = Color(0xffffffff),
        fontSize = FontSizes.sp(13),
        fontWeight = FontWeight.SemiBold,
        fontFamily = nunito)
}

/**
 * Defined once at top level so the same lambda is reused on every draw. It draws a 0.5dp grey line
 * along y = 0 that overhangs 1dp on each side, so no gap shows at the edges.
 */
private val drawBottomLine: DrawScope.() -> Unit = { drawLine(Color(0xff81828c),Offset(-1.dp.toPx(), 0f), Offset(size.width + 1.dp.toPx(), 0f), 0.5.dp.toPx()) }

/**
 * visible does not hide anything; it only chooses between buyButtonGradient and a flat grey fill,
 * made from a two-stop gradient of one colour. A 1dp spacer across the top carries the divider
 * line.
 */
@Composable
fun PayButton(visible: Boolean, modifier: Modifier = Modifier) = Box(
    modifier.wrapContentSize()
) {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .align(Alignment.TopCenter)
            .drawBehind(drawBottomLine))
    // Padding comes before the height, so the 56dp fill sits inside 30dp side margins, with 15dp
    // above and 30dp below. Remembering the draw lambda keyed on visible rebuilds it only when
    // visible changes.
    Box(
        Modifier
            .padding(30.dp, 15.dp, 30.dp, 30.dp)
            .fillMaxWidth()
            .height(56.dp)
            .scaleOnPressed()
            .drawBehind(remember<DrawScope.() -> Unit>(visible) {
                {
                    drawRect(
                        brush = if (visible) buyButtonGradient else Brush.horizontalGradient(
                            listOf(
                                Color(0xffCFCFCF),
                                Color(0xffCFCFCF)
                            )
                        ),
                        topLeft = Offset.Zero,
                        size = size
                    )
                }
            })) {
        // The label text comes from a string resource, so it follows the device locale.
        Text(
            stringResource(R.string.member_buy),
            Modifier.align(Alignment.Center),
            color = Color(0xff2c2f31), fontSize = FontSizes.sp(21),
            fontWeight = FontWeight.SemiBold, fontStyle = FontStyle.Normal,
            fontFamily = nunito
        )
    }
}
