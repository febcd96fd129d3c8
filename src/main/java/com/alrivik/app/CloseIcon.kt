/*
 * Draws a white close icon whose content description comes from t with a Russian and English pair,
 * not from T.
 */
package com.alrivik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
private fun CloseIcon() {
    Icon(Icons.Filled.Close, t("Закрыть", "Close"), tint = Color.White)
}
