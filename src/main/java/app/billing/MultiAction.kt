package app.billing

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScope
import com.android.billingclient.api.BillingFlowParams
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MembershipActivity
import com.lemo.lemofm.ui.activity.SettingsActivity
import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.X509Certificate

/** Click actions (kinds 0-5) and certificate-chain / proxy-list lookups (other kinds), chosen by [kind]. */
class MultiAction(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Kinds 0-5 return Unit from launch(); every other kind returns a list from compute().
        0, 1, 2, 3, 4, 5 -> launch()
        else -> compute()
    }

    fun launch() {
        when (kind) {
            0 -> (first as PurchaseManager).billingClient.launchBillingFlow(second as Activity, third as BillingFlowParams)
            1 -> ButtonWidgets.launchShowProgress(first as MembershipActivity, second as MutableState<Boolean>, third as SnackbarHostState)
            // Throws IndexOutOfBoundsException if the selected index is outside the plan list.
            2 -> (third as MutableState<Plan>).value = (first as List<Plan>)[(second as MutableState<Int>).value]
            3 -> ButtonWidgets.launchShowProgress(first as SettingsActivity, second as MutableState<Boolean>, third as SnackbarHostState)
            4 -> {
                (first as MutableState<Boolean>).value = false
                val cm = (second as Context).getSystemService("clipboard") as ClipboardManager
                val log = third as LogInfo
                // A label "A", detail "B" and lines ["x","y"] give "A, B\nx\ny".
                cm.setPrimaryClip(ClipData.newPlainText("text", "${log.label}, ${log.detail}\n" + AppLog.lines.joinToString("\n")))
            }
            else -> {
                // Only kind 5 reaches here, because invoke() sends kinds 0-5 to launch().
                val prefs = third as SessionPrefs
                prefs.soundEffectEnabled = !prefs.soundEffectEnabled
                (first as RecomposeScope).invalidate()                       // recompose section
                SoundService.playSound(R.raw.switch004)
                ButtonWidgets.vibrate(second as Context)
            }
        }
    }

    fun compute(): List<*> = when (kind) {
        6 -> {
            // Cleaned chain if a cleaner is set, else the raw peer certificates
            val peerCertificates = (first as a1.h_2).b_3?.a(third as String, second as List<Certificate>)
                ?: (second as List<Certificate>)
            // Throws ClassCastException if any certificate is not an X509Certificate.
            peerCertificates.map { it as X509Certificate }
        }
        7 -> {
            // Throws NullPointerException if no cleaner is set.
            val cleaner = (first as a1.h_2).b_3!!
            val peerCertificates = (second as a1.r_2).a()
            cleaner.a((third as a1.a_2).a.e, peerCertificates)
        }
        else -> {
            val proxy = second as Proxy?
            if (proxy != null) {
                listOf(proxy)
            } else {
                val uri = (third as a1.v_2).g()
                // A URI without a host gets NO_PROXY and never reaches the selector.
                if (uri.host == null) {
                    b1.c_2.k(Proxy.NO_PROXY)
                } else {
                    val proxies = (first as e1.r_2).e.k.select(uri)
                    // A null or empty selector result falls back to NO_PROXY.
                    if (proxies == null || proxies.isEmpty()) b1.c_2.k(Proxy.NO_PROXY) else b1.c_2.v(proxies)
                }
            }
        }
    }
}
