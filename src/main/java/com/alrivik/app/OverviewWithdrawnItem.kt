/*
 * Wraps the withdrawn-wallet card body in the activity's CardBox as a lazy-list item, forwarding
 * activity and wallet by name.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.json.JSONObject

internal fun OverviewWithdrawnItem(
    activity: MainActivity,
    wallet: JSONObject
): @Composable LazyItemScope.() -> Unit = {
    activity.CardBox(OverviewWithdrawnCardBody(activity = activity, wallet = wallet))
}
