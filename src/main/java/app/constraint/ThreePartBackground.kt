@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.constraint

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy
import app.ui.DesignInfoSemantics

@Composable
fun ThreePartBackground(
  topImageResId: Int,
  bottomImageResId: Int,
  brushImageResId: Int,
  modifier: Modifier,
) {

  // Remembered so the same measurer survives recomposition and is shared by the measure policy and
  // the semantics.
  val measurer = remember { Measurer() }

  val baseRootScope = remember { ConstraintLayoutScope() }

  // first: measure policy, second: callback for changed helpers
  val resMeasurePolicyData = rememberConstraintLayoutMeasurePolicy(257, baseRootScope, remember { mutableStateOf(false) }, measurer)

  // The content and the measure policy share baseRootScope and measurer, so the constraints
  // declared in the content are the ones measured.
  MultiMeasureLayout(
    content = BaseRootLambda(
      baseRootScope,
      resMeasurePolicyData.second,
      topImageResId,
      bottomImageResId,
      brushImageResId,
    ),
    modifier = modifier.semantics(
      properties = DesignInfoSemantics(measurer, 7),
    ),
    measurePolicy = resMeasurePolicyData.first,
  )
}
