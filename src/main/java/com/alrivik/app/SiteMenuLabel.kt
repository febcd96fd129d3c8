/*
 * Composable lambda passing T.siteMenu to FitLabel, with no receiver scope.
 */
package com.alrivik.app

import androidx.compose.runtime.Composable

internal val SiteMenuLabel: @Composable () -> Unit = {
    FitLabel(T.siteMenu)
}
