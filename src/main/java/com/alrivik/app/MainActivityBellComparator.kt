/*
 * Orders JSON objects by their "ts" long, largest first; a missing or unparsable "ts" counts as
 * zero.
 */
package com.alrivik.app

import kotlin.comparisons.compareValues
import org.json.JSONObject

// Comparator<JSONObject> descending by "ts"
internal class MainActivityBellComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int = compareValues(b.optLong("ts"), a.optLong("ts"))
}
