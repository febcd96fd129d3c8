package com.alrivik.app

import androidx.compose.runtime.MutableState
import org.json.JSONObject

// Loads the main screen data once
suspend fun mainScreenLoadOnce(
    spotLive: MutableState<JSONObject>,
    bell: MutableState<JSONObject>,
    err: MutableState<String?>,
    activity: MainActivity,
    spotReal: MutableState<JSONObject>,
    data: MutableState<JSONObject>
) = MainActivity.mainScreenLoad(spotLive, bell, err, activity, spotReal, data)
