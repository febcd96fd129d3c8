/*
 * Builds a card announcing a newer version, showing the running version, the offered one and the
 * release notes. Web addresses in the notes become tappable links. linkifyUrls walks the regex
 * matches in order, copying the plain text between them and wrapping each match in a URL link
 * annotation.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Kartica o dostupnoj novijoj verziji.
internal class BellNewerItem(
    private val activity: MainActivity,
    private val newer: Updater.Info,
) {
    @Composable
    fun LazyItemScope.invoke() = with(activity) {
        CardBox {
            Text(T.updAvailable, color = SandboxBlue, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Text("${T.updCurrent}: v${BuildConfigHolder.versionName}", color = Ink2, fontSize = 12.sp)
            Text("${T.updInstall}: v${newer.name}", color = Up, fontSize = 12.sp)
            Spacer(Modifier.height(8.dp))
            Text(linkifyUrls(newer.notes), fontSize = 13.sp, color = Ink2)
        }
    }
}

/** The text with each http(s) address made a link that opens in the browser. */
internal fun linkifyUrls(text: String): AnnotatedString = buildAnnotatedString {
    var from = 0
    Regex("https?://\\S+").findAll(text).forEach { m ->
        append(text.substring(from, m.range.first))
        withLink(LinkAnnotation.Url(m.value)) { append(m.value) }
        from = m.range.last + 1
    }
    // Appends the tail after the last match, or the whole text when nothing matched.
    append(text.substring(from))
}
