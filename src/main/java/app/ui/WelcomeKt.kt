/*
 * Shows a five-page onboarding pager with one pill-shaped button pinned to the bottom. A single
 * remembered list of triples supplies every page's image, title and button label. Two effects keep
 * the pager in step: one turns the current page into the button's label, the other animates to a
 * target index and then updates that index to whichever page a swipe settles on. A tap either
 * raises the target by one or, on the last page, calls onFinish.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lemo.lemofm.R
import ui.commons.clickableNoIndicator
import ui.commons.scaleOnPressed
import ui.commons.FontSizes
import app.theme.AppFonts

/**
 * Five-page walkthrough. The button moves to the next page, and on the last page it calls
 * onFinish instead.
 */
@Composable
fun Welcome(onFinish: () -> Unit) {
    // Each triple holds a drawable, a title string and the button label string; the pager receives
    // only the first two as pairs, and the label drives the button.
    val pages =
        remember {
            listOf(
                // 定义每一页的内容
                Triple(
                    R.drawable.guide_walkthrough1,
                    R.string.tutorial_summary_title,
                    R.string.tutorial_next_start,
                ),
                Triple(
                    R.drawable.guide_walkthrough2,
                    R.string.tutorial_audio_title,
                    R.string.tutorial_next_next,
                ),
                Triple(
                    R.drawable.guide_walkthrough3,
                    R.string.tutorial_button_title,
                    R.string.tutorial_next_next,
                ),
                Triple(
                    R.drawable.guide_number,
                    R.string.tutorial_membership_title,
                    R.string.tutorial_next_next,
                ),
                Triple(
                    R.drawable.guide_timer,
                    R.string.tutorial_timer_title,
                    R.string.tutorial_next_continue,
                ),
            )
        }

    // Starts at the first page's label, so the button has text before the collector below emits.
    var buttonLabel by remember { mutableStateOf(pages[0].third) }
    val pagerState = rememberPagerState { pages.size }

    // Keyed on the pager state, so this runs for as long as that state lives and updates the label
    // each time currentPage changes, whether from a swipe or an animation.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            buttonLabel = pages[page].third
        }
    }

    // The index of the page to animate to. It starts at 0.
    var targetPage by remember { mutableStateOf(0) }
    // Relaunches only when the target index changes. The initial value 0 scrolls to the page
    // already shown. The target then follows the page a swipe settles on, so that the next tap's
    // target differs from it.
    LaunchedEffect(targetPage) {
        // Suspends until the animation ends; a new targetPage cancels this effect and starts again
        // from the new index.
        pagerState.animateScrollToPage(targetPage)
        // A swipe from page 1 to page 2 settles on 2 and sets targetPage to 2, which restarts this
        // effect; animating to 2 then does nothing, and the next tap asks for 3.
        snapshotFlow { pagerState.settledPage }.collect { targetPage = it }
    }

    // 页面布局
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // 图片轮播
        HorizontalPager(
            modifier = Modifier.fillMaxSize(),
            state = pagerState,
        ) { page ->
            WelcomePageContent(pages.map { it.first to it.second })(page)
        }

        // 底部区域：按钮
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
        ) {
            // 按钮文字
            Text(
                text = stringResource(buttonLabel),
                modifier =
                    Modifier
                        .clickableNoIndicator {
                            // With five pages the last index is 4. Taps on pages 0–3 advance by
                            // one, and a tap on page 4 leaves through onFinish.
                            if (pagerState.currentPage < pages.size - 1) {
                                // Counts from the page on screen, so a tap made while an animation
                                // is still running is based on wherever the pager is at that
                                // moment.
                                targetPage = pagerState.currentPage + 1
                            } else {
                                onFinish()
                            }
                        }
                        .scaleOnPressed()
                        .padding(horizontal = 57.dp)
                        .fillMaxWidth()
                        .drawBehind {
                            // A radius of half the height turns the ends into semicircles; a 60px
                            // tall button gets 30px corners.
                            drawRoundRect(
                                color = Color.White,
                                cornerRadius = CornerRadius(size.height / 2),
                            )
                        }
                        .padding(vertical = 16.dp),
                color = Color(0xFF2C2F31),
                fontSize = FontSizes.sp(24),
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.family,
                textAlign = TextAlign.Center,
            )

            // 底部间距
            Spacer(modifier = Modifier.height(70.dp))
        }
    }
}
