/*
 * Dialog title that joins the strategy's JSON name and the settings label with a dash.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.json.JSONObject

internal class StrategySettingsDialogTitle(private val strat: JSONObject) {
    @Composable
    operator fun invoke() {
        Text(strat.optString("name") + " — " + T.stratSettings)
    }
}
