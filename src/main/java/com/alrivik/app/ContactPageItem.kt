/*
 * Shows a contact form card in a lazy list and sends it in the background. Each text field writes
 * directly into MutableState holders owned by the caller, so the typed values persist beyond this
 * item. Clicking Send marks the form busy and starts sendMessage on the supplied scope.
 * sendMessage calls Api.contact, clears busy and sets the result pair, which the card then renders
 * as a Note. A separate outlined button simply calls onPartners.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Контакты — форма связи и партнёрский призыв. */
class ContactPageItem(
    private val onPartners: () -> Unit,
    private val name: MutableState<String>,
    private val contact: MutableState<String>,
    private val msg: MutableState<String>,
    private val res: MutableState<Pair<Boolean, String>?>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
) : LazyColumnItem {
    @Composable
    override fun LazyItemScope.Content() {
        PCard(true) {
            H(t("Написать нам", "Write to us"))
            P(t("Вопрос по стратегиям, оплате, подключению биржи или Telegram-канала — ответим в кратчайшее время.",
                "Questions about strategies, payment, connecting an exchange or a Telegram channel — we'll reply as soon as possible."))
            Field(name.value, t("Имя", "Name")) { name.value = it }
            Field(contact.value, t("Контакт (Telegram или почта)", "Contact (Telegram or email)")) { contact.value = it }
            Field(msg.value, t("Сообщение", "Message"), 4) { msg.value = it }
            // The pair holds a success flag and the text to show. Inside the lambda, t is that
            // text rather than the translation function. No note appears while res is null.
            res.value?.let { (ok, t) -> Note(t, ok) }
            // Send is enabled only when no request is running and all three fields are non-blank.
            // For example, with busy false, name "Ann" and contact "  ", canSend is false because
            // whitespace counts as blank.
            val canSend = !busy.value && name.value.isNotBlank() && contact.value.isNotBlank() && msg.value.isNotBlank()
            Btn(t("Отправить", "Send"), canSend) {
                // Setting busy before launching disables the button on the next recomposition,
                // which blocks a second parallel send. Clearing res hides the previous note while
                // the request runs.
                busy.value = true; res.value = null
                scope.launch { sendMessage(name, contact, msg, busy, res) }
            }
            // Призыв к партнёрству.
            P(t("Вопрос о партнёрстве?", "Question about partnership?"))
            Btn(T.menuPartners, outlined = true, onClick = onPartners)
        }
    }
}

/** Sends the form through Api.contact; a success clears only the message. */
internal suspend fun sendMessage(
    name: MutableState<String>,
    contact: MutableState<String>,
    msg: MutableState<String>,
    busy: MutableState<Boolean>,
    res: MutableState<Pair<Boolean, String>?>,
) {
    // Values are trimmed before sending, so surrounding spaces typed by the user are never sent.
    val r = io { Api.contact(name.value.trim(), contact.value.trim(), msg.value.trim()) }
    // Busy is reset whatever the outcome, so Send becomes enabled again even after a failure.
    busy.value = false
    if (r.isSuccess) msg.value = ""
    // On failure, the shown text comes from errText applied to the exception held in the Result.
    res.value = if (r.isSuccess) true to t("Отправлено. Ответим в ближайшее время.", "Sent. We'll get back to you soon.")
    else false to errText(r.exceptionOrNull())
}
