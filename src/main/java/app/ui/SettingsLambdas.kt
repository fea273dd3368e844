/*
 * Keeps composable lambdas as object properties so callers share single instances. One shows the
 * debug copy label in a row. The other is a modifier factory that records the element's measured
 * size in remembered state and draws tick marks from it.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import app.constraint.SlotDrawLambda

import com.lemo.lemofm.R

/**
 * 设置页与计时器共用的无捕获 lambda。
 */
object SettingsLambdas {

    /** 调试复制按钮的文字 */
    val debugCopyButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.others_debug_copy))
    }

    /** 记录自身尺寸，并在内容后方按该尺寸绘制刻度 */
    val tickMarkModifier: @Composable Modifier.() -> Modifier = {
        var size by remember { mutableStateOf(IntSize.Zero) }
        onSizeChanged { size = it }
            .drawBehind {
                // The size is read in the draw phase, so each onSizeChanged update triggers a
                // redraw. It is IntSize.Zero before the first measurement.
                SlotDrawLambda(mutableStateOf(size), 6).invoke(this)
            }
    }
}
