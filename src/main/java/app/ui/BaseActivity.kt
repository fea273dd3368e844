package app.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.net.initLeanCloud
import app.session.SessionPrefs
import app.sound.SoundPlayer

/** The app's activities: prefs, LeanCloud and the effect sounds are set up before any screen uses them. */
abstract class BaseActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        SessionPrefs.preferences = getSharedPreferences("session", Context.MODE_PRIVATE)
        initLeanCloud(this)
        SoundPlayer.init(this)
        super.onCreate(savedInstanceState)
    }
}
