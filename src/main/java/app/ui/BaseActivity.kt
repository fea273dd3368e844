package app.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.net.initLeanCloud
import app.session.SessionPrefs

/** The app's activities: the session preferences are set before any screen reads them. */
abstract class BaseActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        SessionPrefs.preferences = getSharedPreferences("session", Context.MODE_PRIVATE)
        initLeanCloud(this)
        super.onCreate(savedInstanceState)
    }
}
