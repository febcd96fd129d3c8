/*
 * Holds the back-arrow icon as a composable lambda, drawn white with T.back as its content
 * description.
 */
package com.alrivik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ChartIcons {
    val back: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, T.back, tint = Color.White)
    }
}
