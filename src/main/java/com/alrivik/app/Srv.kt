/*
 * Translates Cyrillic UI strings into Lang.cur through a remote batch call. Results are cached in
 * a Compose state map, so readers recompose when translations arrive. tr returns the cached text
 * or the original, and queues misses in tries for fetch to send.
 */
package com.alrivik.app

import androidx.compose.runtime.mutableStateMapOf
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object Srv {
    private val map = mutableStateMapOf<String, String>()
    private val tries = ConcurrentHashMap<String, Int>()
    private val cyrillicPattern = Regex("[А-Яа-яЁё]")

    fun tr(s: String): String {
        if (Lang.cur == "ru") return s
        if (s.isEmpty() || !cyrillicPattern.containsMatchIn(s)) return s
        return map[s] ?: run { tries.putIfAbsent(s, 0); s }
    }

    fun fetch() {
        // Picks at most 60 untranslated strings tried fewer than 8 times. Each pick counts as an
        // attempt even when the request fails, so a string stops being sent after 8 tries.
        val missing = tries.filterValues { it < 8 }.keys.filter { !map.containsKey(it) }.take(60)
        if (missing.isEmpty()) return
        missing.forEach { tries[it] = (tries[it] ?: 0) + 1 }
        runCatching {
            val body = JSONObject().put("to", Lang.cur).put("strings", JSONArray(missing))
            val resp = Api.post("/api/i18n", body)
            val m = JSONObject(resp).optJSONObject("map") ?: return
            val keys = m.keys()
            while (keys.hasNext()) { val k = keys.next(); map[k] = m.getString(k) }
        }
    }
}
