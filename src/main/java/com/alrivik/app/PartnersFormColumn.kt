/*
 * Renders the partner application form and sends it. All form values, the result message and the
 * busy flag live in MutableState objects passed in by the caller, so the caller owns them and this
 * class only reads and writes them. Tapping a role card stores that card's key in role, and each
 * text field writes its new text back on every change. The send button starts a coroutine that
 * passes the values to Api.partnersApply inside io, then clears busy and sets res to the outcome.
 */
package com.alrivik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Card content of the partners page: role picker, contact fields and the send button.
internal class PartnersFormColumn(
    private val role: MutableState<String>,
    private val name: MutableState<String>,
    private val contact: MutableState<String>,
    private val details: MutableState<String>,
    private val res: MutableState<Pair<Boolean, String>?>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(columnScope: ColumnScope) {
    H(t("Оставить заявку", "Apply"))
    Row(
        modifier = Modifier.padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each pair holds the key stored in role and the label shown on the card. A card counts as
        // selected when role equals its key. For example, when role is "blogger" the second card
        // is filled with Gold and its text is drawn black.
        listOf(
            "strategy" to t("Автор стратегии", "Strategy author"),
            "blogger" to t("Блогер / партнёр", "Blogger / partner"),
        ).forEach { (value, label) ->
            val selected = role.value == value
            // weight(1f) splits the row's width evenly between the two cards.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (selected) Gold else Color.Transparent)
                    .border(1.dp, Gold, RoundedCornerShape(8.dp))
                    .clickable { role.value = value }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = if (selected) Color.Black else Gold,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
    Field(name.value, t("Имя или ник", "Name or nickname")) { name.value = it }
    Field(contact.value, t("Контакт (Telegram или почта)", "Contact (Telegram or email)")) { contact.value = it }
    Field(
        details.value,
        t("Коротко о себе — стратегия, канал, аудитория", "About you — strategy, channel, audience"),
        lines = 3,
    ) { details.value = it }
    // res is null until a send finishes and is reset when a new send starts, so only the latest
    // outcome is shown. Its Boolean is passed to Note with the text.
    res.value?.let { (ok, text) -> Note(text, ok) }
    // Sending needs no send in flight, a chosen role, and a non-blank name and contact. Details
    // may be empty.
    Btn(t("Отправить заявку", "Send application"),
        enabled = !busy.value && role.value.isNotEmpty() && name.value.isNotBlank() && contact.value.isNotBlank()) {
        // Setting busy before launching disables the button at once, which blocks a second tap,
        // and clearing res hides the previous note.
        busy.value = true; res.value = null
        scope.launch {
            // The values are read when the coroutine runs. Name, contact and details are trimmed,
            // while role is sent as stored.
            val r = io { Api.partnersApply(
                role.value,
                name.value.trim(),
                contact.value.trim(),
                details.value.trim(),
            ) }
            busy.value = false
            // On success the text fields are cleared but role is kept. On failure every field
            // stays filled for a retry, and the message comes from errText with the exception,
            // which may be null.
            res.value = if (r.isSuccess) { name.value = ""; contact.value = ""; details.value = ""; true to t("Заявка отправлена. Свяжемся с тобой лично.", "Application sent. We'll contact you personally.") } else false to errText(r.exceptionOrNull())
        }
    }
    }
}
