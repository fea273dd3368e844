/*
 * A shared no-op action, used as the dim overlay's click handler.
 */
package app.constraint

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
