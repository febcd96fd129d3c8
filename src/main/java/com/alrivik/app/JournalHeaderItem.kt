/*
 * Renders the journal section heading as a card holding the kindJournal label in white semibold
 * text.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class JournalHeaderItem(
    private val activity: MainActivity,
) {
    @Composable
    fun LazyItemScope.invoke() = with(activity) {
        CardBox {
            // White is given directly here rather than as a named palette colour.
            Text(T.kindJournal, color = androidx.compose.ui.graphics.Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
