package app.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.SystemClock
import androidx.annotation.RawRes
import app.session.SessionPrefs

/**
 * The effect sounds (button presses, the settings switch). They play only while
 * `SessionPrefs.soundEffectEnabled` is on. [init] must run once at start, before any sound plays.
 */
object SoundPlayer {
    /** A press held at least this long gets a second click on release. */
    private const val RELEASE_CLICK_MILLIS = 300L

    /** Uptime of the last press, set by the pressed button. */
    var lastTouchTime = 0L

    /** The raw id of the last sound played, replayed by [onPressReleased]. */
    @RawRes private var lastSound = 0

    private lateinit var context: Context
    internal lateinit var pool: SoundPool
    private val soundIds = HashMap<Int, Int>()
    private val waiting = HashSet<Int>()

    fun init(context: Context) {
        this.context = context.applicationContext
        if (::pool.isInitialized) return
        pool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
        // A sound asked for before it finished loading plays once it has.
        pool.setOnLoadCompleteListener { pool, soundId, status ->
            if (waiting.remove(soundId) && status == 0) pool.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    fun play(@RawRes id: Int) {
        lastSound = id
        if (!SessionPrefs.soundEffectEnabled) return
        val soundId = soundIds.getOrPut(id) { pool.load(context, id, 1) }
        if (pool.play(soundId, 1f, 1f, 1, 0, 1f) == 0) waiting += soundId
    }

    /** A long press ends with the click again; a short one is covered by the press's click. */
    fun onPressReleased() {
        if (lastSound != 0 && SystemClock.uptimeMillis() - lastTouchTime >= RELEASE_CLICK_MILLIS) play(lastSound)
    }
}
