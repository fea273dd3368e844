package app.constraint

import androidx.annotation.DrawableRes
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.model.ChannelInfo

/** Something laid out around one reference that other constraints link to. */
interface ConstraintHolder {
    val reference: ConstrainedLayoutReference
}

/** The images of one strip button: off, on and its glow; 0 for none. */
class FrameItemSlot(@DrawableRes val normal: Int, @DrawableRes val on: Int, @DrawableRes val light: Int)

/** Where a button sits in the strip, which picks its background's shape. */
enum class ItemPosition { START, CENTER, END }

/**
 * A strip button's state: released or held down, on or off. A press shows the opposite state
 * (DOWN), a release settles it (UP); a drag springs the two DOWN states (ordinals 0 and 2) back.
 */
enum class RadioState { TURN_ON_DOWN, TURN_OFF_UP, TURN_OFF_DOWN, TURN_ON_UP }

/** One strip button: its channel (null for settings), its images and the references of its parts. */
class FrameItem(
    val channel: ChannelInfo?,
    val slot: FrameItemSlot,
    override val reference: ConstrainedLayoutReference,
    val shadowRef: ConstrainedLayoutReference,
    val lightRef: ConstrainedLayoutReference,
    val iconOffRef: ConstrainedLayoutReference,
    val iconOnRef: ConstrainedLayoutReference,
) : ConstraintHolder {
    val ref: ConstrainedLayoutReference get() = reference
}
