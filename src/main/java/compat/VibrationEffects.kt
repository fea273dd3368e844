package compat

import android.os.VibrationEffect
import androidx.annotation.RequiresApi

/** VibrationEffect factories taking the amplitude first, as util.Utils passes it. */
object VibrationEffects {
    @RequiresApi(26)
    @JvmStatic
    fun oneShot(amplitude: Int, milliseconds: Long): VibrationEffect = VibrationEffect.createOneShot(milliseconds, amplitude)
}
