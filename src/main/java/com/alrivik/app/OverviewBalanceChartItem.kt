/*
 * Lazy-list item that puts the balance chart inside a card: CardBox gets a composable lambda
 * wrapping OverviewBalanceChartContent, which draws the chart from the same points.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import org.json.JSONArray

internal class OverviewBalanceChartItem(private val activity: MainActivity, private val pts: JSONArray) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // When the masked change flags match and the composer is skipping, the card is not
        // rebuilt.
        if ((changed and 0x00000051) == 0x00000010 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        activity.CardBox(composableLambda(composer, 974532991, true, OverviewBalanceChartContent(activity, pts)), composer, 0x00000046)
    }
    }
}
