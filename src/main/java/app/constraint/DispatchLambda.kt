/*
 * Packs several unrelated callbacks into one function object, and the integer kind picks the
 * behaviour at call time. The one-argument invoke handles kind 0 as a drag handler: it consumes
 * the pointer change and animates an Animatable by the drag's x delta. Kind 1 is a selection
 * callback that passes the stored channel only when selected. Every other kind goes to the
 * Throwable overload, which removes a posted Runnable from a handler (kind 2) or unlocks a
 * MutexImpl. Kind 3 unlocks with the continuation's owner, and any other kind unlocks with the
 * stored argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.constraint

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumePositionChange
import androidx.compose.ui.input.pointer.positionChange
import app.model.ChannelInfo
import app.threading.HandlerDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.MutexImpl.CancellableContinuationWithOwner

/**
 * Shared function object; [kind] selects which behaviour runs.
 */
class DispatchLambda(

    private val kind: Int,
    private val receiver: Any?,
     private val argument: Any?,
) : (Any?) -> Any? {

      @Suppress("UNCHECKED_CAST")
      override fun invoke(o: Any?): Any? {
          return when (this.kind) {
                  0 -> {
                      val change = o as PointerInputChange
                      val dx = change.positionChange().x
                      change.consumePositionChange()
                      val animatable = this.argument as Animatable<Float, AnimationVector1D>
                      (this.receiver as CoroutineScope).launch {
                          // The target is read from the current value when each event arrives, so
                          // deltas accumulate; for example, value 4 and dx 5 animate toward 9.
                          animatable.animateTo(animatable.value + dx)
                      }
                      Unit
                  }

                  1 -> {
                      val selected = o as Boolean
                      (this.receiver as (ChannelInfo?) -> Any?)
                          .invoke(if (selected) this.argument as ChannelInfo? else null) as Boolean
                  }

                  2 -> {
                      // The cast to Throwable? selects the more specific overload below, so this
                      // is not a recursive call into invoke(Any?).
                      this@DispatchLambda.invoke(o as Throwable?)
                      Unit
                  }

                  3 -> {
                      this@DispatchLambda.invoke(o as Throwable?)
                      Unit
                  }

                  else -> {
                      this@DispatchLambda.invoke(o as Throwable?)
                      Unit
                  }
              }
      }
      fun invoke(e: Throwable?) {
        when (this.kind) {
            2 -> (receiver as HandlerDispatcher).handler.removeCallbacks(argument as Runnable)
            3 -> (receiver as MutexImpl).unlock((argument as CancellableContinuationWithOwner).owner)
            else -> (receiver as MutexImpl).unlock(argument)
        }
    }
}
