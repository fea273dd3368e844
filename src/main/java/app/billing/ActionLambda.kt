/*
 * Wraps a target object and an integer kind in a zero-argument function. invoke casts the target
 * to the type that the kind expects and returns a value derived from it: a log message, a state
 * holder, a page index, an iterator, the target itself or a list of peer certificates. Kinds 2, 4
 * and 5 run their side effects in invokeUnit and return Unit.
 */
package app.billing

import android.content.Intent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import app.model.UserType
import app.player.PlayerModel
import app.playback.AmbientPlayback
import app.session.UserRepository
import com.android.billingclient.api.BillingResult
import com.lemo.lemofm.ui.activity.MembershipActivity
import com.lemo.lemofm.ui.activity.WelcomeActivity
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.internal.connection.RealConnection

class ActionLambda(
    private val target : Any?,
    private val kind : Int
) : Lambda<Any?>(0), () -> Any? {
    /**
     * A target of the wrong type for its kind throws ClassCastException, and any kind not listed
     * here falls to the certificate branch.
     */
    override fun invoke(): Any? = when(kind){
        0 -> {
            (target as UserType)
            "update to user type : $target"
        }
        1 -> {
            (target as BillingResult)
            "restore purchase failed: ${target.debugMessage}"
        }
        2, 4, 5 -> {
            invokeUnit()
            Unit
        }
        3 -> {
            target as PlayerModel
            val playback = AmbientPlayback.player
            // The state holds the ambient channel only while an ambient player exists and is
            // playing; otherwise it holds null.
            mutableStateOf(
                if (playback != null && playback.player.isPlaying) AmbientPlayback.channel else null
            )
        }
        6 -> (target as PagerState).currentPage
        7 -> (target as Iterable<*>).iterator()
        8 -> target
        else -> {
            (target as RealConnection).handshake()!!.peerCertificates.map { it as X509Certificate }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun invokeUnit() {
        // When invokeUnit is reached from invoke, the else branch runs only for kind 5.
        when(kind){
            2 -> (target as MutableStateFlow<Boolean>).value = true
            4 -> (target as MembershipActivity).finish()
            else -> {
                // users below level 3 are shown the membership screen first
                if (UserRepository.currentUser.type.level < 3) {
                    (target as WelcomeActivity).startActivity(Intent(target, MembershipActivity::class.java))
                }
                (target as WelcomeActivity).finish()
            }
        }
    }
}
