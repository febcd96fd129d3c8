// Stand-in for androidx.activity's ComponentActivity (not served for plain Maven builds): an
// android.app.Activity that keeps the content given to setContent for its host to show, and hands
// the back press to the innermost enabled BackHandler.
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable
import java.util.concurrent.CopyOnWriteArrayList

open class ComponentActivity : Activity() {
    /** What setContent received; the host (here Robolectric with a desktop window) shows it. */
    var content: (@Composable () -> Unit)? = null

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        val handler = backHandlers.lastOrNull { it.enabled() }
        if (handler != null) handler.onBack() else @Suppress("DEPRECATION") super.onBackPressed()
    }

    /** One registered BackHandler: whether it is enabled now, and what it does. */
    class BackCallback(val enabled: () -> Boolean, val onBack: () -> Unit)

    companion object {
        /** In composition order, so the last one is the innermost. */
        val backHandlers = CopyOnWriteArrayList<BackCallback>()
    }
}
