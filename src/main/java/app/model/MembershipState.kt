package app.model

/** The user's membership: tier and member number (0 for none). */
data class MembershipState(val type: UserType, val number: Int)

object MembershipStateDefaults {
    /** Shown until UserRepository.userFlow is collected. */
    val initial = MembershipState(UserType.defaultType, 0)
}
