/*
 * Wraps an exchange card body in the activity's CardBox as a lazy-list item, passing the exchange
 * and balances through unchanged.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.json.JSONObject

internal fun OverviewExchangeItem(
    activity: MainActivity,
    exchange: String,
    balances: JSONObject
): @Composable LazyItemScope.() -> Unit = {
    activity.CardBox(OverviewExchangeCardBody(exchange, balances, activity))
}
