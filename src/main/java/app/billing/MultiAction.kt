/*
 * Bundles several unrelated actions into one callable whose three untyped arguments are cast
 * according to kind. Kinds 0 to 5 run UI side effects through launch and return Unit, while every
 * other kind runs compute and returns a list. Each caller must pass arguments of the exact types
 * its kind casts to, or invoke throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.billing

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScope
import app.log.LogPipe
import app.model.Plan
import app.session.SessionPrefs
import app.sound.SoundPlayer
import com.android.billingclient.api.BillingFlowParams
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.MembershipActivity
import com.lemo.lemofm.ui.activity.SettingsActivity
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.internal.connection.RouteSelector
import okhttp3.internal.immutableListOf
import okhttp3.internal.toImmutableList
import util.Utils
import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.X509Certificate

/** Click actions (kinds 0-5) and certificate-chain / proxy-list lookups (other kinds), chosen by [kind]. */
class MultiAction(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0, 1, 2, 3, 4, 5 -> launch()
        else -> compute()
    }

    fun launch() {
        when (kind) {
            0 -> (first as BillingRepository).billingClient.launchBillingFlow(second as Activity, third as BillingFlowParams)
            1 -> with(Utils) { (first as MembershipActivity).launchShowProgress(second as MutableState<Boolean>, third as SnackbarHostState) }
            // Copies the plan at the index held in second into third; an index outside the list
            // throws IndexOutOfBoundsException.
            2 -> (third as MutableState<Plan>).value = (first as List<Plan>)[(second as MutableState<Int>).value]
            3 -> with(Utils) { (first as SettingsActivity).launchShowProgress(second as MutableState<Boolean>, third as SnackbarHostState) }
            4 -> {
                (first as MutableState<Boolean>).value = false
                val cm = (second as Context).getSystemService("clipboard") as ClipboardManager
                val log = third as LogInfo
                // The clipboard text is the log label and detail on one line, followed by every
                // LogPipe line, separated by newlines.
                cm.setPrimaryClip(ClipData.newPlainText("text", "${log.label}, ${log.detail}\n" + LogPipe.lines.joinToString("\n")))
            }
            else -> {
                val prefs = third as SessionPrefs
                // Flips the preference before invalidating so the recomposed section reads the new
                // value.
                prefs.soundEffectEnabled = !prefs.soundEffectEnabled
                (first as RecomposeScope).invalidate()                       // recompose section
                SoundPlayer.play(R.raw.switch004)
                Utils.vibrate(second as Context)
            }
        }
    }

    fun compute(): List<*> = when (kind) {
        6 -> {
            // Cleaned chain if a cleaner is set, else the raw peer certificates
            val peerCertificates = (first as CertificatePinner).certificateChainCleaner?.clean(second as List<Certificate>, third as String)
                ?: (second as List<Certificate>)
            // Each certificate is cast to X509Certificate, so a non-X509 entry throws.
            peerCertificates.map { it as X509Certificate }
        }
        7 -> {
            // The !! throws NullPointerException when the pinner has no chain cleaner, unlike kind
            // 6, which falls back to the raw chain.
            val cleaner = (first as CertificatePinner).certificateChainCleaner!!
            val peerCertificates = (second as Handshake).peerCertificates
            // Cleans the handshake's peer chain against the address host name.
            cleaner.clean(peerCertificates, (third as Address).url.host)
        }
        else -> {
            // An explicit proxy wins, and the result is just that proxy.
            val proxy = second as Proxy?
            if (proxy != null) {
                listOf(proxy)
            } else {
                val uri = (third as HttpUrl).toUri()
                // A URI whose host could not be parsed yields a single NO_PROXY entry.
                if (uri.host == null) {
                    immutableListOf(Proxy.NO_PROXY)
                } else {
                    // RouteSelector keeps its address private, so it is read by reflection.
                    val address = RouteSelector::class.java.getDeclaredField("address").apply { isAccessible = true }.get(first) as Address
                    val proxies = address.proxySelector.select(uri)
                    // A selector returning null or an empty list also falls back to NO_PROXY, so a
                    // returned list is never empty.
                    if (proxies == null || proxies.isEmpty()) immutableListOf(Proxy.NO_PROXY) else proxies.toImmutableList()
                }
            }
        }
    }
}
