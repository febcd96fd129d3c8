package com.alrivik.app

import android.content.Context
import java.io.InputStreamReader
import java.util.Locale
import org.json.JSONObject

// i18n: built-in English + Russian, the other 7 languages load from assets/i18n/<code>.json.
// Default = system language; user choice persisted in prefs. tr(ru, en) picks the active string.
object Lang {
    // Supported language codes with their display names, in menu order.
    val ALL = listOf(
        "en" to "English",
        "ru" to "Русский",
        "uk" to "Українська",
        "de" to "Deutsch",
        "fr" to "Français",
        "es" to "Español",
        "it" to "Italiano",
        "zh" to "中文",
        "ja" to "日本語",
    )
    private var dict: Map<String, String> = emptyMap()
    var cur: String = ""

    fun init(c: Context) {
        // init returns early once cur is set, so a language saved later is not applied by calling
        // init again.
        if (cur.isNotEmpty()) return
        val stored = code(c)
        val sys = Locale.getDefault().language // e.g. "ru", "en", "fr"
        // "auto" or an unsupported code → follow the system language.
        val eff = when {
            stored != "auto" && ALL.any { it.first == stored } -> stored
            ALL.any { it.first == sys } -> sys
            sys == "be" -> "ru" // Belarusian → Russian
            else -> "en"
        }
        cur = eff
        // Only the non-built-in languages read a file; a missing or malformed one leaves dict
        // empty, so tr falls back to English.
        if (cur != "ru" && cur != "en") dict = try {
            val js = JSONObject(c.assets.open("i18n/$cur.json").bufferedReader().use { it.readText() })
            js.keys().asSequence().associateWith { js.getString(it) }
        } catch (_: Exception) { emptyMap() }
    }

    // Russian and English come straight from the arguments; other languages look up the English key in the loaded dict.
    fun tr(ru: String, en: String): String = when (cur) {
        "" -> en
        "en" -> en
        "ru" -> ru
        else -> dict[en] ?: en
    }

    fun code(c: Context): String = c.getSharedPreferences("ctd", Context.MODE_PRIVATE).getString("lang", "auto") ?: "auto"

    fun save(c: Context, code: String) {
        // commit writes synchronously, so the choice is on disk before save returns.
        c.getSharedPreferences("ctd", Context.MODE_PRIVATE).edit().putString("lang", code).commit()
    }
}
