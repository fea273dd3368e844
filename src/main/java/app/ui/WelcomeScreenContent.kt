/*
 * Entry point for the welcome screen: it wraps Welcome in ContentContainer and gives it a
 * remembered action that runs ActionLambda for the activity.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.billing.ActionLambda
import app.theme.ContentContainer
import com.lemo.lemofm.ui.activity.WelcomeActivity

@Composable
fun WelcomeScreenContent(activity: WelcomeActivity) {
    ContentContainer {
        WelcomeScreenAction(activity)
    }
}

@Composable
private fun WelcomeScreenAction(activity: WelcomeActivity) {
    // Each time the action runs, it creates a new ActionLambda.
    val action: () -> Unit = remember(activity) { { ActionLambda(activity, 5)() } }
    Welcome(action)
}
