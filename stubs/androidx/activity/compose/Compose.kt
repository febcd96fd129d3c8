// Stand-in for androidx.activity.compose (setContent, BackHandler): the content is kept on the
// activity for the host to show; a BackHandler receives the activity's back press while composed.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    this.content = content
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val isEnabled = rememberUpdatedState(enabled)
    val action = rememberUpdatedState(onBack)
    DisposableEffect(Unit) {
        val callback = ComponentActivity.BackCallback({ isEnabled.value }, { action.value() })
        ComponentActivity.backHandlers.add(callback)
        onDispose { ComponentActivity.backHandlers.remove(callback) }
    }
}
