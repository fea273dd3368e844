/*
 * Lays out a row of buttons, five sound channels and then a settings button, over a three-piece
 * frame. The frame pieces follow the button list: the left piece is tied to the first item, the
 * right piece goes through ChainEdgeConstraints, and the middle piece stretches between those two.
 * Each item gets a START, CENTER or END position from its index, a selected flag from the playing
 * channel, its neighbours, and a click callback that returns a Boolean.
 */
package app.constraint

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout
import app.model.ChannelInfo
import com.lemo.lemofm.R

@Composable
internal fun FrameButtonRow(
    playingChannel: ChannelInfo?,
    enabled: Boolean,
    onChannelClick: (ChannelInfo?) -> Boolean,
    onSettingClick: () -> Unit,
) {
    ConstraintLayout {
        // List order sets the on-screen order. The last entry has a null channel and is the
        // settings button, so it always gets ItemPosition.END.
        val frames = listOf(
            createRefSet(ChannelInfo.RAIN, rainIcons),
            createRefSet(ChannelInfo.FOREST, forestIcons),
            createRefSet(ChannelInfo.FIRE, fireIcons),
            createRefSet(ChannelInfo.AIRPLANE, airplaneIcons),
            createRefSet(ChannelInfo.NIGHT, nightIcons),
            createRefSet(null, settingIcons),
        )

        val (left, middle, right) = createRefs()
        // wrapContentSize(unbounded = true) lets the left piece measure at its drawable's size
        // even when its constraints are smaller.
        Image(
            painterResource(R.drawable.btn_frame_left), null,
            Modifier
                .constrainAs(left, FirstItemConstraints(frames))
                .wrapContentSize(unbounded = true),
        )
        // BetweenItemsConstraints sizes the middle piece, and FillBounds scales the drawable to
        // that size without keeping its aspect ratio. The constraint object is remembered for each
        // pair of refs.
        Image(
            painterResource(R.drawable.btn_frame_m), null,
            Modifier.constrainAs(middle, remember(left, right) { BetweenItemsConstraints(left, right) }),
            contentScale = ContentScale.FillBounds,
        )
        Image(
            painterResource(R.drawable.btn_frame_right), null,
            Modifier.constrainAs(right, ChainEdgeConstraints(frames)),
        )

        // 每个频道按钮的点击回调：按频道生成，回调里转发给 onChannelClick
        val clickFor = remember(onChannelClick) {
            { channel: ChannelInfo -> { on: Boolean -> DispatchLambda(1, onChannelClick, channel)(on) as Boolean } }
        }

        // With a single item, index 0 matches first, so it would get START rather than END.
        frames.forEachIndexed { index, item ->
            val position = when (index) {
                0 -> ItemPosition.START
                frames.lastIndex -> ItemPosition.END
                else -> ItemPosition.CENTER
            }
            val channel = item.channel
            // A null channel (settings) is never selected, even when playingChannel is also
            // null.
            val selected = channel != null && playingChannel == channel
            // getOrNull gives null neighbours at the ends: the first item has no previous item and
            // the last has no next.
            val prevItem    = frames.getOrNull(index - 1)
            val nextItem = frames.getOrNull(index + 1)
            // 没有频道的一项是设置按钮
            val onClick = if (channel != null) {
                clickFor(channel)
            } else {
                // This remember runs only for the settings item and is keyed on onSettingClick.
                // Channel items use the clickFor factory, which is keyed on onChannelClick.
                remember(onSettingClick) { { on: Boolean -> ConditionalAction(onSettingClick, 0)(on) as Boolean } }
            }
            RadioButton(
                position,
                item.slot, selected, enabled,
                prevItem, item, nextItem, onClick,
            )
        }
    }
}
