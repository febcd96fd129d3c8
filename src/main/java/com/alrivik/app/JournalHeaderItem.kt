package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * A title card with no data that uses only the activity's strings.
 */
private class JournalHeaderItem(
    private val activity: MainActivity,
) {
    @Composable
    fun LazyItemScope.invoke() = with(activity) {
        CardBox {
            Text(T.kindJournal, color = Ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
