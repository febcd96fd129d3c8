/*
 * Builds the body of an exchange summary card from a balances JSON object, reading keys named
 * after the exchange and rendering each value as a labelled row through the activity's Row2
 * helper. It returns a composable lambda, so a caller passes it to a card container such as
 * CardBox. numOrNull keeps an absent margin apart from zero, so that row can be left out.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import java.util.Locale
import org.json.JSONObject

/**
 * For "binance", equity is binance_total; any other exchange tries bybit_equity, then bybit_total,
 * then bybit, and uses 0 if none is present. The risk share is risk divided by equity: risk 150 on
 * equity 1000 gives 15%, shown as "15%" in Down because it reaches the 15 threshold. Zero equity
 * yields 0% rather than a division by zero. Negative equity is coloured Down whatever the PnL.
 * Negative slippage and funding at or below zero are coloured Up.
 */
internal fun OverviewExchangeCardBody(
    exchange: String,
    balances: JSONObject,
    activity: MainActivity
): @Composable ColumnScope.() -> Unit = {
    // Bybit equity falls back through the older balance keys
    val equity = if (exchange == "binance") balances.optDouble("binance_total", 0.0) else (numOrNull(balances, "bybit_equity") ?: numOrNull(balances, "bybit_total") ?: numOrNull(balances, "bybit") ?: 0.0)
    val free = balances.optDouble(exchange, 0.0)
    val margin = numOrNull(balances, "${exchange}_margin")
    val risk = balances.optDouble("risk_$exchange", 0.0)
    val riskPct = if (equity == 0.0) 0.0 else risk / equity * 100.0
    Text(text = exchange.replaceFirstChar { it.uppercase() }, color = Gold, fontWeight = FontWeight.Bold)
    val pnlManaged = balances.optDouble("pnl_$exchange", 0.0)
    activity.Row2(if (exchange == "binance") T.allWallets else T.totalOnAccount, activity.money(equity), if (equity < 0.0) Down else if (pnlManaged > 0.0) Up else if (pnlManaged < 0.0) Down else Gold)
    margin?.let { activity.Row2(T.marginBalance, activity.money(it)) }
    activity.Row2(T.freeMargin, activity.money(free), Up)
    activity.Row2(T.riskNow, "${activity.money(risk)} (${String.format(Locale.US, "%.0f", riskPct)}%)", if (riskPct >= 15.0) Down else if (risk > 0.0) Gold else Ink2)
    activity.Row2(T.fees, activity.money(balances.optDouble("fees_$exchange", 0.0)), Down)
    val slip = balances.optDouble("slip_$exchange", 0.0)
    val funding = balances.optDouble("funding_$exchange", 0.0)
    activity.Row2(T.slippage, activity.money(slip), if (slip < 0.0) Up else Down)
    activity.Row2(T.funding, activity.money(funding), if (funding <= 0.0) Up else Down)
}

/** The number under [key], or null when the key is absent, null or not a number. */
internal fun numOrNull(o: JSONObject, key: String): Double? =
    if (o.isNull(key)) null else o.optDouble(key).takeIf { !it.isNaN() }
