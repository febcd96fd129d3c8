/*
 * Renders the "Contact us" tab as two cards in a lazy list: a chat with an AI agent, then a
 * message form. All state is passed in as MutableState or SnapshotStateList, so anything the
 * coroutines launched in scope write back shows up on the next recomposition. Asking snapshots the
 * earlier turns as JSON history, appends the user's turn, and later appends the reply or error
 * text as an "assistant" turn. Sending raises a flag that disables the button and shows a progress
 * bar, then stores the outcome in sent as a success flag paired with its text.
 */
package com.alrivik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** Lazy-column content of the "Contact us" tab: AI-chat card, then form card. */
@Suppress("LongMethod")
@Composable
internal fun LazyItemScope.ContactTab(
    chat: SnapshotStateList<Pair<String, String>>,
    question: MutableState<String>,
    asking: MutableState<Boolean>,
    scope: CoroutineScope,
    name: MutableState<String>,
    contact: MutableState<String>,
    message: MutableState<String>,
    sending: MutableState<Boolean>,
    sent: MutableState<Pair<Boolean, String>?>,
) {
    PCard {
        H(t("Сначала спроси ИИ-агента", "Ask our AI agent first"))
        P(
            t(
                "Отвечает сразу и знает твой счёт. Не устроил ответ — напиши нам ниже.",
                "Answers right away and knows your account. Not happy with the answer — write to us below.",
            ),
        )
        // Only the role "user" counts as the user's own bubble, aligned right with a gold tint;
        // any other role, such as "assistant", sits left on Bg.
        for ((role, text) in chat) {
            val mine = role == "user"
            Box(
                Modifier.fillMaxWidth().padding(top = 8.dp),
                contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart,
            ) {
                // Each bubble takes 88% of the row, so the Box alignment decides which side the
                // leftover 12% gap falls on.
                Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth(0.88f)
                        .background(
                            if (mine) Gold.copy(alpha = 0.22f) else Bg,
                            RoundedCornerShape(10.dp),
                        )
                        .padding(10.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }
        }
        Field(
            question.value,
            t("Твой вопрос", "Your question"),
            lines = 2,
            onChange = { question.value = it },
        )
        // Disabled while a reply is pending or the question is blank, which keeps to one chat
        // request in flight.
        Btn(
            t("Спросить ИИ", "Ask AI"),
            enabled = !asking.value && question.value.isNotBlank(),
        ) {
            val q = question.value.trim()
            // The history is built before the new turn is added, so it holds earlier turns only
            // and q goes as its own argument; with two earlier turns, hist has two objects and
            // chat grows to three.
            val hist = JSONArray()
            chat.forEach { (r, t) ->
                hist.put(JSONObject().put("role", r).put("content", t))
            }
            chat.add("user" to q)
            // Clearing the field and setting asking happen before launch, so the button disables
            // on the same frame as the click.
            question.value = ""
            asking.value = true
            scope.launch {
                val res = io { Api.clientChat(q, hist, Lang.cur) }
                // Reset before the reply is added, on success and failure alike, so the button
                // comes back either way.
                asking.value = false
                // When getOrNull yields null, the error text becomes the assistant's turn, so a
                // failed request still answers the user's bubble.
                chat.add("assistant" to (res.getOrNull() ?: errText(res.exceptionOrNull())))
            }
        }
        if (asking.value) {
            LinearProgressIndicator(
                Modifier.fillMaxWidth().padding(top = 10.dp),
                color = Gold,
            )
        }
    }
    PCard {
        H(t("Связаться с нами", "Contact us"))
        P(
            t("Оставьте сообщение: ответим в ближайшее время.", "Leave a message: we will reply as soon as possible."),
        )
        Field(name.value, t("Ваше имя", "Your name"), onChange = { name.value = it })
        Field(contact.value, t("Контакт (e-mail, Telegram или WhatsApp)", "Contact (e-mail, Telegram, or WhatsApp)"), onChange = { contact.value = it })
        Field(message.value, t("Сообщение", "Message"), lines = 4, onChange = { message.value = it })
        Text(
            t(
                "Ожидайте ответ на e-mail или в выбранном мессенджере (обычно в течение рабочего дня).",
                "Check your e-mail or your chosen messenger for a reply (usually within a business day).",
            ),
            color = Ink2, fontSize = 12.sp, lineHeight = 17.sp,
        )
        // Each of the three fields must hold non-blank text; trimming is applied only to the
        // values sent.
        Btn(
            t("Отправить", "Send"),
            enabled = !sending.value && name.value.isNotBlank() && contact.value.isNotBlank() && message.value.isNotBlank(),
            outlined = false,
        ) {
            sending.value = true
            // Clears the previous outcome so an old status line does not linger during a new send.
            sent.value = null
            scope.launch {
                val r = io {
                    // The fields are read inside the coroutine, so they carry their values at that
                    // moment rather than at the click.
                    Api.contact(name.value.trim(), contact.value.trim(), message.value.trim())
                }
                sending.value = false
                sent.value = if (r.isSuccess) {
                    // Only the message is cleared on success; name and contact stay for a
                    // follow-up, and a failure leaves all three as typed.
                    message.value = ""
                    true to t("Отправлено. Ответим в ближайшее время.", "Sent. We'll get back to you soon.")
                } else {
                    false to errText(r.exceptionOrNull())
                }
            }
        }
        if (sending.value) {
            LinearProgressIndicator(
                Modifier.fillMaxWidth().padding(top = 10.dp),
                color = Gold,
            )
        }
        // ok picks the colour: Up for a sent message, Down for an error.
        sent.value?.let { (ok, text) ->
            Text(
                text,
                color = if (ok) Up else Down,
                fontSize = 13.sp,
                lineHeight = 18.sp,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}
