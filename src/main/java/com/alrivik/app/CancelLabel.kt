package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same body as StrategySettingsCancelLabel; editing one leaves the other unchanged.
 */
internal val CancelLabel: @Composable RowScope.() -> Unit = {
    Text(T.cancel)
}
