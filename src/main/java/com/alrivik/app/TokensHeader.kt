/*
 * Shows the bold white "Tokens" heading as one lazy list item, its text given to t in Russian and
 * English, inset 16 dp from the start and 10 dp from the top.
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
internal fun LazyItemScope.TokensHeader() {
    Text(t("Токены", "Tokens"), color = Color.White,
        fontSize = 16.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 16.dp, top = 10.dp))
}
