/*
 * Renders one subscription plan as a card showing its name, its price with a per-month suffix, its
 * feature bullets and two checkout buttons. Both buttons call buy with the same scope, busy flag,
 * error holder and URL opener, and differ only in the last argument, "stripe" or "nowpayments".
 * The busy state comes from the caller, so any item built with the same state reads the same
 * value.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

// Card for one subscription plan with card and crypto checkout buttons.
internal class BillingPageSubscriptionItem(
    private val plan: Plan,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val err: MutableState<String?>,
    private val openUrl: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        PCard(plan.hi) {
            // A plan with hi set gets a highlighted card and a Gold name; other plans get a white
            // name.
            H(plan.name, if (plan.hi) Gold else Color.White)
            // Bottom alignment sets the 30sp price and the 14sp suffix on the row's lower edge,
            // and the suffix's 5dp bottom padding lifts it slightly off that edge.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    plan.price,
                    color = Color.White,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    t(" / мес", " / mo"),
                    color = Ink2,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(bottom = 5.dp)
                )
            }
            plan.features.forEach { Bullet(it, "✓", Up) }
            // Both buttons receive !busy.value, so both read the same shared flag.
            Btn(
                t("Оформить картой", "Subscribe by card"),
                !busy.value
            ) {
                buy(
                    scope,
                    busy,
                    err,
                    openUrl,
                    "subscription",
                    plan.id,
                    "stripe"
                )
            }
            // Only the crypto button passes true as Btn's third argument.
            Btn(
                t("₿ Оплатить криптой", "₿ Pay with crypto"),
                !busy.value,
                true
            ) {
                buy(
                    scope,
                    busy,
                    err,
                    openUrl,
                    "subscription",
                    plan.id,
                    "nowpayments"
                )
            }
        }
    }
}
