// Stand-in for Compose UI's Android-only AndroidView: makes the view with the factory and calls
// onRelease when it leaves the composition. It draws nothing: Android views have no renderer here.
package androidx.compose.ui.viewinterop

import android.app.ActivityThread
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, onRelease: (T) -> Unit = {}) {
    val view = remember { factory(ActivityThread.currentApplication()) }
    DisposableEffect(view) { onDispose { onRelease(view) } }
    Box(modifier)
}
