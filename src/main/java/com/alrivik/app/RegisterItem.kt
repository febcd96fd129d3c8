/*
 * Draws the registration card of a lazy list: the fields write straight into caller-owned states
 * and the button runs registration on the caller's scope. busyState disables the button and shows
 * the progress bar during the request, errState holds the failure text, and success is reported
 * through onRegistered.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.RegisterItem(
    emailState: MutableState<String>,
    passState: MutableState<String>,
    refState: MutableState<String>,
    errState: MutableState<String?>,
    busyState: MutableState<Boolean>,
    scope: CoroutineScope,
    onRegistered: () -> Unit,
) {
    PCard {
        H(t("Новый аккаунт", "New account"))
        P(t("30 дней бесплатно, карта не нужна. 100 токенов в подарок.", "30 days free, no card needed. 100 tokens as a gift."))
        if (Api.loggedIn) Note(t("Ты уже вошёл. Новая регистрация создаст отдельный аккаунт и переключит приложение на него.", "You are already signed in. A new registration creates a separate account and switches the app to it."), ok = true)
        Field(emailState.value, T.email, kb = KeyboardType.Email) { emailState.value = it }
        Field(passState.value, T.password, kb = KeyboardType.Password, password = true) { passState.value = it }
        Field(refState.value, t("Код приглашения (если есть)", "Referral code (optional)")) { refState.value = it }
        errState.value?.let { msg -> Note(msg, ok = false) }
        // Enabled only when idle, the email is not blank and the password has at least 8
        // characters, so a 7-character password keeps it off.
        val can = !busyState.value && emailState.value.isNotBlank() && passState.value.length >= 8
        Btn(t("Зарегистрироваться", "Create account"), can) {
            // Setting busy first blocks a second tap, and clearing the error drops the old
            // message.
            busyState.value = true; errState.value = null
            scope.launch {
                // The email and code are trimmed, but the password is sent exactly as typed.
                val r = io { Api.register(emailState.value.trim(), passState.value, refState.value.trim()) }
                busyState.value = false
                r.onSuccess { onRegistered() }
                r.onFailure { errState.value = errText(it) }
            }
        }
        // Only a non-empty password shorter than 8 characters gets this hint.
        if (passState.value.isNotEmpty() && passState.value.length < 8)
            P(t("Пароль — не короче 8 знаков", "Password — at least 8 characters"))
        if (busyState.value) LinearProgressIndicator(color = Gold, modifier = Modifier.fillMaxWidth().padding(top = 10.dp))
    }
}
