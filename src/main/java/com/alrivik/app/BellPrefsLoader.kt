package com.alrivik.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the push preferences on the IO dispatcher; a failed request yields null
internal suspend fun loadBellPrefs(prefs: MutableState<Pair<Boolean, Boolean>?>) {
    val loaded = withContext(Dispatchers.IO) {
        // Any exception from Api.pushPrefs becomes null instead of reaching the caller.
        runCatching { Api.pushPrefs() }.getOrNull() }
    MainActivity.setBellPrefs(prefs, loaded)
}
