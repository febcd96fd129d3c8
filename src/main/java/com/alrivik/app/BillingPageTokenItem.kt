/*
 * Renders one token pack as a card showing the token count, its price and two checkout buttons.
 * The pack has no separate id: its count n, turned into text, is passed to buy as the item for the
 * "tokens" kind, with "stripe" or "nowpayments" as the last argument. The busy flag, scope, error
 * holder and URL opener come from the caller and are shared with every item built from them.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

// Card for one token pack with card and crypto checkout buttons.
internal class BillingPageTokenItem(
    private val hi: Boolean,
    private val n: Int,
    private val price: String,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val err: MutableState<String?>,
    private val openUrl: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        PCard(hi) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight makes the count fill the row's free width, which pushes the price to
                // the right end; with n = 500 the English text reads "500 tokens".
                Text(
                    String.format(t("%s токенов", "%s tokens"), n),
                    color = if (hi) Gold else Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    price,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Both buttons receive !busy.value, so they follow the same shared flag as the other
            // items.
            Btn(
                t("Купить картой", "Buy by card"),
                !busy.value
            ) {
                // The pack is identified by its count alone, so for n = 500 the id passed is
                // "500".
                buy(
                    scope,
                    busy,
                    err,
                    openUrl,
                    "tokens",
                    n.toString(),
                    "stripe"
                )
            }
            // Only the crypto button passes true as Btn's third argument.
            Btn(
                t("₿ Криптой", "₿ With crypto"),
                !busy.value,
                true
            ) {
                buy(
                    scope,
                    busy,
                    err,
                    openUrl,
                    "tokens",
                    n.toString(),
                    "nowpayments"
                )
            }
        }
    }
}
