package com.lemo.lemofm.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import app.session.SessionPrefs
import app.ui.BaseActivity
import app.ui.WelcomeScreenContent

/** The first-run walkthrough; once shown, later starts go straight to the main screen. */
class WelcomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SessionPrefs.welcomeShowed = true
        setContent { WelcomeScreenContent(this) }
    }
}
