/*
 * Click handler that performs one navigation or sharing action chosen by an integer variant, each
 * through startActivity on the held context. Variant 0 opens settings, 1 and 2 open legal pages in
 * the in-app web view, 3, 4 and 9 to 12 hand a web link to any viewer, 5 and 7 open the app's
 * store page, 6 opens system language settings and 8 shares a store link. Any other value only
 * vibrates.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lemo.lemofm.R
import com.lemo.lemofm.ui.activity.SettingsActivity
import com.lemo.lemofm.ui.activity.WebViewActivity
import util.Utils

internal class LinkActionCallback(private val variant: Int, private val context: Context) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                val context = context
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }
            1 -> {
                // The page address travels as the "url" extra, so the web view screen must read
                // that key; variants 3 and 4 send the same pages to an external viewer instead.
                val intent = Intent()
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://docs.example/terms-of-use")
                context.startActivity(intent)
            }
            2 -> {
                val intent = Intent()
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://docs.example/privacy-policy")
                context.startActivity(intent)
            }
            3 -> {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/terms-of-use")))
            }
            4 -> {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/privacy-policy")))
            }
            5 -> {
                // Hard cast: a context that is not a ComponentActivity throws here, whereas
                // variant 7 uses a safe cast and then does nothing.
                val activity = context as androidx.activity.ComponentActivity
                val intent = Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                // Limiting the intent to the store package makes startActivity throw
                // ActivityNotFoundException when that app is absent, with no browser fallback.
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
            }
            6 -> {
                context.startActivity(Intent("android.settings.LOCALE_SETTINGS"))
            }
            7 -> {
                val activity = context as? androidx.activity.ComponentActivity
                if (activity != null) {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                    intent.setPackage("com.android.vending")
                    activity.startActivity(intent)
                }
            }
            8 -> {
                val intent = Intent()
                intent.setAction("android.intent.action.SEND")
                // The shared link is fixed text, not built from the running package name as in
                // variants 5 and 7.
                intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.example.player")
                intent.type = "text/plain"
                context.startActivity(Intent.createChooser(intent, null))
            }
            9 -> {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://instagram.com/exampleapp")))
            }
            10 -> {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/exampleapp")))
            }
            11 -> {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://www.xiaohongshu.com/user/profile/exampleprofile")))
            }
            12 -> {
                // The help address comes from string resources, so it can vary by locale.
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.settings_faq_url))))
            }
            else -> {
                Utils.vibrate(context)
            }
        }
    }
}
