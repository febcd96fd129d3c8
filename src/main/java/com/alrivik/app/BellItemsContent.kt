/*
 * Renders one notification from the list as a card. The card shows its timestamp, coloured by its
 * unread flag, above its text.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import java.util.Date
import org.json.JSONObject

internal class BellItemsContent(
    private val items: List<JSONObject>,
    private val activity: MainActivity,
) {
    @Composable
    fun LazyItemScope.invoke(i: Int) = with(activity) {
        // Index i must lie within items. A missing "ts" reads as 0, so the card shows the epoch
        // instant, and a missing "unread" counts as read.
        val n = items[i]
        CardBox {
            // Nepročitane obavijesti imaju zlatno vrijeme.
            Text(
                dt.format(Date(n.optLong("ts"))),
                color = if (n.optBoolean("unread")) Gold else Ink2,
                fontSize = 12.sp,
            )
            Text(Srv.tr(n.optString("text")), color = Color.White, fontSize = 14.sp)
        }
    }
}
