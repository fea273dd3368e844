/*
 * Lays out one settings row inside a ConstraintLayout scope: a title at top-start, a switch at the
 * end, a divider filling the parent, and secondary text between title and divider, left of the
 * switch. The scope is reset and its refs are recreated on every composition. Comparing
 * helpersHashCode before and after tells the caller, through onLayoutChanged, whether the
 * constraints changed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.model.UserType

@Composable
fun ConstrainedRowContent(
    layoutScope: ConstraintLayoutScope,
    onLayoutChanged: () -> Unit,
    primaryText: String,
    secondaryText: String,
    extra: UserType,
) {
    with(layoutScope) {
        // Taken before reset() so the check at the end compares against the previous constraint
        // set.
        val hash = helpersHashCode
        reset()
        val (headerRef, middleRef, checkBoxRef, dividerRef) = createRefs()

        // 设置主文本
        Modifier.constrainAs(headerRef, TopStartConstraint).let { mod ->
            SettingItemText(primaryText, mod)
        }

        // 设置辅助文本
        val middleConstraints = remember(headerRef, dividerRef, checkBoxRef) {
            MiddleRowConstraints(headerRef, dividerRef, checkBoxRef)
        }
        Modifier.constrainAs(middleRef, middleConstraints).let { mod ->
            SettingContentText(secondaryText, mod)
        }

        // 添加复选框
        Modifier.constrainAs(checkBoxRef, TopEndBottomConstraints).let { mod ->
            SwitchButton(extra, mod)
        }

        // 分割线
        Modifier.constrainAs(dividerRef, FillParentConstraints).let { mod ->
            Divider(mod)
        }

        // 请求布局更新
        if (helpersHashCode != hash) {
            // Called only when the helpers hash differs from the snapshot taken at the start.
            onLayoutChanged()
        }
    }
}
