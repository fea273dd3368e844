package com.lemo.lemofm.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import app.ui.BaseActivity
import app.ui.MembershipContentContainer

/** The membership screen: the plans with their prices, buy, restore, terms and privacy, close. */
class MembershipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MembershipContentContainer(this) }
    }
}
