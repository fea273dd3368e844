package app.constraint

// Mode 0 ignores its Boolean argument and always answers false; other modes return the action's result.
class ConditionalAction(private val action: () -> Any?, private val mode: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                // The action still runs in mode 0; only its result is replaced.
                action.invoke()
                false
            }
            else -> action.invoke()
        }
    }
}
