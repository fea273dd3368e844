package app.model

/** The user's membership: tier and member number (0 for none). */
data class MembershipState(val type: ChannelType, val number: Int)

object ChannelStateDefaults {
    /** Shown until UserRepository.userFlow is collected. */
    val initial = MembershipState(ChannelType.defaultType, 0)
}
