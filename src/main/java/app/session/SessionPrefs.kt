/*
 * Declares the session settings as delegated properties, each naming its key and default. The
 * preferences field is the storage every delegate reads, so it must be set first.
 */
package app.session

import android.content.SharedPreferences
import app.model.UserType

object SessionPrefs {

    private val welcomeShowedDelegate = PrefDelegate(false, "welcomeShowed")
    private val timerGuideShowedDelegate = PrefDelegate(false, "timerGuideShowed")
    private val soundEffectDelegate = PrefDelegate(true, "soundEffect")
    /**
     * The stored type follows UserType.defaultType.value, so userType holds that value, not the
     * enum.
     */
    private val userTypeDelegate = PrefDelegate(UserType.defaultType.value, "userType")
    private val userNumberDelegate = PrefDelegate(0, "userNumber")

    lateinit var preferences: SharedPreferences
    var welcomeShowed by welcomeShowedDelegate
    var timerGuideShowed by timerGuideShowedDelegate
    var soundEffectEnabled by soundEffectDelegate
    var userType by userTypeDelegate
    var number by userNumberDelegate

}
