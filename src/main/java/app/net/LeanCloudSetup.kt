package app.net

import android.content.Context
import cn.leancloud.cache.InMemorySetting
import cn.leancloud.core.AppConfiguration
import cn.leancloud.core.LeanCloud
import com.lemo.lemofm.R

/**
 * Starts the LeanCloud SDK (cloud function getUniqueProductNumber) against the server named by the
 * leancloud_server setting (res/values/settings.xml); its caches go to the app's cache dir.
 */
fun initLeanCloud(context: Context) {
    val dir = context.cacheDir.resolve("leancloud").absolutePath
    AppConfiguration.configCacheSettings(dir, dir, dir, dir, dir, dir, InMemorySetting())
    LeanCloud.initialize(context.getString(R.string.leancloud_app_id), context.getString(R.string.leancloud_app_key),
        context.getString(R.string.leancloud_server))
}
