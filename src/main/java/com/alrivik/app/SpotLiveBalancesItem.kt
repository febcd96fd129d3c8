/*
 * Renders a single deposit summary card that shows the caller-supplied total through
 * activity.money, between two T labels.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class SpotLiveBalancesItem(
    private val activity: MainActivity,
    private val total: Double
) {
    @Composable
    fun LazyItemScope.Content() {
        activity.CardBox {
            Text(T.deposit, color = Ink2, fontSize = 12.sp)
            // total is shown exactly as passed in, because this card reads no per-exchange JSON
            // and does no summing.
            Text(activity.money(total), color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
            Text(T.spotLiveOnly, color = Ink2, fontSize = 12.sp)
        }
    }
}
