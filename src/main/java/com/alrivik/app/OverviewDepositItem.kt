/*
 * Lazy-list item that shows the deposit summary as a card. It passes the total, its color and both
 * JSON objects to OverviewDepositCardContent, which renders the rows.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import org.json.JSONObject

internal class OverviewDepositItem(private val activity: MainActivity, private val total: Double, private val depColor: Long, private val day: JSONObject, private val d: JSONObject) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x00000051) == 0x00000010 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // CardBox receives the content as a composable lambda, so the rows are composed inside the
        // card's column.
        activity.CardBox(composableLambda(composer, -1417105317, true, OverviewDepositCardContent(activity, total, depColor, day, d)), composer, 0x00000046)
    }
    }
}
