package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same body as ComposableSingletonsMainActivityKt10; each is a separate instance.
 */
internal val ComposableSingletonsMainActivityKt22: @Composable RowScope.() -> Unit = {
    Text(T.cancel)
}
