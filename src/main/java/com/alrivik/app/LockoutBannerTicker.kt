package com.alrivik.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Sets [now] to the current time once a second. */
internal suspend fun lockoutBannerTicker(now: MutableState<Long>) {
    while (true) {
        // Loops until cancelled; the first update comes a second after start.
        delay(1_000)
        now.value = System.currentTimeMillis()
    }
}
