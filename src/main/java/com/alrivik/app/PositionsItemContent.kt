/*
 * Draws one positions list entry: it fetches the JSONObject at index i and wraps a
 * PositionCardBody for it in the activity's CardBox, passing the same askState to every card.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import org.json.JSONObject

class PositionsItemContent(
    private val items: List<JSONObject>,
    private val activity: MainActivity,
    private val readOnly: Boolean,
    private val askState: MutableState<JSONObject?>
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        // i must be a valid index into items, otherwise items[i] throws IndexOutOfBoundsException.
        val x = items[i]
        activity.CardBox {
            // Each position gets its own card; readOnly and askState pass through unchanged.
            PositionCardBody(x, activity, readOnly, askState, ChartLabel, CloseLabel)()
        }
    }
}
