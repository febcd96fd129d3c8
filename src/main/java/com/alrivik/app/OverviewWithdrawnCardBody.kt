/*
 * Renders the wallet's withdrawn and available amounts as two money rows, treating missing keys as
 * zero, for a card container.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import org.json.JSONObject

internal fun OverviewWithdrawnCardBody(
    activity: MainActivity,
    wallet: JSONObject
): @Composable ColumnScope.() -> Unit = {
    activity.Row2(T.withdrawn, activity.money(wallet.optDouble("withdrawn", 0.0)))
    activity.Row2(T.available, activity.money(wallet.optDouble("available", 0.0)))
}
