package com.alrivik.app

import org.json.JSONObject

// Novije stavke prve (po "ts").
internal class JournalTradesByTsDesc : Comparator<JSONObject> {
    /**
     * b comes before a to sort descending. A missing ts counts as 0, so those items go last.
     */
    override fun compare(a: JSONObject, b: JSONObject): Int =
        compareValues(b.optLong("ts"), a.optLong("ts"))
}
