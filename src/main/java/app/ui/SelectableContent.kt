/*
 * Composable lambda that picks its content by type: type 0 shows a PayButton using data as its
 * Modifier, and any other type shows data as composable content inside ContentContainer.Panel.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.ContentContainer

class SelectableContent(
    private val selected: Boolean,
    private val data: Any,
    private val type: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {

        when (type) {

            0 -> {
                // Data must match the type, because a value that is not a Modifier fails this cast
                // when the lambda is composed.
                PayButton(
                    selected,
                    data as Modifier
                )
            }

            else -> {
                ContentContainer.Panel(
                    selected,
                    data as @Composable () -> Unit
                )
            }
        }
    }
}
