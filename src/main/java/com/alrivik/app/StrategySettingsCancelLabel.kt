package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same body as CancelLabel; each is a separate instance.
 */
internal val StrategySettingsCancelLabel: @Composable RowScope.() -> Unit = {
    Text(T.cancel)
}
