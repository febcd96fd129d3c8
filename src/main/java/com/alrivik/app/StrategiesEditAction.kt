package com.alrivik.app

import androidx.compose.runtime.MutableState

import org.json.JSONObject

/**
 * Stores this exact s in editingBuiltDelegate, replacing any earlier selection.
 */
class StrategiesEditAction(
    private val s: JSONObject,
    private val editingBuiltDelegate: MutableState<JSONObject?>
) : () -> Unit {
    override fun invoke() { editingBuiltDelegate.value = s }
}
