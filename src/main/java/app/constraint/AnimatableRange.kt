package app.constraint

import androidx.compose.animation.core.Animatable

/** The bounds of a Float animatable as a range, or null until both bounds are set. */
val Animatable<Float, *>.range: ClosedFloatingPointRange<Float>?
    get() {
        val lower = lowerBound
        val upper = upperBound
        return if (lower != null && upper != null) lower..upper else null
    }
