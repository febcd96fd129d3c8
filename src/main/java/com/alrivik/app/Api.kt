/*
 * Keeps a logged-in session and three account-mode values in memory and in SharedPreferences, and
 * sends them as cookies on each request to the dashboard backend. Every endpoint goes through get
 * or post into call. call attaches the cookies, sends optional JSON, reads Set-Cookie headers back
 * into the same fields and throws ApiError for status 400 and above. init must run first, because
 * the setters and the Set-Cookie handling write to prefs. The mode switchers post to the server
 * and then store the chosen value locally.
 */
package com.alrivik.app

import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * HTTP client for the dashboard's client API. Four cookies are kept and
 * persisted in prefs:
 *   - client_session      — login identity
 *   - mkt                 — futures or spot
 *   - spotacct            — spot Sandbox/Live choice
 *   - acct                — futures live or sandbox
 */
object Api {
    /**
     * Paths are appended to BASE without a separator, so every path passed in must start with "/".
     */
    val BASE: String = System.getProperty("api.base", "https://app-backend.example")

    /**
     * code is the HTTP status, and the message is either the server's "error" text, "HTTP <code>",
     * or "login" for 401.
     */
    class ApiError(val code: Int, msg: String) : Exception(msg)

    @Volatile private var session: String? = null
    // mkt: NULL = futures, "spot" = spot terminal.
    @Volatile private var mkt: String? = null
    // spotacct: NULL = sandbox, "live" = the spot terminal's Live choice.
    @Volatile private var spotAcct: String? = null
    // acct: NULL = live, "sandbox" = sandbox.
    @Volatile private var acct: String? = null
    private lateinit var prefs: SharedPreferences

    /**
     * Must run before any setter or call, since prefs is lateinit and touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun init(c: Context) {
        prefs = c.getSharedPreferences("ctd", Context.MODE_PRIVATE)
        session = prefs.getString("session", null)
        mkt = prefs.getString("mkt", null)
        spotAcct = prefs.getString("spotacct", null)
        acct = prefs.getString("acct", null)
    }

    val loggedIn: Boolean get() = session != null
    /**
     * Each cookie only counts in its own market: spotacct matters only when mkt is "spot", and
     * acct only when it is not.
     */
    fun isSpot(): Boolean = mkt == "spot"
    fun isSpotLive(): Boolean = isSpot() && spotAcct == "live"
    // true = futures sandbox
    fun isFuturesSandbox(): Boolean = !isSpot() && acct == "sandbox"

    /**
     * The post runs before clearing, so it still carries the session cookie, and any failure is
     * swallowed so local state is always wiped.
     */
    fun logout() {
        try { post("/api/client/logout", JSONObject()) } catch (_: Throwable) {}
        setSession(null); setMkt(null); setSpotAcct(null); setAcct(null)
    }

    /**
     * Passing null to putString removes the key, so a cleared value reloads as null in init.
     */
    private fun setSession(s: String?) { session = s; prefs.edit().putString("session", s).apply() }
    private fun setMkt(s: String?) { mkt = s; prefs.edit().putString("mkt", s).apply() }
    private fun setSpotAcct(s: String?) { spotAcct = s; prefs.edit().putString("spotacct", s).apply() }
    // commit(), not apply(): acct is written to prefs synchronously.
    private fun setAcct(s: String?) { acct = s; prefs.edit().putString("acct", s).commit() }

    /** One request, JSON in / String out. */
    private fun call(method: String, path: String, body: JSONObject?): String {
        // Nothing is cached between calls; each request opens its own connection and sends
        // whatever cookie values are current.
        val url = URL(BASE + path)
        val con = url.openConnection() as HttpURLConnection
        // Redirects are not followed, so a 3xx comes back here as a non-error code, and its
        // Set-Cookie headers and body are still handled.
        con.instanceFollowRedirects = false
        con.connectTimeout = 15000
        con.readTimeout = 30000
        con.requestMethod = method
        con.setRequestProperty("User-Agent", "CTDNativeApp/${BuildConfigHolder.versionName}")
        con.setRequestProperty("Accept", "application/json")
        // All known cookies ride on every request.
        val cookies = listOfNotNull(
            session?.let { "client_session=$it" },
            mkt?.let { "mkt=$it" },
            spotAcct?.let { "spotacct=$it" },
            acct?.let { "acct=$it" }
        )
        // With session "abc" and mkt "spot" set, the header is "client_session=abc; mkt=spot".
        if (cookies.isNotEmpty()) con.setRequestProperty("Cookie", cookies.joinToString("; "))
        if (body != null) {
            con.doOutput = true
            con.setRequestProperty("Content-Type", "application/json")
            con.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // Reading responseCode sends the request, so the header fields read below belong to this
        // response.
        val code = con.responseCode
        // The status line has a null key, hence the null-safe check. Cookies are applied before
        // the error checks, so failing responses still update state. For example, "mkt=spot;
        // Path=/" gives k "mkt" and v "spot", while "acct=; Max-Age=0" gives v null and clears
        // acct. Unknown names are ignored.
        con.headerFields.filterKeys { it?.equals("Set-Cookie", true) == true }.values.flatten()
            .forEach { h ->
                val p = h.substringBefore(';')
                val k = p.substringBefore('=').trim()
                val v = p.substringAfter('=', "").trim().ifEmpty { null }
                when (k) {
                    "client_session" -> setSession(v)
                    "mkt" -> setMkt(v)
                    "spotacct" -> setSpotAcct(v)
                    "acct" -> setAcct(v)
                }
            }
        // errorStream can be null, which yields an empty body.
        val text = (if (code >= 400) con.errorStream else con.inputStream)
            ?.bufferedReader()?.use { it.readText() } ?: ""
        // Only the session is dropped; the mode cookies are kept.
        if (code == 401) { setSession(null); throw ApiError(401, "login") }
        if (code >= 400) {
            // A non-JSON body or a missing "error" key falls back to "HTTP 500" for status 500.
            val msg = runCatching { JSONObject(text).optString("error") }.getOrNull()
            throw ApiError(code, if (!msg.isNullOrEmpty()) msg else "HTTP $code")
        }
        return text
    }

    fun get(path: String) = call("GET", path, null)
    fun post(path: String, body: JSONObject): String = call("POST", path, body)

    // ---- endpoints ----

    fun login(email: String, password: String) {
        post("/api/client/login", JSONObject().put("email", email).put("password", password))
    }

    /** Demo account login. */
    fun demo() { post("/api/client/demo", JSONObject()) }

    /**
     * Web-session handoff (QR login). The one-time `code` is exchanged with the
     * server; its Set-Cookie client_session is captured by `call` into prefs.
     */
    fun handoff(code: String) {
        // The code is URL-encoded so characters such as "&" cannot break the query string.
        call("GET", "/auth/app-handoff?code=" + java.net.URLEncoder.encode(code, "UTF-8"), null)
    }

    fun terminal(): JSONObject = JSONObject(get("/api/terminal"))

    /** Notifications feed. */
    fun bell(): JSONObject = JSONObject(get("/api/client/bell"))

    /** Marks notifications read. */
    fun bellRead() { post("/api/client/bell/read", JSONObject()) }

    /** Push switches as (open, close). */
    fun pushPrefs(): Pair<Boolean, Boolean> =
        JSONObject(get("/api/client/push-prefs")).let { it.optBoolean("open") to it.optBoolean("close") }

    fun setPushPrefs(open: Boolean, close: Boolean) {
        post("/api/client/push-prefs", JSONObject().put("open", open).put("close", close))
    }
    fun closePosition(id: String) { post("/api/position/close", JSONObject().put("id", id)) }
    fun toggleStrategy(name: String, on: Boolean) {
        post("/api/strategy/toggle", JSONObject().put("name", name).put("enabled", on))
    }
    // Custom strategies are toggled by id.
    fun toggleCustomStrategy(id: String, on: Boolean) {
        post("/api/custom-strategy/toggle", JSONObject().put("id", id).put("enabled", on))
    }
    // Per-strategy margin and leverage.
    fun strategySettings(name: String, margin: Double, leverage: Int) {
        post("/api/strategy/settings", JSONObject().put("name", name).put("margin", margin).put("leverage", leverage))
    }
    fun customStrategyFlags(id: String, margin: Double, leverage: Int) {
        post("/api/custom-strategy/flags", JSONObject().put("id", id).put("margin", margin).put("leverage", leverage))
    }
    fun switchMarket(spot: Boolean) {
        post("/api/client/market", JSONObject().put("market", if (spot) "spot" else "futures"))
        // The local value is written only after the post returns; an ApiError leaves mkt as it
        // was. It also overrides any mkt cookie set by that same response.
        setMkt(if (spot) "spot" else null)
    }
    fun switchSpotAcct(live: Boolean) {
        post("/api/client/spot-acct", JSONObject().put("acct", if (live) "live" else "sandbox"))
        setSpotAcct(if (live) "live" else null)
    }

    fun spotLiveBalances(): JSONObject = JSONObject(get("/api/spot/live-balances"))
    fun spotLiveSandboxView(): JSONObject = JSONObject(get("/api/spot/live-sandbox-view"))

    fun sandboxEnter() {
        post("/api/client/sandbox/enter", JSONObject())
        // As in switchMarket, acct changes only if the server call did not throw.
        setAcct("sandbox")
    }
    fun sandboxExit() {
        post("/api/client/sandbox/exit", JSONObject())
        setAcct(null)
    }

    /**
     * getJSONObject throws JSONException when the response has no "client" object.
     */
    fun me(): JSONObject = JSONObject(get("/api/client/me")).getJSONObject("client")

    /** type "subscription" sends item as plan, otherwise as pack; returns the checkout URL. */
    fun checkout(type: String, item: String, method: String): String {
        // For type "subscription" and item "pro", the body holds "plan":"pro"; any other type puts
        // the item under "pack".
        val body = JSONObject().put("type", type).put("method", method)
            .put(if (type == "subscription") "plan" else "pack", item)
        return JSONObject(post("/api/billing/checkout", body)).getString("url")
    }

    fun register(email: String, password: String, ref: String) {
        val body = JSONObject().put("email", email).put("password", password)
        // An empty ref is left out of the body rather than sent as "".
        if (ref.isNotEmpty()) body.put("ref", ref)
        post("/api/client/register", body)
    }
    fun partnersApply(role: String, name: String, contact: String, details: String) {
        post("/api/partners/apply", JSONObject()
            .put("role", role).put("name", name).put("contact", contact).put("details", details))
    }
    fun contact(name: String, contact: String, message: String) {
        post("/api/contact", JSONObject().put("name", name).put("contact", contact).put("message", message))
    }
    /**
     * optString returns "" when the response has no reply field.
     */
    fun clientChat(message: String, history: org.json.JSONArray, lang: String): String =
        JSONObject(post("/api/client-chat", JSONObject()
            .put("message", message).put("history", history).put("lang", lang))).optString("reply")

    /** Latest app version (code, url) from version.json, or null. */
    fun latestVersion(): Pair<Int, String>? = runCatching {
        // This request sends no cookies or headers, and any network, parse or missing-key failure
        // makes the function return null.
        val j = JSONObject(URL("$BASE/media/android/version.json").readText())
        j.getInt("code") to j.getString("url")
    }.getOrNull()
}

/**
 * getJSONObject throws if any element is not an object, so the whole list fails instead of
 * skipping that element.
 */
fun org.json.JSONArray.objects(): List<JSONObject> =
    (0 until length()).map { getJSONObject(it) }
