package com.alrivik.app

import androidx.compose.runtime.MutableState

import org.json.JSONObject

/**
 * Stores this exact s in editing, replacing any earlier selection.
 */
class StrategiesEditAction(
    private val s: JSONObject,
    private val editing: MutableState<JSONObject?>
) : () -> Unit {
    override fun invoke() { editing.value = s }
}
