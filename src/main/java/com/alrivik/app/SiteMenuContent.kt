/*
 * Draws a menu column in which each page row sets activity.page to that row's Page, followed by a
 * divider and a language row. Every row also sets the shared showSite flag to false, so the menu
 * closes on any choice. The language row additionally sets showLang to true, passing control to
 * the language dialog's state.
 */
package com.alrivik.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Main-menu content.
internal class SiteMenuContent(
    private val activity: MainActivity,
    private val showSite: MutableState<Boolean>,
    private val showLang: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            // The list order is the on-screen row order, and each Triple holds the row's text, its
            // icon and the Page it opens.
            val items = listOf(
                Triple(T.menuPay, Icons.Filled.ShoppingCart, Page.Billing),
                Triple(T.menuLearn, Icons.Filled.PlayArrow, Page.Lessons),
                Triple(T.menuRead, Icons.Filled.Info, Page.About),
                Triple(T.registration, Icons.Filled.Person, Page.Register),
                Triple(T.menuPartners, Icons.Filled.Share, Page.Partners),
                Triple(T.menuContact, Icons.Filled.Email, Page.Contact)
            )
            for ((label, icon, page) in items) {
                // Because clickable comes before padding, the 12 dp vertical padding lies inside
                // the touch area, so the whole full-width row responds.
                Row(modifier = Modifier.fillMaxWidth().clickable {
                    showSite.value = false
                    activity.page.value = page
                }.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(icon, null, tint = Gold)
                    Spacer(Modifier.width(14.dp))
                    Text(label, fontSize = 17.sp)
                }
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp), thickness = 1.dp, color = Card)
            Row(modifier = Modifier.fillMaxWidth().clickable {
                // Both flags change in the same click, so the menu is hidden at the moment the
                // language flag turns on.
                showSite.value = false
                showLang.value = true
            }.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("🌐", fontSize = 20.sp)
                Spacer(Modifier.width(14.dp))
                // Shows the second element of the Lang.ALL entry whose first element equals
                // Lang.code(activity); if no entry matches, find returns null and T.langAuto is
                // shown.
                val cur = Lang.ALL.find { it.first == Lang.code(activity) }?.second ?: T.langAuto
                Text(T.language + ": " + cur, fontSize = 17.sp)
            }
        }
    }
}
