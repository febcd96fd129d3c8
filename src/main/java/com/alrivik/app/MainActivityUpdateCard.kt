/*
 * Fills the update card's column with a gold tag naming the newer version, a spacer and a
 * full-width button that calls activity.startUpdate(). invoke runs this content directly in the
 * caller's column, with the caller's composer and changed flags, so it adds no card or group of
 * its own.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// composable lambda: content of the update available card
internal class MainActivityUpdateCard(
    private val activity: MainActivity,
    private val newer: Updater.Info,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(column: ColumnScope, composer: Composer, value: Int) {
        // The tag text is T.updAvail with newer.name substituted by String.format, so the template
        // needs a placeholder for that name.
        val content: @Composable ColumnScope.() -> Unit = {
            activity.Tag(String.format(T.updAvail, newer.name), Gold, 14.sp)
            Spacer(Modifier.height(8.dp))
            Button(onClick = { activity.startUpdate() }, modifier = Modifier.fillMaxWidth()) {
                // Label of the install button.
                Text(T.install) }
        }
        // a composable lambda runs as a function of (receiver, composer, changed flags)
        (content as androidx.compose.runtime.internal.ComposableLambda).invoke(column, composer, value)
    }
}
