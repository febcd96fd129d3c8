/*
 * Click handler that writes its position into the shared ask state each time it is invoked.
 */
package com.alrivik.app

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class PositionAskAction(
    private val position: JSONObject,
    private val askState: MutableState<JSONObject?>
) : Function0<Unit> {
    override fun invoke() {
        askState.value = position
    }
}
