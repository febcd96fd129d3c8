// Stand-in for Compose UI's Android-only painterResource(Int): the resource's bytes, decoded with
// skia, as a BitmapPainter.
package androidx.compose.ui.res

import android.app.ActivityThread
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image

@Composable
fun painterResource(id: Int): Painter = remember(id) {
    val bytes = ActivityThread.currentApplication().resources.openRawResource(id).use { it.readBytes() }
    BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
}
