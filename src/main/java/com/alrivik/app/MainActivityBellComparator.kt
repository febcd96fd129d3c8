package com.alrivik.app

import kotlin.comparisons.compareValues
import org.json.JSONObject

// Comparator<JSONObject> descending by "ts"
internal class MainActivityBellComparator<T> : Comparator<JSONObject> {
    /**
     * Swapped arguments put the newer ts first; a missing ts reads as 0.
     */
    override fun compare(t: JSONObject, t1: JSONObject): Int = compareValues<Long>(t1.optLong("ts"), t.optLong("ts"))
}
