/*
 * Click action that hides a dialog by clearing its Boolean state, then places a fixed email
 * address on the system clipboard.
 */
package app.billing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState

class EmailCopier(val context: Context, val state: MutableState<Boolean>, val kind: Int = 0) : () -> Unit {
    override fun invoke() {
        // Kind 0 closes the dialog and copies inline. Other kinds delegate to
        // kind 0.
        when (kind) {
            0 -> {
                state.value = false
                // The string "clipboard" is the Context.CLIPBOARD_SERVICE name, so the cast to
                // ClipboardManager holds.
                val cm = context.getSystemService("clipboard") as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("email", "hello@sampleapp.example"))
            }
            else -> EmailCopier(context, state).invoke()
        }
    }
}
