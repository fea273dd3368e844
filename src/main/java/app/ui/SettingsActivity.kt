/*
 * Builds the settings screen in Compose from the membership state emitted by
 * UserRepository.userFlow. Settings collects that flow and passes the state down. Membership picks
 * a card for the user type, and the type's level decides which membership rows appear. Rows are
 * built from StaticSettingItem or SwitchSettingItem, and taps are handed to LinkActionCallback,
 * EmailCopier or MultiAction together with the context. A triple click on the logo sets a
 * remembered flag that shows CopyLogDialog, and the dialog clears that flag when it is dismissed.
 */
package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.currentRecomposeScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.billing.EmailCopier
import app.billing.MultiAction
import app.billing.CopyLogConfirmButton
import app.billing.LambdaSelector
import app.billing.LogInfo
import app.constraint.CloseButton
import app.model.MembershipStateDefaults
import app.model.UserType
import app.model.MembershipState
import app.session.SessionPrefs
import app.session.UserRepository
import app.theme.AppFonts
import ui.commons.clickableNoIndicator
import ui.commons.drawDefaultBackground
import ui.commons.scaleOnPressed
import ui.commons.FontSizes
import ui.commons.TripleClickListener
import com.lemo.lemofm.R

@Composable
fun BasicMemberShip(modifier: Modifier, onUpgrade: () -> Unit) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.wrapContentHeight()
        ) {
            Image(
                painter = painterResource(id = R.drawable.plus_none),
                contentScale = ContentScale.FillWidth,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            UpgradeButton(modifier = Modifier.align(Alignment.CenterEnd), onUpgrade = onUpgrade)
        }
        Text(
            text = stringResource(R.string.settings_membership_description), modifier = Modifier
                .alpha(0.3f)
                .align(Alignment.CenterHorizontally)
                .padding(top = 15.dp),
            color = Color.White,
            fontSize = FontSizes.sp(13),
            fontFamily = AppFonts.family,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            lineHeight = FontSizes.sp(18)
        )
    }
}

@Composable
fun CopyLogDialog(show: MutableState<Boolean>, membershipState: MembershipState) {
    // The dialog stays on screen for as long as the caller's flag is true, and dismissing it
    // resets that flag. The confirm button gets a LogInfo built from the user type's enum name and
    // the membership number turned into a string.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = {
            LambdaSelector.LAMBDA_1(currentComposer, 0)
        },
        confirmButton = {
            CopyLogConfirmButton(show, LogInfo(membershipState.type.name, membershipState.number.toString()))
        })
}

@Composable
fun Divider(modifier: Modifier) {
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .height(2.dp)
            .drawBehind {
                drawLine(
                    color = Color(0xFF232325),
                    start = Offset(0f, size.height - 0.5f),
                    end = Offset(size.width, size.height - 0.5f),
                    strokeWidth = 1f
                )
                drawLine(
                    color = Color(0xFF252527),
                    start = Offset(0f, size.height + 0.5f),
                    end = Offset(size.width, size.height + 0.5f),
                    strokeWidth = 1f
                )
            }
    )
}

@Composable
fun Membership(
    membershipState: MembershipState,
    modifier: Modifier = Modifier,
    onUpgrade: () -> Unit
) {
    // Only the user type is read here. The number is used only by UserIdRow, further down.
    val theme = membershipState.type

    // BASIC gets its own layout with an upgrade button. Every other type gets the layered card
    // below, in gold art when the type is GOLD and in green art otherwise.
    if (theme == UserType.BASIC) {
        BasicMemberShip(modifier, onUpgrade)
    } else {
        Box(
            modifier = modifier.wrapContentHeight()
        ) {
            // The images are stacked in Box order. The base art is drawn first and the tinted
            // overlay for the type is drawn on top of it, both stretched to the card's width.
            Image(
                painter = painterResource(id = R.drawable.screen_base),
                contentScale = ContentScale.FillWidth,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            Image(
                painter = painterResource(id = if (theme == UserType.GOLD) R.drawable.screen_patronyellow else R.drawable.screen_plusgreen),
                contentScale = ContentScale.FillWidth,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            Box(modifier = Modifier.padding(start = 26.dp)) {
                Image(
                    painter = painterResource(id = R.drawable.lego_lemofm_normal),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = 27.dp)
                )
                Image(
                    painter = painterResource(id = if (theme == UserType.GOLD) R.drawable.plus_life_gold else R.drawable.plus_life_green),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 45.dp)
                )
            }
            // Plus types show a faded quote where other non-basic types show the membership
            // number.
            if (theme.isPlus) {
                val quotes = remember {
                    listOf(
                        "Do not go gentle into that good night",
                        "Carpe diem",
                        "Ad astra per aspera",
                        "Acta, non verba",
                        "Conscious breathing is my anchor"
                    )
                }

                // The index is remembered, so the quote is chosen once when this composable first
                // enters the composition and does not change on recomposition. For example, a
                // clock reading that ends in 7 gives 7 % 5 = 2, which selects "Ad astra per
                // aspera".
                val i = remember {
                    System.currentTimeMillis() % quotes.size
                }

                Text(
                    text = quotes[i.toInt()],
                    modifier = Modifier
                        .alpha(0.1f)
                        .align(Alignment.BottomStart)
                        .padding(start = 26.dp, bottom = 23.dp),
                    color = Color.White,
                    fontSize = FontSizes.sp(16),
                    fontFamily = AppFonts.family,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.SemiBold
                )
            } else {
                UserIdRow(
                    membershipState,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 26.dp, bottom = 19.dp)
                )
            }
        }
    }
}

@Composable
fun SettingContentText(content: String, modifier: Modifier) {
    Text(
        text = content,
        modifier = modifier.alpha(0.3f),
        color = Color.White,
        fontSize = FontSizes.sp(13),
        fontFamily = AppFonts.family,
        fontStyle = FontStyle.Normal,
        fontWeight = FontWeight.Normal,
        lineHeight = FontSizes.sp(18)
    )
}

@Composable
fun SettingItemText(content: String, modifier: Modifier) {
    Text(
        text = content, modifier = modifier.wrapContentHeight(),
        color = Color.White,
        fontSize = FontSizes.sp(16),
        fontFamily = AppFonts.family,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
fun SettingSummaryTitle(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title, modifier = modifier.alpha(0.3f),
        color = Color.White,
        fontSize = FontSizes.sp(13),
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppFonts.family,
    )
}

@Composable
fun Settings(
    onRestorePurchase: () -> Unit,
    onClose: () -> Unit,
    onUpgrade: () -> Unit
) {
    // Until the flow emits, the screen renders with MembershipStateDefaults.initial. Each new
    // emission recomposes the whole screen with the new type and number.
    val membershipState by UserRepository.userFlow.collectAsState(initial = MembershipStateDefaults.initial)

    val theme = membershipState.type

    val localContext = LocalContext.current
    // The outer Box lets CloseButton, declared last, sit on top of the scrolling content without
    // scrolling with it.
    Box(Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Column(modifier = Modifier
                .wrapContentSize()
                .drawDefaultBackground()) {
                Spacer(modifier = Modifier.height(83.dp))

                Membership(
                    membershipState,
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 13.dp)
                        .padding(horizontal = 24.dp),
                    onUpgrade
                )

                val defaultModifier = Modifier.padding(horizontal = 30.dp)
                // Levels below 3 get a membership section. Only BASIC also gets the restore row.
                // Levels 1 and 2 additionally get the upgrade row, because of the check below. A
                // level of 0 that is not BASIC would show only the header, and level 3 or above
                // shows no membership section at all.
                if (theme.level < 3) {
                    Spacer(modifier = Modifier.height(30.dp))
                    SettingSummaryTitle(stringResource(R.string.settings_membership), defaultModifier)
                    if (theme == UserType.BASIC) {
                        StaticSettingItem(
                            stringResource(R.string.settings_restore_purchase),
                            modifier = defaultModifier.clickableNoIndicator { onRestorePurchase() }
                        )
                    }
                }
                if (theme.level > 0 && theme.level < 3) {
                    StaticSettingItem(
                        stringResource(R.string.settings_upgrade_plan),
                        modifier = defaultModifier.clickable(onClick = onUpgrade)
                    )
                }

                Spacer(modifier = Modifier.height(40.dp))
                SettingSummaryTitle(stringResource(R.string.settings_general), defaultModifier)
                // The switch is given the user type so that its "on" art matches the gold or green
                // theme used by the card.
                SwitchSettingItem(
                    theme,
                    stringResource(R.string.settings_sound_effects),
                    stringResource(R.string.settings_sound_effects_description),
                    defaultModifier
                )
                run {
                    StaticSettingItem(
                        stringResource(R.string.settings_language),
                        content = run {
                            // The tag comes from the resource configuration's primary locale, not
                            // from the Compose Locale read further down. For example, "zh-Hans-CN"
                            // matches only the bare "zh" prefix and is shown as Simplified,
                            // "de-AT" is shown as German, and "pt-BR" matches no prefix and falls
                            // back to English.
                            val tag =
                                (localContext.resources.configuration.locale).toLanguageTag()
                            stringResource(
                                when {
                                    // The order matters: "zh-Hant" must be tested before the bare
                                    // "zh" prefix, or Traditional Chinese tags would be labelled
                                    // Simplified. A locale written with only the Taiwan or Hong
                                    // Kong region, such as "zh-TW", is Traditional too.
                                    tag.startsWith("zh-Hant") || tag.startsWith("zh-TW") || tag.startsWith("zh-HK") -> R.string.settings_language_zh_t
                                    // Prefix matching means any language code that merely starts
                                    // with these letters would also match.
                                    tag.startsWith("zh") -> R.string.settings_language_zh_s
                                    tag.startsWith("de") -> R.string.settings_language_de
                                    tag.startsWith("fr") -> R.string.settings_language_fr
                                    tag.startsWith("es") -> R.string.settings_language_es
                                    tag.startsWith("ja") -> R.string.settings_language_ja
                                    tag.startsWith("ko") -> R.string.settings_language_ko
                                    else -> R.string.settings_language_en
                                }
                            )
                        },
                        modifier = defaultModifier.clickableNoIndicator(
                            LinkActionCallback(
                                6,
                                localContext
                            )
                        )
                    )
                }
                // Each link row passes a different integer kind to LinkActionCallback along with
                // the context. How a kind is handled is decided there, not here.
                Spacer(modifier = Modifier.height(40.dp))
                SettingSummaryTitle(stringResource(R.string.settings_contact_us), defaultModifier)
                StaticSettingItem(
                    stringResource(R.string.settings_rate),
                    modifier = defaultModifier.clickableNoIndicator(LinkActionCallback(7, localContext))
                )
                StaticSettingItem(
                    stringResource(R.string.settings_share),
                    modifier = defaultModifier.clickableNoIndicator(LinkActionCallback(8, localContext))
                )
                // This flag is owned here and passed to EmailCopier. Nothing in this function reads
                // it.
                val copiedEmail = remember { mutableStateOf(value = false) }
                StaticSettingItem(
                    stringResource(R.string.settings_email_us),
                    "hello@sampleapp.example",
                    defaultModifier.clickableNoIndicator(EmailCopier(localContext, copiedEmail))
                )
                StaticSettingItem(stringResource(R.string.settings_instagram), "@sampleapp", modifier = defaultModifier.clickableNoIndicator(LinkActionCallback(9, localContext)))
                // These checks use the Compose Locale, so they follow the current locale's
                // language and region rather than the tag above.
                val current = Locale.current
                // This row is hidden only when both conditions hold, meaning language "zh" with
                // region "CN". Any other zh region, and every other language, still shows it.
                if (current.language != "zh" || current.region != "CN") {
                    StaticSettingItem(text = "Twitter", "@sample_app", modifier = defaultModifier.clickableNoIndicator(LinkActionCallback(10, localContext)))
                }
                // This row is shown for any zh locale, whatever its region.
                if (current.language == "zh") {
                    StaticSettingItem(
                        stringResource(R.string.settings_xiaohongshu),
                        content = "SAMPLE APP",
                        modifier = defaultModifier.clickableNoIndicator(
                            LinkActionCallback(
                                11,
                                localContext
                            )
                        )
                    )
                }
                Spacer(modifier = Modifier.height(40.dp))
                SettingSummaryTitle(stringResource(R.string.settings_other), defaultModifier)
                StaticSettingItem(
                    stringResource(R.string.settings_faq_title),
                    modifier = defaultModifier.clickableNoIndicator(
                        LinkActionCallback(
                            12,
                            localContext
                        )
                    )
                )
                StaticSettingItem(
                    stringResource(R.string.settings_user_agreement),
                    modifier = defaultModifier.clickableNoIndicator(
                        LinkActionCallback(
                            3,
                            localContext
                        )
                    )
                )
                StaticSettingItem(
                    stringResource(R.string.settings_privacy_policy),
                    modifier = defaultModifier.clickableNoIndicator(
                        LinkActionCallback(
                            4,
                            localContext
                        )
                    )
                )
                StaticSettingItem(
                    stringResource(R.string.settings_version),
                    modifier = defaultModifier.clickableNoIndicator(
                        LinkActionCallback(
                            5,
                            localContext
                        )
                    ),
                    content = "1.2"
                )
                // The flag starts false, so the dialog stays out of the composition until the logo
                // is triple-clicked. Its state survives recomposition because it is remembered.
                val showCopyDialog = remember { mutableStateOf(value = false) }
                if (showCopyDialog.value) {
                    CopyLogDialog(showCopyDialog, membershipState)
                }
                TripleClickListener(
                    onTripleClick = {
                        showCopyDialog.value = true
                    }
                ) {
                    LogoComposable()
                }
            }
        }
        // The 83dp spacer at the top of the column keeps the card clear of this button when the
        // scroll position is at the top.
        CloseButton(
            onClose = onClose,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 30.dp, end = 10.dp)
        )
    }
}

@Composable
fun StaticSettingItem(
    text: String, content: String? = null, modifier: Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        SettingItemText(
            text,
            Modifier
                .align(Alignment.CenterStart)
                .padding(top = 23.dp, bottom = 25.dp),
        )
        // A null content leaves only the label and the arrow. An empty string still composes the
        // text.
        if (content != null) {
            SettingContentText(
                content, Modifier.align(Alignment.CenterEnd).padding(end = 24.dp)
            )
        }
        Image(
            painter = painterResource(id = R.drawable.btn_jump),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterEnd)
        )
        Divider(Modifier.align(Alignment.BottomCenter))
    }
}

@Composable
fun SwitchButton(type: UserType?, modifier: Modifier) {
    val prefs = SessionPrefs
    val context = LocalContext.current
    // The current recompose scope is handed to MultiAction kind 5 together with the context and
    // prefs, because the preference read below is not observed by Compose.
    val recomposeScope = currentRecomposeScope
    Box(modifier = modifier.clickableNoIndicator(MultiAction(recomposeScope, context, prefs, 5)::invoke)) {
        Image(
            painter = painterResource(id = R.drawable.switch_base),
            contentDescription = null
        )
        // The knob's x offset animates between 16 and 38 over 200ms, following
        // prefs.soundEffectEnabled.
        val offsetDp = animateFloatAsState(
            targetValue = (if (prefs.soundEffectEnabled) 38.0f else 16.0f),
            animationSpec = tween(
                durationMillis = 200,
            ),
            label = "button_transition"
        )
        // The "on" art fades in over the first half of the travel. For example, offset 21.5 gives
        // (5.5 × 2) / 22 = 0.5. From offset 27 onward the raw value reaches 1 and is capped there,
        // and at 16 it is 0.
        val alpha = ((offsetDp.value - 16) * 2 / 22f).let { if (it > 1f) 1f else it }
        // A null type falls into the else branch and gets the green art.
        Image(
            painter = painterResource(id = if (type == UserType.GOLD) R.drawable.switch_base_on_gold else R.drawable.switch_base_on_green),
            contentDescription = null,
            modifier = Modifier.alpha(alpha)
        )
        // The plain knob and the themed knob share the same offset. The themed one is drawn on top
        // and fades in with the same alpha.
        Image(
            painter = painterResource(id = R.drawable.switch_button),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x = offsetDp.value.dp)
        )
        Image(
            painter = painterResource(id = if (type == UserType.GOLD) R.drawable.switch_button_on_gold else R.drawable.switch_button_on_green),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x = offsetDp.value.dp)
                .alpha(alpha)
        )
    }
}

@Composable
fun SwitchSettingItem(
    type: UserType?,
    title: String,
    description: String,
    modifier: Modifier
) {
    ConstraintLayout(
        modifier = modifier,
        content = {
            val (name, desc, switch, divider) = createRefs()
            Text(
                text = title,
                modifier = Modifier.constrainAs(name) {
                    // The same 23dp top and 25dp bottom margins as in StaticSettingItem keep this
                    // row's height in line with the plain rows.
                    top.linkTo(parent.top, 23.dp)
                    bottom.linkTo(parent.bottom, 25.dp)
                    start.linkTo(parent.start)
                },
                color = Color.White,
                fontSize = FontSizes.sp(16),
                fontFamily = AppFonts.family,
                fontWeight = FontWeight.SemiBold
            )
            SettingContentText(
                description, Modifier.constrainAs(desc) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top, 23.dp)
                    bottom.linkTo(parent.bottom, 25.dp)
                }.padding(end = 24.dp)
            )
            SwitchButton(
                type, Modifier.constrainAs(switch) {
                    end.linkTo(parent.end, 30.dp)
                    top.linkTo(parent.top, 18.dp)
                    bottom.linkTo(parent.bottom, 18.dp)
                })
            Divider(Modifier.constrainAs(divider) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // fillToConstraints stretches the divider between the start and end links instead
                // of using its own measured width.
                width = Dimension.fillToConstraints
            })
        })
}

@Composable
fun UpgradeButton(modifier: Modifier = Modifier, onUpgrade: () -> Unit) {
    Box(
        modifier = modifier
            .clickableNoIndicator(onUpgrade)
            .padding(end = 15.dp)
            .scaleOnPressed()
            .drawBehind {
                // The rectangle is inset by half the stroke width on each side and shrunk by one
                // full stroke width. This keeps the 1dp stroke, which is centred on the
                // rectangle's outline, fully inside the drawn bounds.
                val stroke = 1.dp.toPx()
                val cornerRadius = 10.dp.toPx()

                // Draw border
                drawRoundRect(
                    color = Color(0xFF4A4A4A),
                    topLeft = Offset(stroke / 2, stroke / 2),
                    size = Size(
                        size.width - stroke,
                        size.height - stroke
                    ),
                    cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                    style = Stroke(width = stroke)
                )
            }
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .wrapContentSize()
    ) {
        Text(
            text = stringResource(R.string.settings_learn_more),
            color = Color.White,
            fontSize = FontSizes.sp(14),
            fontFamily = AppFonts.family,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun UserIdRow(membershipState: MembershipState, modifier: Modifier = Modifier) {
    val identifier = membershipState.number
    if (identifier != 0) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy((-6).dp)
        ) {
            Image(
                painter = painterResource(id = R.drawable.id_no),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
            // The number is zero-padded to nine characters. For example, 4217 becomes "000004217"
            // and is drawn as nine digits. A number longer than nine digits is drawn in full. Any
            // character that is not a digit, such as the minus sign of a negative number, maps to
            // 0.
            for (i in identifier.toString().padStart(9, '0').map {
                when (it) {
                    '1' -> R.drawable.id_1
                    '2' -> R.drawable.id_2
                    '3' -> R.drawable.id_3
                    '4' -> R.drawable.id_4
                    '5' -> R.drawable.id_5
                    '6' -> R.drawable.id_6
                    '7' -> R.drawable.id_7
                    '8' -> R.drawable.id_8
                    '9' -> R.drawable.id_9
                    '0' -> R.drawable.id_0
                    else -> 0
                }
            }) {
                // Entries that mapped to 0 are skipped, so only real digit images are drawn.
                if (i != 0)
                    Image(painter = painterResource(id = i), contentDescription = null)
            }
        }
    }
}
