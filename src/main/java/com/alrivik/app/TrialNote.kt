/*
 * Shows the trial terms as one lazy list item: a 13 sp line in the Ink2 colour, inset 16 dp on
 * both sides, with its Russian and English texts passed to t.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.TrialNote() {
    Text(
        t("30 дней бесплатно на Базовом, карта не нужна. Пока только помесячно.",
           "30 days free on Basic, no card needed. Monthly billing only for now."),
        color = Ink2, fontSize = 13.sp,
        modifier = Modifier.padding(horizontal = 16.dp))
}
