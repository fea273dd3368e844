/*
 * Groups one-argument function bodies selected by index: filtering a purchase and mapping it to a
 * user type, drawing a bordered rounded rectangle, and plain null checks, casts and passthrough.
 * The companion holds the shared instances.
 */
package app.billing

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.Purchase
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher

class PurchaseLambdas(
    private val index: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when(index){
        // True only for purchases in the PURCHASED state, so pending purchases are left out.
        0 -> (p1 as Purchase).purchaseState == Purchase.PurchaseState.PURCHASED
        // Pairs the purchase with the user type of its first product id, or gives null when there
        // is no product or the id maps to no user type.
        1 -> (p1 as Purchase).products.firstOrNull()
            ?.let { id -> app.model.UserType.of(id) }
            ?.let { channel -> Pair(p1, channel) }
        2 -> with(p1 as DrawScope) {
            // Draws a faint dark fill, then a 1 dp light stroke inset by half its width so it
            // stays inside the bounds, then a black stroke one stroke width shorter. At density 2
            // the stroke is 2 px and the inset 1 px, so a 100 by 40 canvas gets a 98 by 38 light
            // outline and a 98 by 36 black one.
            val innerRound = 10.dp.toPx()
            val innerStroke = 1.dp.toPx()
            val half = innerStroke.div(2)
            drawRoundRect(
                color = Color(0x1A000000),
                cornerRadius = CornerRadius(innerRound, innerRound)
            )
            drawRoundRect(
                color = Color(0x1AFFFFFF),
                topLeft = Offset(half, half),
                size = Size(
                    size.width - innerStroke,
                    size.height - innerStroke
                ),
                cornerRadius = CornerRadius(innerRound, innerRound),
                style = Stroke(width = innerStroke)
            )
            drawRoundRect(
                color = Color(0xFF000000),
                topLeft = Offset(half, half),
                size = Size(
                    size.width - innerStroke,
                    size.height - innerStroke - innerStroke
                ),
                cornerRadius = CornerRadius(innerRound, innerRound),
                style = Stroke(width = innerStroke)
            )
        }
        3 -> p1 == null
        4 -> p1 as String
        5 -> p1 as? CoroutineDispatcher
        6 -> p1 as? ExecutorCoroutineDispatcher
        7 -> p1
        else -> null
    }

    companion object {
        @JvmField val LAMBDA_0 = PurchaseLambdas(0)
        @JvmField val LAMBDA_1 = PurchaseLambdas(1)
        @JvmField val LAMBDA_2 = PurchaseLambdas(2)
        @JvmField val LAMBDA_3 = PurchaseLambdas(3)
        @JvmField val LAMBDA_4 = PurchaseLambdas(4)
        @JvmField val LAMBDA_5 = PurchaseLambdas(5)
        @JvmField val LAMBDA_7 = PurchaseLambdas(7)
    }
}
