package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private val Gold = Color(0xFFF0B90B)
private val Up = Color(0xFF00C853)
private val Down = Color(0xFFE8304A)
private val Bg = Color(0xFF0B0D0F)
private val Card = Color(0xFF15191E)
private val Ink2 = Color(0xFF98A2AB)
private val SandboxBlue = Color(0xFF3B82F6)
private val MarketPurple = Color(0xFFA855F7)

// Single-line label: while the text overflows, shrink its font in 0.5 sp steps down to 6 sp.
@Composable
fun FitLabel(s: String) {
    // Keyed on s, so new text restarts at 10 sp instead of keeping a size shrunk for earlier text.
    var fs by remember(s) { mutableFloatStateOf(10f) }
    // Each overflowing layout cuts 0.5 sp and re-lays out: at most 8 passes from 10 to 6 sp, after
    // which overflow stays.
    Text(s, fontSize = fs.sp, softWrap = false, maxLines = 1, onTextLayout = { r -> if (r.hasVisualOverflow && fs > 6f) fs -= 0.5f })
}
