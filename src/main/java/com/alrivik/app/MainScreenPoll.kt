/*
 * Waits before each call, so the first reload comes 20 seconds after start; the loop has no exit
 * and stops only when cancellation interrupts the delay.
 */
package com.alrivik.app

import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Reloads the main screen data every 20 seconds
suspend fun mainScreenPoll(
    spotLive: MutableState<JSONObject>,
    bell: MutableState<JSONObject>,
    err: MutableState<String?>,
    activity: MainActivity,
    spotReal: MutableState<JSONObject>,
    data: MutableState<JSONObject>
) {
    while (true) {
        kotlinx.coroutines.delay(20_000L)
        MainActivity.mainScreenLoad(spotLive, bell, err, activity, spotReal, data)
    }
}
