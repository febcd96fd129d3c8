/*
 * Column content that draws the balance chart from the given JSON points, and keeps the previous
 * output when Compose reports that nothing needs recomposing.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import org.json.JSONArray

internal class OverviewBalanceChartContent(private val activity: MainActivity, private val pts: JSONArray) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // When the masked change flags match and the composer is skipping, the drawing call is
        // bypassed entirely.
        if ((changed and 0x00000051) == 0x00000010 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        activity.BalanceChart(pts, composer, 0x00000048)
    }
    }
}
