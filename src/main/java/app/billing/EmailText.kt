package app.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.lemo.lemofm.R
import ui.commons.clickableNoIndicator

// "Copy email" entry: tapping it closes the dialog and copies the address.
@Composable fun EmailText(state: MutableState<Boolean>) =
    Text(stringResource(R.string.settings_copy_email), modifier = Modifier.clickableNoIndicator(EmailCopier(LocalContext.current, state)))
