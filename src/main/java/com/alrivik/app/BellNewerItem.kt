package com.alrivik.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
            Text(T.updAvailable, color = Blue, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            // The installed version is shown above the offered one, and both get a "v" prefix.
            Text("${T.updCurrent}: v${Updater.currentVersionName}", color = Ink3, fontSize = 12.sp)
            Text("${T.updInstall}: v${newer.versionName}", color = Up, fontSize = 12.sp)
            Spacer(Modifier.height(8.dp))
            // The notes go through linkifyUrls before display, instead of being shown as plain
            // text.
            Text(linkifyUrls(newer.notes), fontSize = 13.sp, color = Ink2)
        }
    }
}
