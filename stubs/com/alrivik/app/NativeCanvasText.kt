// Stand-in for android.graphics.Canvas.drawText on Compose's native canvas, which is a skia Canvas
// here: draws the text in the default family with the Android paint's colour, size and fake bold.
package com.alrivik.app

import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle
import org.jetbrains.skia.Paint

fun org.jetbrains.skia.Canvas.drawText(text: String, x: Float, y: Float, paint: android.graphics.Paint) {
    val font = Font(FontMgr.default.legacyMakeTypeface("", FontStyle.NORMAL), paint.textSize)
    font.isEmboldened = paint.isFakeBoldText
    drawString(text, x, y, font, Paint().apply { color = paint.color; isAntiAlias = true })
}
