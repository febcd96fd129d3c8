/*
 * Shows a card recording a finished update: when it happened, formatted with dt, and the version
 * filled into the updDone template.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import java.util.Date

// Kartica o završenom apdejtu: vrijeme i verzija.
internal class BellUpdateDoneItem(
    private val activity: MainActivity,
    private val noteTs: Long,
    private val noteVer: String,
) {
    @Composable
    fun LazyItemScope.invoke() = with(activity) {
        CardBox {
            Text(dt.format(Date(noteTs)), color = Ink2, fontSize = 12.sp)
            // noteVer is the only format argument passed to the template.
            Text(
                String.format(T.updDone, noteVer),
                color = Up, fontSize = 14.sp,
            )
        }
    }
}
