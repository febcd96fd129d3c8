/*
 * Renders a billing card for a lazy list: two fixed bilingual paragraphs come first. Once the user
 * JSON in `me` is present, the card adds the subscription status with its plan and the token
 * balance. It ends with any error note, and a progress bar while `busy` is true. The three state
 * holders are supplied by the caller and only read here, so the card recomposes when the caller
 * writes them.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.json.JSONObject

internal class BillingPageItem(
    private val me: MutableState<JSONObject?>,
    private val err: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") item: LazyItemScope) {
        PCard {
            PageContent()
        }
    }

    @Composable
    private fun ColumnScope.PageContent() {
        H(t("Подписка и оплата", "Subscription and payment"))
        P(t(
            "Абонентская плата — за пользование терминалом (сканер, сделки, статистика). Токены — отдельно, только на ИИ-конструктор своей стратегии и бэктест.",
            "The subscription covers the terminal itself (scanner, trades, statistics). Tokens are separate — only for the AI strategy builder and backtests."))
        P(t(
            "Оплата картой через Stripe или криптовалютой через NOWPayments — данные карты к нам не попадают.",
            "Pay by card via Stripe or with crypto via NOWPayments — your card details never reach us."))
        // Reading `me.value` here ties this content to it, so while it is null only the
        // paragraphs, error and progress bar show.
        val u = me.value
        if (u != null) {
            val sub = u.optJSONObject("subscription")
            // A missing subscription object gives an empty status, which is shown as a dash.
            val status = sub?.optString("status") ?: ""
            // Localized label for the known subscription states; unknown ones are shown as-is
            val statusRu = when (status) {
                "active" -> t("активна", "active")
                "trial" -> t("пробный период", "trial")
                "" -> "—"
                else -> status
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.Top) {
                Text(t("Подписка: ", "Subscription: "), color = Ink2, fontSize = 14.sp)
                // Empty plans become null, so plan "pro" shows "active · pro" while an empty plan
                // shows just "active".
                val plan = sub?.optString("plan")?.takeIf { it.isNotEmpty() }
                // Only the "active" status uses Up; trial, empty and unknown statuses all use
                // Gold.
                Text(statusRu + (plan?.let { " · $it" } ?: ""),
                    color = if (status == "active") Up else Gold, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Row(verticalAlignment = Alignment.Top) {
                Text(t("Токенов: ", "Tokens: "), color = Ink2, fontSize = 14.sp)
                // `optInt` yields 0 when "tokens" is absent or not numeric, so a missing balance
                // reads 0.
                Text(u.optInt("tokens").toString(), color = Color.White, fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold)
            }
        }
        err.value?.let { Note(it, false) }
        // The bar is drawn below any error note and only while `busy` holds true.
        if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 10.dp), color = Gold)
    }
}
