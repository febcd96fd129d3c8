package com.alrivik.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Logs out on the IO dispatcher, then marks the activity as logged out
suspend fun logoutCoroutine(activity: MainActivity) {
    withContext(Dispatchers.IO) { Api.logout() }
    // This runs only after Api.logout returns; if it throws, loggedIn keeps its value.
    activity.loggedIn.value = false
}
