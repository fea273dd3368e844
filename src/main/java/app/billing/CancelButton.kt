/*
 * Shows a cancel text whose tap sets the Boolean state to false via StateSetter kind 1.
 */
package app.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lemo.lemofm.R
import ui.commons.clickableNoIndicator

/**
 * remember(state) reuses one setter until another state object is passed.
 */
@Composable fun CancelButton(state: MutableState<Boolean>) = Text(stringResource(R.string.genenral_cancel), modifier = Modifier.clickableNoIndicator(remember(state) { StateSetter(state, 1) }))
