/*
 * Menu icon whose content description is T.siteMenu; no tint is passed, so Icon's default tint
 * applies.
 */
package com.alrivik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val SiteMenuIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Menu, T.siteMenu)
}
