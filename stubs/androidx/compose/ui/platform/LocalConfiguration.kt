// Stand-in for Compose UI's Android-only LocalConfiguration: the running application's
// configuration (screen size in dp, orientation).
package androidx.compose.ui.platform

import android.app.ActivityThread
import android.content.res.Configuration
import androidx.compose.runtime.staticCompositionLocalOf

val LocalConfiguration = staticCompositionLocalOf<Configuration> {
    ActivityThread.currentApplication().resources.configuration
}
