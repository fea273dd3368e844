/*
 * Holds the current membership and republishes it through a state flow. Startup state comes from
 * stored preferences. refreshUser may fetch a product number from a cloud function, then persists
 * the result before publishing it.
 */
package app.session

import app.log.InfoLevel
import app.log.LogPipe
import app.log.WarnLevel
import app.model.UserType
import app.model.MembershipState
import cn.leancloud.LCCloud
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.suspendCoroutine

object UserRepository {

    val userFlow: MutableStateFlow<MembershipState>

    var currentUser: MembershipState

    /**
     * Reading SessionPrefs here means its preferences must be assigned before UserRepository is
     * first touched.
     */
    init {
        val userType = SessionPrefs::userType.getValue(SessionPrefs, SessionPrefs::userType)
        // A stored value that matches no UserType falls back to the default type.
        val type = UserType.values().firstOrNull { it.value == userType } ?: UserType.defaultType
        val userNumber = SessionPrefs::number.getValue(SessionPrefs, SessionPrefs::number)
        val user = MembershipState(type, userNumber)
        currentUser = user
        userFlow = MutableStateFlow(user)
    }

    // Asks the cloud function for the unique product number of the device; a failed call resumes with the error
    suspend fun fetchUniqueProductNumber(deviceId: String): Int? = suspendCoroutine { continuation ->
        LCCloud.callFunctionInBackground<Int>(
                "getUniqueProductNumber",
                mapOf("deviceId" to deviceId)
        ).retry(1)
                .doOnError(Consumer<Throwable>(ResumeCallback(0, continuation)))
                .onErrorResumeNext(Observable.just(0))
                .subscribe(Consumer<Int>(ResumeCallback(1, continuation)))
    }

    suspend fun refreshUser(userId: String?, userType: UserType) {
        // Skips work when the type is unchanged and either its value is below 3 or a number is
        // already held; a same-type user with value 3 or more and number 0 still fetches.
        if (userType == currentUser.type && (userType.value < 3 || currentUser.number != 0)) return
        LogPipe.log(InfoLevel, message = UserUpdateAction(0, userId, userType))
        // Enum comparison uses declaration order, so every type before PLUS_LIFETIME gets number
        // 0.
        val user = if (userType < UserType.PLUS_LIFETIME) {
            MembershipState(userType, 0)
        } else try {
            MembershipState(
                    userType,
                    userId?.let { fetchUniqueProductNumber(it) } ?: currentUser.number
            )
        } catch (e: Exception) {
            LogPipe.log(WarnLevel, null, e)
            MembershipState(userType, currentUser.number)
        }
        // Both values are saved before the flow update, so subscribers only see a state that is
        // already stored.
        SessionPrefs::userType.setValue(SessionPrefs, SessionPrefs::userType, user.type.value)
        SessionPrefs::number.setValue(SessionPrefs, SessionPrefs::number, user.number)
        userFlow.value = user
        currentUser = user
    }

}
