/*
 * Clicking writes false into the showSite state owned by the caller, so any composable reading it
 * recomposes; the label comes from MainActivity.SiteDialogDismissText.
 */
package com.alrivik.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Button that hides the site view
@Composable
fun MainScreenButton(showSite: MutableState<Boolean>) {
    TextButton(onClick = { showSite.value = false }) { MainActivity.SiteDialogDismissText() }
}
