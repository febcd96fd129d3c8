/*
 * Sends new push-notification preferences to the server on the IO dispatcher. If the call throws,
 * it restores the previous preferences and shows the error message.
 */
package com.alrivik.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BellSave(
    private val newPrefs: Pair<Boolean, Boolean>,
    private val oldPrefs: Pair<Boolean, Boolean>,
    private val activity: MainActivity,
    private val prefs: MutableState<Pair<Boolean, Boolean>?>,
) {
    suspend fun CoroutineScope.invoke() {
        val err = withContext(Dispatchers.IO) {
            runCatching { Api.setPushPrefs(newPrefs.first, newPrefs.second) }
        }.exceptionOrNull()
        // Na grešku se vraćaju stare postavke.
        if (err != null) {
            // prefs is written only on failure, so on success it keeps whatever value it already
            // holds.
            prefs.value = oldPrefs
            activity.message.value = "${T.error}: ${err.message}"
        }
    }
}
