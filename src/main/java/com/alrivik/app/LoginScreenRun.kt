package com.alrivik.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [f] on the IO dispatcher, then logs in on success or shows the error message. */
internal suspend fun loginScreenRun(activity: MainActivity, f: () -> Unit, busy: MutableState<Boolean>) {
    val result = withContext(Dispatchers.IO) {
        // Exceptions from f become a failed result.
        runCatching { f() }
    }
    // Cleared on success and failure alike.
    busy.value = false

    when {
        // Success while still logged out shows the error prefix with an empty message.
        result.isSuccess && Api.loggedIn -> activity.onLogin()
        else -> activity.message.value = "${T.error}: ${result.exceptionOrNull()?.message ?: ""}"
    }
}
