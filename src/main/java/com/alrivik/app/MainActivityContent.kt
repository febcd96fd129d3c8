/*
 * Picks one screen for MainActivity from its observable state, then layers the update flow, an
 * optional message dialog and the splash above it. Because every branch reads the activity's state
 * holders, setting any of them elsewhere recomposes this and switches screens. Callbacks passed
 * into the screens write back into that same state.
 */
package com.alrivik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier

@Composable
fun MainActivityContent(activity: MainActivity) {
    Surface(modifier = Modifier.fillMaxSize().background(Bg).safeDrawingPadding(), color = Bg) {
        val page = activity.page.value
        val chart = activity.chart.value
        // The branch order sets priority: an open chart hides any page, and either one hides the
        // main or login screen.
        when {
            chart != null -> ChartScreen(chart) { activity.chart.value = null }
            page != null -> PageScreen(
                page = page,
                onBack = { activity.page.value = null },
                onNavigate = { activity.page.value = it },
                onOpenUrl = { activity.browser(it) },
                onRegistered = {
                    // Leave the page and start a fresh dashboard session, as after a normal login
                    activity.page.value = null
                    activity.sessionGen.intValue++
                    activity.onLogin()
                    activity.message.value = T.registered
                }
            )
            // Keying on sessionGen throws away MainScreen's remembered state when the counter
            // changes, so a bump from 3 to 4 starts it fresh.
            activity.loggedIn.value -> key(activity.sessionGen.intValue) { activity.MainScreen() }
            else -> activity.LoginScreen()
        }
        // Emitted after the chosen screen so the update flow sits above it.
        activity.UpdateFlow()
        // Both the OK button and dismissing outside clear message, which removes the dialog.
        activity.message.value?.let { text ->
            AlertDialog(
                onDismissRequest = { activity.message.value = null },
                confirmButton = { TextButton(onClick = { activity.message.value = null }) { Text(T.ok) } },
                text = { Text(text) }
            )
        }
        // Composed last in the Surface so it draws over the screen while splash is true.
        if (activity.splash.value) activity.Splash()
    }
}
