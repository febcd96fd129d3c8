/*
 * Builds the site pages as lazy columns of cards, each page owning its own remembered state and
 * passing the same MutableState objects to every item that needs it. Static cards are added as
 * plain items, while LazyColumnItem implementations go through the add helper, which runs their
 * Content in the item's scope. Because the state lives in the page, it is kept when an item
 * scrolls out of view.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp
import org.json.JSONObject

// The site pages as PageScreen shows them, built from their item pieces.

private fun LazyListScope.add(item: LazyColumnItem) = item { with(item) { Content() } }

@Composable
internal fun BillingItemsPage(openUrl: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val me = remember { mutableStateOf<JSONObject?>(null) }
    val busy = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    // LaunchedEffect(Unit) runs once when the page enters composition, not on recomposition. me
    // stays null until the call succeeds.
    LaunchedEffect(Unit) { io { Api.me() }.onSuccess { me.value = it } }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item { BillingPageItem(me, err, busy)(this) }
        item { SubscriptionHeader() }
        item { TrialNote() }
        // Every plan and pack item gets the same busy and err objects, so they all see one shared
        // flag and one shared message.
        for (plan in PLANS) item { with(BillingPageSubscriptionItem(plan, busy, scope, err, openUrl)) { Content() } }
        item { TokensHeader() }
        item { TokenCostsCard() }
        // Each PACKS entry destructures as (n, price, hi), but hi is passed first, so the argument
        // order follows the constructor, not the tuple.
        for ((n, price, hi) in PACKS) item { with(BillingPageTokenItem(hi, n, price, busy, scope, err, openUrl)) { Content() } }
    }
}

@Composable
internal fun LessonItemsPage(onContact: () -> Unit) {
    // Null means no video is open. A non-null value goes to lessonUrl, and dismissing the dialog
    // sets it back to null.
    val playing = remember { mutableStateOf<Int?>(null) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item { LessonsIntroCard() }
        for (lesson in LESSONS) add(LessonItem(lesson, playing))
        add(LessonsFooterItem(onContact))
    }
    // The dialog is placed after the LazyColumn, so it is not one of the list's items.
    playing.value?.let { VideoDialog(lessonUrl(it)) { playing.value = null } }
}

@Composable
internal fun AboutItemsPage(onOpen: (Page) -> Unit) {
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item { PCard { PlatformText() } }
        item(content = HonestyCard.content)
        item(content = AiCard.content)
        item(content = RiskCard.content)
        item(content = AboutSafetyCard.content)
        item { SandboxCard() }
        item { PricingItem(onOpen) }
        item { SignalsItem(onOpen) }
    }
}

@Composable
internal fun RegisterItemPage(onRegistered: () -> Unit) {
    val scope = rememberCoroutineScope()
    // List(3) calls remember the same number of times in the same order on each pass, so the count
    // must stay fixed. state[0] to state[2] map by position to RegisterItem's first three
    // parameters.
    val state = List(3) { remember { mutableStateOf("") } }
    val err = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item { RegisterItem(state[0], state[1], state[2], err, busy, scope, onRegistered) }
    }
}

@Composable
internal fun PartnersItemsPage() {
    val scope = rememberCoroutineScope()
    val fields = List(4) { remember { mutableStateOf("") } }
    val res = remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    val busy = remember { mutableStateOf(false) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item { PartnershipCard() }
        item { AuthorsCard() }
        item { BloggersCard() }
        item { PartnerStepsCard() }
        item { PartnersItemContent(fields[0], fields[1], fields[2], fields[3], res, busy, scope) }
    }
}

@Composable
internal fun ContactTabPage() {
    val scope = rememberCoroutineScope()
    val chat = remember { mutableStateListOf<Pair<String, String>>() }
    val fields = List(4) { remember { mutableStateOf("") } }
    val flags = List(2) { remember { mutableStateOf(false) } }
    val sent = remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        // fields and flags are interleaved in this call, so each index must keep matching its
        // parameter position in ContactTab.
        item { ContactTab(chat, fields[0], flags[0], scope, fields[1], fields[2], fields[3], flags[1], sent) }
    }
}
