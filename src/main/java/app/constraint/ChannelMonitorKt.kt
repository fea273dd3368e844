/*
 * Draws channel labels and the monitor that hosts the sound picker. ChannelItem shows one label
 * whose opacity animates by selection. It adds a lock icon for a non-free channel while the
 * collected membership type is BASIC. createChannelItem marks an item selected when its channel
 * equals the current one. Only that item writes its position into the shared offset state.
 * ChannelMonitor places SoundPickerLayout inside a content-sized ConstraintLayout.
 */
package app.constraint

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.lemo.lemofm.R
import app.model.ChannelInfo
import app.model.MembershipStateDefaults
import app.model.UserType
import app.session.UserRepository
import app.theme.AppFonts
import app.ui.SoundPickerLayout

val itemSize = 30.dp

val monitorPadding = 30.dp

@Composable
fun ChannelItem(
    text: String,
    channel: ChannelInfo,
    selected: Boolean,
    modifier: Modifier,
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A selected label fades toward 0.5 and an unselected one toward 0.1, so selection changes
        // animate instead of jumping.
        val alpha by animateFloatAsState(
        targetValue = if (selected) {
            0.5f
        } else {
            0.1f
        },
        label = "text-alpha",
    )
        Text(
            text, Modifier
                .alpha(alpha)
                .align(Alignment.CenterVertically),
            colorResource(R.color.radio_channel_text_color),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.family
        )
        // Locked channels show a lock icon for basic users
        if (!channel.isFree) {
            // Only non-free channels subscribe to the user flow. MembershipStateDefaults.initial is
            // used until it emits.
            val membership = UserRepository.userFlow.collectAsState(MembershipStateDefaults.initial)
            // Other membership types show no icon, so the channel looks open to them.
            if (membership.value.type == UserType.BASIC) {
                Image(
                    painter = painterResource(R.drawable.icon_lock_normal),
                    null,
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 1.dp)
                )
            }
        }
    }
}

@Composable
fun ChannelMonitor(current: ChannelInfo?) {
    val constraints = Modifier.wrapContentSize()

    ConstraintLayout(
        modifier = constraints) {

                // Passes the ConstraintLayout scope so the picker can create its own references,
                // with a no-op callback and the possibly null current channel.
                SoundPickerLayout(this, {}, current)
    }
}

@Composable
fun ColumnScope.createChannelItem(
    current: ChannelInfo?,
    itemRef: MutableState<Offset>,
    item: Int,
    selected: ChannelInfo
) {
    // Centers the label horizontally in the parent Column.
    val align = Modifier.align(Alignment.CenterHorizontally)
    ChannelItem(
        stringResource(item),
        selected,
        current == selected,
        if (current == selected) {
            // Only the matching item records its offset, so itemRef ends up holding the current
            // channel's position in its parent. If no item matches, the previous value stays.
            align.onGloballyPositioned {
                itemRef.value = it.positionInParent()
            }
        } else {
            align
        }
    )
}
