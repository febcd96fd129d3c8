/*
 * Section title for the subscription list, drawn as a lazy list item with Text directly rather
 * than inside PCard.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.SubscriptionHeader() {
    // Padding is 16dp at the start and 10dp on top, with no bottom padding; the text is white,
    // 16sp and bold.
    Text(text = t("Подписка", "Subscription"), modifier = Modifier.padding(start = 16.dp, top = 10.dp), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}
