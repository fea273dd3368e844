package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppFonts
import ui.commons.FontSizes

/**
 * Composable function to render the welcome page content for onboarding.
 * Displays an image at the top and a centered text overlay at the bottom.
 *
 * Parameters:
 * - pages: List of pairs, each containing an image resource and a text resource
 */
class WelcomePageContent(
    private val pages: List<Pair<Int, Int>>
) : @Composable (Int) -> Unit {

    /**
     * Each page pair holds an image resource id first and a string resource id second.
     */
    @Composable
    override fun invoke(pageIndex: Int) {
        // Fill the background with dark color
        Box(Modifier.fillMaxSize().background(Color(0xFF2C2B33))) {
            // An index outside 0..pages.lastIndex throws IndexOutOfBoundsException, so the caller
            // must keep pageIndex within the list.
            val page = pages[pageIndex] // Select the current page content

            // Display the page image at the top center, scaled to fill width
            Image(
                painter = painterResource(page.first),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentScale = ContentScale.FillWidth
            )

            // Display the page text at the bottom center with padding and centered alignment
            Text(
                text = stringResource(page.second),
                modifier = Modifier
                    .padding(bottom = 186.dp)
                    .padding(horizontal = 21.dp)
                    .align(Alignment.BottomCenter),
                color = Color.White,
                fontSize = FontSizes.sp(24),
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.family,
                textAlign = TextAlign.Center,
                lineHeight = FontSizes.sp(27)
            )
        }
    }
}
