/*
 * Starts the first-run walkthrough on top of this screen while SessionPrefs.welcomeShowed is
 * false, then binds PlayerService and composes the main content with a PlayerModel. The connection
 * callbacks set model.controller to the binder on connect and back to null on disconnect. The bind
 * made in onCreate is released in onDestroy.
 */
package com.lemo.lemofm.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.activity.compose.setContent
import app.player.PlayerModel
import app.player.PlayerService
import app.session.SessionPrefs
import app.ui.BaseActivity
import app.ui.MainContentLambda

/** The launcher: the walkthrough first on a first run, then the main screen with the player service bound. */
class MainActivity : BaseActivity() {
    /**
     * Created when the activity is constructed, before onCreate, so the connection always has a
     * model to write into.
     */
    private val model = PlayerModel()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            model.controller = service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            model.controller = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!SessionPrefs.welcomeShowed) startActivity(Intent(this, WelcomeActivity::class.java))
        // BIND_AUTO_CREATE starts the service if it isn't running. The binder arrives later,
        // through onServiceConnected, so model.controller can still be null when the content first
        // composes.
        bindService(Intent(this, PlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
        val content = MainContentLambda(1, model)
        setContent { content() }
    }

    override fun onDestroy() {
        unbindService(connection)
        super.onDestroy()
    }
}
