package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.lemo.lemofm.R

/** The app's one font family. */
object AppFonts {
    val family = FontFamily(Font(R.font.nunito))
}
