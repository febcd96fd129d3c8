/*
 * Adapts onToggle to a one-argument callback by binding the "name" field of s.
 */
package com.alrivik.app

import org.json.JSONObject

class StrategiesToggle(
    private val onToggle: (String, Boolean) -> Unit,
    private val s: JSONObject
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) { onToggle(s.optString("name"), on) }
}
