/*
 * Runs f on the IO dispatcher and catches whatever it throws; a failure is shown as the activity's
 * error message, and the tick is incremented either way.
 */
package com.alrivik.app

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun mainScreenAct(f: () -> Unit, activity: MainActivity, tick: MutableIntState) {
    val e = withContext(Dispatchers.IO) { runCatching { f() } }.exceptionOrNull()
    e?.let { activity.message.value = "${T.error}: ${it.message}"; }
    MainActivity.writeTick(tick, MainActivity.readTick(tick) + 1)
}
