/*
 * Draws the downloading step of the update flow inside a column: a heading with the version, a
 * progress bar and a percentage label. The bar and the label both read activity.updProgress, so
 * updating that value from elsewhere moves them together.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.MainActivityUpdateFlowContent(ver: String, activity: MainActivity) {
    Text(String.format(T.updDownloading, ver), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(18.dp))
    // The progress lambda reads the value when drawing, so the bar moves without this function
    // being rebuilt.
    LinearProgressIndicator(progress = { activity.updProgress.floatValue }, modifier = Modifier
        .fillMaxWidth()
        .height(8.dp), color = Gold)
    Spacer(Modifier.height(8.dp))
    // toInt() truncates, so a progress of 0.876 shows as 87%.
    Text("${(activity.updProgress.floatValue * 100).toInt()}%", color = Ink2)
}
