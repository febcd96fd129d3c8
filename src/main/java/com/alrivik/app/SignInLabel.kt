/*
 * RowScope button label showing T.signIn in bold, with the default text colour.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val SignInLabel: @Composable RowScope.() -> Unit = {
    Text(T.signIn, fontWeight = FontWeight.Bold)
}
