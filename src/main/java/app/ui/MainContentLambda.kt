/*
 * A nonzero index wraps the content in ContentContainer and recurses exactly once, because the
 * inner call always passes index 0.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.player.PlayerModel
import app.theme.ContentContainer

/**
 * MainActivity 的界面内容。
 * index 为 0 时绘制播放界面，否则先套上外层容器再绘制播放界面。
 */
class MainContentLambda(
    private val index: Int,
    private val state: PlayerModel,
) {
    @Composable
    operator fun invoke() {
        when (index) { 0 -> PlayerScreen(state); else -> ContentContainer {
            MainContentLambda(0, state).invoke()
        } }
    }
}
