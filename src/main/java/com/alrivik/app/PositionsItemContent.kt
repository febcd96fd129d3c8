package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import org.json.JSONObject

// moved out of: Positions (itemContent lambda)
class PositionsItemContent(
    private val items: List<JSONObject>,
    private val activity: MainActivity,
    private val readOnly: Boolean,
    private val askDelegate: MutableState<JSONObject?>
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        // i must be a valid index into items.
        val x = items[i]
        activity.CardBox {
            // Each position gets its own card; readOnly and askDelegate pass through unchanged.
            PositionCardBody(x, activity, readOnly, askDelegate, ChartLabel, CloseLabel)()
        }
    }
}
