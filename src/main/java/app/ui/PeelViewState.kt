package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The main screen's countdown: the state holding the timer's time left in ms (shared by both sides of the drawer). */
object PeelViewState {
    /** A fresh time-left state before anything is counted: negative, so the logo shows. */
    val Loading: MutableState<Long> get() = mutableStateOf(-1L)
}
