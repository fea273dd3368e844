package app.session

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Kind 0 resumes the continuation with the received error; any other kind resumes it
 * with the received number unless that is the 0 fallback.
 */
class ResumeCallback(private val kind: Int, private val continuation: Continuation<Int?>) : (Any?) -> Unit {

    override operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> continuation.resumeWithException(p1 as Throwable)
            else -> {
                // The 0 emitted after an error is skipped so the continuation is not resumed
                // twice; null still resumes.
                val result = p1 as Int?
                if (result != 0) continuation.resume(result)
            }
        }
    }

}
