/*
 * Composes the settings screen inside the theme container and a BaseRoot that takes a loading flag
 * and a snackbar host. Restore is a MultiAction built with that same flag and host, so the
 * progress overlay and the message appear in this root.
 */
package com.lemo.lemofm.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.billing.MultiAction
import app.constraint.BaseRoot
import app.theme.ContentContainer
import app.ui.BaseActivity
import app.ui.Settings

/** The settings screen: restore shows its progress and message here, upgrade opens the membership screen. */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // remember keeps the flag and the host across recompositions. Without it, each
            // recomposition would make new ones, and a snackbar being shown would be lost.
            val loading = remember { mutableStateOf(false) }
            val host = remember { SnackbarHostState() }
            ContentContainer {
                BaseRoot(visible = loading.value, snackbarState = host) {
                    Settings(
                        onRestorePurchase = MultiAction(this@SettingsActivity, loading, host, 3)::invoke,
                        onClose = ::finish,
                        onUpgrade = { startActivity(Intent(this@SettingsActivity, MembershipActivity::class.java)) }
                    )
                }
            }
        }
    }
}
