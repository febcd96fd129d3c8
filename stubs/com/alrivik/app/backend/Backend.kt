// A stand-in for the trading terminal's backend server, used by the tests and the start. It keeps all
// state in memory, serves the client API over the JDK's HttpServer on 127.0.0.1 and computes every
// answer from that state: accounts and their books, prices from a deterministic walk, the app update.
package com.alrivik.app.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

const val FUTURES_LIVE = "futures-live"
const val FUTURES_SANDBOX = "futures-sandbox"
const val SPOT_SANDBOX = "spot-sandbox"
val EXCHANGES = listOf("bybit", "binance")
val BUILT_IN = listOf("SANCHO", "VOLZONE", "MTF", "PROPULSION")

/** The signal zone drawn on the chart; signalTime is in ms. */
class Zone(val top: Double, val bottom: Double, val signalTime: Long)

class Position(
    val id: String, val symbol: String, val side: String, val exchange: String, val strategy: String,
    val entry: Double, var stop: Double, var tp: Double, val qty: Double, val margin: Double,
    val openedMs: Long, val zone: Zone,
)

/** A journal entry; a "rejected" one has no exit and no pnl. fee, slip and funding are statistics only. */
class Trade(
    val id: String, val symbol: String, val direction: String, val exchange: String, val strategy: String,
    val type: String, val entry: Double, val sl: Double, val tp: Double, val exit: Double?, val pnl: Double?,
    val openedMs: Long, val ts: Long, val detail: String, val zone: Zone,
    val fee: Double = 0.0, val slip: Double = 0.0, val funding: Double = 0.0,
)

class Strategy(val id: String, val name: String, var enabled: Boolean, var margin: Double, var leverage: Int)

class Book(val name: String) {
    val start = linkedMapOf<String, Double>() // balance per exchange before the journal
    val positions = mutableListOf<Position>()
    val trades = mutableListOf<Trade>()
    val strategies = mutableListOf<Strategy>()
    val custom = mutableListOf<Strategy>()
    var withdrawn = 0.0
    var available = 0.0
    val deposit get() = start.values.sum()
}

class BellItem(val id: String, val ts: Long, val text: String, var unread: Boolean = true)
class PushToken(val token: String, val device: String, val lang: String)

class Account(val email: String, password: String, val demo: Boolean) {
    private val passwordHash = hash(password)
    var ref: String? = null
    var tokens = 100
    var status = "trial"
    var plan = "basic"
    val books = linkedMapOf<String, Book>()
    val bell = mutableListOf<BellItem>()
    var pushOpen = true
    var pushClose = true
    val pushTokens = mutableListOf<PushToken>()
    /** Exchanges with a live key, and the live spot wallets: exchange → wallet → coin → quantity. */
    val liveKeys = mutableSetOf<String>()
    val liveWallets = linkedMapOf<String, MutableMap<String, MutableMap<String, Double>>>()

    fun checkPassword(p: String) = hash(p) == passwordHash
    private fun hash(p: String) = sha256("$email\u0000$p".toByteArray())
}

class Update(val code: Int, val name: String, val notes: String, val bytes: ByteArray)

private class Fail(val code: Int, msg: String) : Exception(msg)
private fun fail(code: Int, msg: String): Nothing = throw Fail(code, msg)

private class Req(
    val method: String, val path: String, val query: Map<String, String>,
    val cookies: Map<String, String>, private val text: String,
) {
    val body: JSONObject by lazy {
        if (text.isBlank()) JSONObject() else runCatching { JSONObject(text) }.getOrElse { fail(400, "Bad JSON") }
    }
    fun str(k: String) = body.optString(k, "").trim()
    fun need(k: String) = str(k).ifEmpty { fail(400, "${k.replaceFirstChar { it.uppercase() }} is required") }
}

private class Reply(
    val code: Int, val body: ByteArray,
    val type: String = "application/json; charset=utf-8", val cookies: List<String> = emptyList(),
)

/** What the dashboard shows; book is null for spot live, which has real balances only. */
private enum class View(val market: String, val book: String?, val sandbox: Boolean) {
    FUTURES_LIVE_VIEW("futures", FUTURES_LIVE, false), FUTURES_SANDBOX_VIEW("futures", FUTURES_SANDBOX, true),
    SPOT_SANDBOX_VIEW("spot", SPOT_SANDBOX, true), SPOT_LIVE_VIEW("spot", null, false)
}

private const val MINUTE = 60_000L
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

object Backend {
    private val lock = Any()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    @Volatile private var base = ""
    private val byEmail = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, String>() // token → email
    private val handoffs = ConcurrentHashMap<String, Pair<String, Long>>() // code → (email, expiry)
    private val english = ConcurrentHashMap<String, String>() // every generated Russian text → English
    private val ids = AtomicLong(1)
    private val random = SecureRandom()
    private var published: Update? = null
    private var demoCount = 0

    val accounts: Map<String, Account> get() = byEmail
    /** Checkouts, partner applications and contact messages as received. */
    val payments = ConcurrentHashMap<String, JSONObject>()
    val partnerApplications = mutableListOf<JSONObject>()
    val contactMessages = mutableListOf<JSONObject>()

    /** Starts once; each call points the app's address settings at this server. */
    fun start(port: Int = 0): String = synchronized(lock) {
        if (server == null) {
            val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val p = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend").apply { isDaemon = true } }
            s.createContext("/") { handle(it) }
            s.executor = p
            s.start()
            server = s
            pool = p
            base = "http://127.0.0.1:${s.address.port}"
        }
        System.setProperty("api.base", base)
        System.setProperty("updates.base", base)
        base
    }

    fun stop() = synchronized(lock) {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    /** Runs [f] between requests, for a caller outside them that reads or changes the state. */
    fun <R> locked(f: () -> R): R = synchronized(lock, f)

    fun publish(code: Int, name: String, notes: String, bytes: ByteArray) = synchronized(lock) {
        published = Update(code, name, notes, bytes.copyOf())
    }

    private fun offered() = published ?: Update(2, "1.1", "Faster charts. Details: $base/news", noise("app-2", 6144))

    // ---- prices ----

    private val basePrices = mapOf("BTCUSDT" to 60000.0, "ETHUSDT" to 3000.0, "SOLUSDT" to 150.0)

    /** A smooth pseudo-random walk: sine octaves from 30 minutes to ~6 weeks plus per-minute value noise. */
    fun price(symbol: String, exchange: String, timeMs: Long): Double {
        val h = seed(symbol)
        val basePrice = basePrices[symbol] ?: (1.0 + (h ushr 1) % 9900 / 100.0)
        val minutes = timeMs / MINUTE.toDouble()
        var w = if (exchange == "binance") 0.0004 else 0.0
        for (k in 0 until 12) {
            val phase = unit(h, k.toLong()) * Math.PI
            w += 0.0022 * sqrt((1 shl k).toDouble()) * sin(2 * Math.PI * minutes / (30.0 * (1 shl k)) + phase)
        }
        val i = floor(minutes).toLong()
        val f = minutes - i
        w += 0.0008 * (unit(h + 1, i) * (1 - f) + unit(h + 1, i + 1) * f)
        return basePrice * exp(w)
    }

    /** A hashed value in [-1, 1). */
    private fun unit(h: Long, i: Long) = (mix(h xor (i * -0x61c8864680b583ebL)) ushr 11) / (1L shl 52).toDouble() - 1

    private val intervals = mapOf("5" to 5 * MINUTE, "15" to 15 * MINUTE, "60" to HOUR, "240" to 4 * HOUR, "D" to DAY)

    private fun klines(symbol: String, exchange: String, interval: String, now: Long): JSONArray {
        val iv = intervals[interval] ?: fail(400, "Unknown interval: $interval")
        val out = JSONArray()
        for (n in 299 downTo 0) {
            val s = now / iv * iv - n * iv
            val e = minOf(s + iv, now)
            val o = price(symbol, exchange, s)
            val c = price(symbol, exchange, e)
            var hi = maxOf(o, c)
            var lo = minOf(o, c)
            for (j in 1 until 12) {
                val p = price(symbol, exchange, s + (e - s) * j / 12)
                hi = maxOf(hi, p)
                lo = minOf(lo, p)
            }
            val vol = (1.5 + unit(seed(symbol) + 7, s / MINUTE)) * 1e5 / o * sqrt(iv / (5.0 * MINUTE)) *
                (1 + 40 * abs(c - o) / o)
            out.put(JSONObject().put("time", s / 1000).put("open", px(o)).put("high", px(hi)).put("low", px(lo))
                .put("close", px(c)).put("volume", r2(vol)))
        }
        return out
    }

    // ---- texts ----

    /** Records a Russian text with its English version and returns the Russian one. */
    private fun text(ru: String, en: String): String {
        english[ru] = en
        return ru
    }

    private fun closedText(ru: String, en: String, entry: Double, exit: Double, pnl: Double) = text(
        "$ru: вход $entry, выход $exit, PnL ${signed(pnl)} USDT.",
        "$en: entry $entry, exit $exit, PnL ${signed(pnl)} USDT.")

    private fun sideRu(side: String) = if (side == "long") "лонг" else "шорт"

    // ---- generated account data ----

    private fun newAccount(email: String, password: String, demo: Boolean, now: Long): Account {
        val a = Account(email, password, demo)
        for (name in listOf(FUTURES_LIVE, FUTURES_SANDBOX, SPOT_SANDBOX)) a.books[name] = newBook(email, name, now)
        val rnd = Random(seed("$email/live"))
        a.liveKeys += "bybit"
        if (rnd.nextBoolean()) a.liveKeys += "binance"
        a.liveWallets["bybit"] = linkedMapOf(
            "Spot" to linkedMapOf("USDT" to r2(200 + rnd.nextDouble() * 1000),
                "BTC" to r4(0.001 + rnd.nextDouble() * 0.02), "ETH" to r4(0.05 + rnd.nextDouble() * 0.5)),
            "Funding" to linkedMapOf("USDT" to r2(rnd.nextDouble() * 300)))
        a.liveWallets["binance"] = linkedMapOf(
            "Spot" to linkedMapOf("USDT" to r2(100 + rnd.nextDouble() * 800), "SOL" to r4(0.5 + rnd.nextDouble() * 5)),
            "Earn" to linkedMapOf("USDT" to r2(rnd.nextDouble() * 500)))
        bell(a, now, if (demo) text(
            "Демо-счёт создан: торговля идёт в песочнице, реальные деньги не задействованы.",
            "Demo account created: trading runs in the sandbox, no real money is involved.")
        else text(
            "Добро пожаловать! Пробный период тарифа basic активен, на счету ${a.tokens} токенов.",
            "Welcome! Your basic plan trial is active and you have ${a.tokens} tokens."))
        return a
    }

    /** 2–3 open positions, 12 closed trades over 30 days (3 in the last day) and 2 rejected signals. */
    private fun newBook(email: String, name: String, now: Long): Book {
        val rnd = Random(seed("$email/$name"))
        val spot = name == SPOT_SANDBOX
        val b = Book(name)
        b.start["bybit"] = 10.0 * (150 + rnd.nextInt(300))
        b.start["binance"] = 10.0 * (100 + rnd.nextInt(200))
        fun <T> pick(list: List<T>) = list[rnd.nextInt(list.size)]
        fun side() = if (spot || rnd.nextBoolean()) "long" else "short"
        if (!spot) BUILT_IN.forEach { b.strategies += Strategy(it, it, rnd.nextInt(4) != 0, 50.0, 10) }
        val custom = "${pick(listOf("Breakout", "Pullback", "Range", "Momentum"))} ${10 + rnd.nextInt(90)}"
        b.custom += Strategy("cs-${10000 + rnd.nextInt(90000)}", custom, rnd.nextBoolean(),
            25.0 + 5 * rnd.nextInt(10), if (spot) 1 else 5)
        val names = if (spot) listOf(custom) else BUILT_IN

        listOf("BTCUSDT", "ETHUSDT", "SOLUSDT").shuffled(rnd).take(2 + rnd.nextInt(2)).forEach { sym ->
            val side = side()
            val d = sign(side)
            val ex = pick(EXCHANGES)
            val opened = now - HOUR - rnd.nextInt(20 * 60) * MINUTE
            val entry = px(price(sym, ex, opened))
            val notional = if (spot) 200.0 + rnd.nextInt(300) else 500.0
            val stop = px(entry * (1 - d * (0.015 + rnd.nextDouble() * 0.01)))
            val tp = px(entry * (1 + d * (0.03 + rnd.nextDouble() * 0.02)))
            b.positions += Position(nextId("p"), sym, side, ex, pick(names), entry, stop, tp, r6(notional / entry),
                r2(notional / if (spot) 1 else 10), opened, zone(entry, opened))
        }

        val symbols = listOf("BTCUSDT", "ETHUSDT", "SOLUSDT", "XRPUSDT", "LINKUSDT", "AVAXUSDT", "DOGEUSDT")
        for (i in 0 until 14) {
            val sym = pick(symbols)
            val ex = pick(EXCHANGES)
            val side = side()
            val d = sign(side)
            val ts = when {
                i < 3 -> now - HOUR - rnd.nextInt(22 * 60) * MINUTE
                i < 12 -> now - (1 + rnd.nextInt(28)) * DAY - rnd.nextInt(24) * HOUR
                else -> now - (1 + rnd.nextInt(72)) * HOUR
            }
            val opened = if (i < 12) ts - (1 + rnd.nextInt(10)) * HOUR else ts
            val entry = px(price(sym, ex, opened))
            val sl = px(entry * (1 - d * 0.015))
            val tp = px(entry * (1 + d * 0.03))
            if (i >= 12) {
                val reason = if (i == 12) text("Сигнал отклонён: риск по бирже $ex превысил бы 15% депозита.",
                    "Signal rejected: the risk on $ex would exceed 15% of the deposit.")
                else text("Сигнал отклонён: по $sym уже открыта позиция (${sideRu(side)}).",
                    "Signal rejected: a position on $sym is already open ($side).")
                b.trades += Trade(nextId("r"), sym, side, ex, pick(names), "rejected", entry, sl, tp, null, null,
                    ts, ts, reason, zone(entry, ts))
                continue
            }
            // The exit is the price at the close time, capped by the stop and the take.
            val raw = px(price(sym, ex, ts))
            val (type, exit) = when {
                d * (raw - tp) >= 0 -> "tp" to tp
                d * (raw - sl) <= 0 -> "sl" to sl
                else -> "time" to raw
            }
            val notional = if (spot) 300.0 else 500.0
            val pnl = r2((exit - entry) * r6(notional / entry) * d)
            val detail = when (type) {
                "tp" -> closedText("Закрыта по тейк-профиту", "Closed at take-profit", entry, exit, pnl)
                "sl" -> closedText("Закрыта по стоп-лоссу", "Closed at stop-loss", entry, exit, pnl)
                else -> closedText("Закрыта по лимиту времени удержания", "Closed at the holding time limit",
                    entry, exit, pnl)
            }
            val funding = if (spot) 0.0 else notional * (rnd.nextDouble() - 0.3) * 0.0001 * (ts - opened) / (8 * HOUR)
            b.trades += Trade(nextId("t"), sym, side, ex, pick(names), type, entry, sl, tp, exit, pnl, opened, ts,
                detail, zone(entry, opened), fee = r2(notional * 0.0011),
                slip = r2(notional * (rnd.nextDouble() - 0.3) * 0.0004), funding = r2(funding))
        }
        b.trades.sortByDescending { it.ts }
        b.withdrawn = 10.0 * rnd.nextInt(60)
        b.available = r2(rnd.nextDouble() * 300)
        return b
    }

    private fun zone(entry: Double, opened: Long) = Zone(px(entry * 1.004), px(entry * 0.996), opened - 15 * MINUTE)
    private fun sign(side: String) = if (side == "long") 1 else -1
    private fun bell(a: Account, ts: Long, text: String) { a.bell += BellItem(nextId("b"), ts, text) }

    // ---- views ----

    private fun pnl(p: Position, now: Long) = (price(p.symbol, p.exchange, now) - p.entry) * p.qty * sign(p.side)

    private fun view(r: Req, a: Account) = when {
        a.demo -> View.FUTURES_SANDBOX_VIEW
        r.cookies["mkt"] == "spot" ->
            if (r.cookies["spotacct"] == "live") View.SPOT_LIVE_VIEW else View.SPOT_SANDBOX_VIEW
        r.cookies["acct"] == "sandbox" -> View.FUTURES_SANDBOX_VIEW
        else -> View.FUTURES_LIVE_VIEW
    }

    /** The book that actions change; spot live acts on the spot sandbox that it shows beside it. */
    private fun book(r: Req, a: Account) = a.books.getValue(view(r, a).book ?: SPOT_SANDBOX)

    private fun positionJson(p: Position, now: Long) = JSONObject().put("id", p.id).put("symbol", p.symbol)
        .put("side", p.side).put("exchange", p.exchange).put("strategy", p.strategy).put("entry", p.entry)
        .put("stop_current", p.stop).put("tp_price", p.tp).put("qty", p.qty).put("pnl", r2(pnl(p, now)))
        .put("opened_ms", p.openedMs).put("meta", meta(p.zone))

    private fun tradeJson(t: Trade) = JSONObject().put("id", t.id).put("symbol", t.symbol)
        .put("direction", t.direction).put("exchange", t.exchange).put("strategy", t.strategy).put("type", t.type)
        .put("entry", t.entry).put("sl", t.sl).put("tp", t.tp).put("opened_ms", t.openedMs).put("ts", t.ts)
        .put("detail", t.detail).put("meta", meta(t.zone))
        .also { j -> t.exit?.let { j.put("exit", it) }; t.pnl?.let { j.put("pnl", it) } }

    private fun meta(z: Zone) =
        JSONObject().put("zoneTop", z.top).put("zoneBottom", z.bottom).put("signalTime", z.signalTime)

    private fun strategyJson(s: Strategy, custom: Boolean) = JSONObject().put("name", s.name)
        .put("enabled", s.enabled).put("margin", s.margin).put("leverage", s.leverage)
        .also { if (custom) it.put("id", s.id) }

    private fun array(items: List<JSONObject>) = JSONArray().also { a -> items.forEach { a.put(it) } }

    /** Puts a book's open positions, built-in strategies and custom strategies into j. */
    private fun lists(j: JSONObject, b: Book, now: Long) =
        j.put("positions", array(b.positions.map { positionJson(it, now) }))
            .put("strategies", array(b.strategies.map { strategyJson(it, false) }))
            .put("custom_strategies", array(b.custom.map { strategyJson(it, true) }))

    private fun liveBalances(a: Account, now: Long): JSONObject {
        val out = JSONObject()
        for (ex in EXCHANGES) {
            if (ex !in a.liveKeys) {
                val name = ex.replaceFirstChar { it.uppercase() }
                out.put(ex, JSONObject().put("error", text(
                    "Нет API-ключа $name для реальной торговли: добавьте ключ в настройках биржи.",
                    "No $name API key for live trading: add the key in the exchange settings.")))
                continue
            }
            val wallets = a.liveWallets[ex].orEmpty().map { (wallet, coins) ->
                wallet to coins.entries.sumOf { (coin, qty) ->
                    if (coin == "USDT") qty else qty * price("${coin}USDT", ex, now)
                }
            }
            out.put(ex, JSONObject().put("total", r2(wallets.sumOf { it.second }))
                .put("available", r2(a.liveWallets[ex]?.get("Spot")?.get("USDT") ?: 0.0))
                .put("wallets", array(wallets.map { JSONObject().put("name", it.first).put("usd", r2(it.second)) })))
        }
        return out
    }

    private fun terminal(a: Account, v: View, now: Long): JSONObject {
        val change = price("BTCUSDT", "bybit", now) / price("BTCUSDT", "bybit", now - DAY) - 1
        val j = JSONObject().put("demo", a.demo).put("sandbox", a.demo || v.sandbox).put("market", v.market)
            .put("exchanges", JSONArray(EXCHANGES))
            .put("market_regime", if (change > 0.01) "up" else if (change < -0.01) "down" else "flat")
        val b = v.book?.let { a.books.getValue(it) }
        val live = if (b == null) liveBalances(a, now) else null
        val positions = b?.positions.orEmpty()
        val closed = b?.trades.orEmpty().filter { it.pnl != null }
        val bal = JSONObject()
        var total = 0.0
        for (ex in EXCHANGES) {
            val pos = positions.filter { it.exchange == ex }
            val tr = closed.filter { it.exchange == ex }
            val open = pos.sumOf { pnl(it, now) }
            val margin = pos.sumOf { it.margin }
            val equity = live?.getJSONObject(ex)?.optDouble("total", 0.0)
                ?: ((b!!.start[ex] ?: 0.0) + tr.sumOf { it.pnl!! } + open)
            total += equity
            bal.put(if (ex == "bybit") "bybit_equity" else "binance_total", r2(equity))
                .put(ex, r2(live?.getJSONObject(ex)?.optDouble("available", 0.0) ?: (equity - margin)))
                .put("${ex}_margin", r2(margin)).put("risk_$ex", r2(pos.sumOf { abs(it.entry - it.stop) * it.qty }))
                .put("pnl_$ex", r2(open)).put("fees_$ex", r2(tr.sumOf { it.fee }))
                .put("slip_$ex", r2(tr.sumOf { it.slip })).put("funding_$ex", r2(tr.sumOf { it.funding }))
        }
        val lastDay = closed.filter { it.ts > now - DAY }
        val openPnl = positions.sumOf { pnl(it, now) }
        val equity = JSONArray()
        if (b != null) for (i in 0..30) {
            val t = now - (30 - i) * DAY
            val value = b.deposit + closed.filter { it.ts <= t }.sumOf { it.pnl!! } + if (i == 30) openPnl else 0.0
            equity.put(JSONObject().put("t", t).put("v", r2(value)))
        }
        j.put("total", r2(total)).put("balances", bal)
            .put("day", JSONObject().put("closed_pnl", r2(lastDay.sumOf { it.pnl!! }))
                .put("current_trades_pnl", r2(openPnl)).put("trades_today", lastDay.size))
            .put("wallet", JSONObject().put("withdrawn", b?.withdrawn ?: 0.0).put("available", b?.available ?: 0.0))
            .put("equity", equity).put("loss_lockout", b?.let { lockout(it, now) } ?: JSONObject.NULL)
            .put("trades", array(b?.trades.orEmpty().sortedByDescending { it.ts }.map { tradeJson(it) }))
        return lists(j, b ?: Book("none"), now)
    }

    /** Daily past a 3% loss since UTC midnight, weekly past 6% since Monday; the weekly one wins. */
    private fun lockout(b: Book, now: Long): JSONObject? {
        val today = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS)
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        fun loss(from: Long) = -b.trades.filter { it.pnl != null && it.ts in from..now }.sumOf { it.pnl!! }
        fun lock(kind: String, until: Long, loss: Double, limit: Double) =
            JSONObject().put("kind", kind).put("until", until).put("loss", r2(loss)).put("limit", r2(limit))
        val weekLoss = loss(monday.toInstant().toEpochMilli())
        val dayLoss = loss(today.toInstant().toEpochMilli())
        return when {
            weekLoss > b.deposit * 0.06 ->
                lock("weekly", monday.plusWeeks(1).toInstant().toEpochMilli(), weekLoss, b.deposit * 0.06)
            dayLoss > b.deposit * 0.03 ->
                lock("daily", today.plusDays(1).toInstant().toEpochMilli(), dayLoss, b.deposit * 0.03)
            else -> null
        }
    }

    private fun chat(t: JSONObject, ru: Boolean): String {
        val day = t.getJSONObject("day")
        val n = t.getJSONArray("positions").length()
        val open = signed(day.optDouble("current_trades_pnl"))
        val closed = signed(day.optDouble("closed_pnl"))
        val count = day.optInt("trades_today")
        val total = fmt(t.optDouble("total"))
        return if (ru) "Открытых позиций: $n, незакрытый PnL $open USDT. " +
            "За последние 24 ч закрыто сделок: $count, PnL $closed USDT. Депозит: $total USDT."
        else "Open positions: $n, open PnL $open USDT. " +
            "Closed in the last 24 h: $count trades, PnL $closed USDT. Deposit: $total USDT."
    }

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val cookies = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
                .filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
            val text = ex.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
            val r = Req(ex.requestMethod.uppercase(), ex.requestURI.path, query, cookies, text)
            synchronized(lock) { route(r, System.currentTimeMillis()) }
        } catch (e: Fail) {
            json(JSONObject().put("error", e.message), e.code)
        } catch (e: Exception) {
            json(JSONObject().put("error", "Internal error: ${e.message}"), 500)
        }
        reply.cookies.forEach { ex.responseHeaders.add("Set-Cookie", it) }
        ex.responseHeaders.set("Content-Type", reply.type)
        ex.responseHeaders.set("Cache-Control", "no-store")
        ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    private fun json(j: Any, code: Int = 200, cookies: List<String> = emptyList()) =
        Reply(code, j.toString().toByteArray(Charsets.UTF_8), cookies = cookies)

    private fun ok(vararg cookies: String) = json(JSONObject().put("ok", true), cookies = cookies.toList())
    private fun cookie(name: String, value: String) = "$name=$value; Path=/; Max-Age=31536000"
    private fun clear(name: String) = "$name=; Path=/; Max-Age=0"

    private fun auth(r: Req) =
        r.cookies["client_session"]?.let { sessions[it] }?.let { byEmail[it] } ?: fail(401, "login")

    /** Starts a session and returns its Set-Cookie value. */
    private fun login(a: Account): String {
        val t = token(24)
        sessions[t] = a.email
        return "client_session=$t; Path=/; HttpOnly; Max-Age=2592000"
    }

    private fun checkLogin(r: Req): Account {
        val a = byEmail[r.str("email").lowercase()]
        if (a == null || !a.checkPassword(r.body.optString("password", ""))) fail(403, "Wrong email or password")
        return a
    }

    private fun route(r: Req, now: Long): Reply = when ("${r.method} ${r.path}") {
        "POST /api/client/register" -> {
            val email = r.str("email").lowercase()
            val password = r.body.optString("password", "")
            if ('@' !in email) fail(400, "Enter a valid email")
            if (password.length < 8) fail(400, "Password must be at least 8 characters")
            if (byEmail.containsKey(email)) fail(409, "This email is already registered")
            val a = newAccount(email, password, false, now)
            a.ref = r.str("ref").ifEmpty { null }
            byEmail[email] = a
            ok(login(a))
        }
        "POST /api/client/login" -> ok(login(checkLogin(r)))
        "POST /api/client/demo" -> {
            val email = "demo${++demoCount}@demo.invalid"
            val a = newAccount(email, token(12), true, now)
            byEmail[email] = a
            ok(login(a))
        }
        "POST /api/client/logout" -> {
            r.cookies["client_session"]?.let { sessions.remove(it) }
            ok(clear("client_session"))
        }
        "GET /api/client/me" -> auth(r).let { a ->
            val sub = JSONObject().put("status", a.status).put("plan", a.plan)
            json(JSONObject().put("client", JSONObject().put("email", a.email).put("tokens", a.tokens)
                .put("balance", a.tokens).put("subscription", sub)))
        }
        "GET /api/terminal" -> auth(r).let { json(terminal(it, view(r, it), now)) }
        "POST /api/client/market" -> {
            val a = auth(r)
            when (r.str("market")) {
                "spot" -> if (a.demo) fail(403, "Spot is for registered users only") else ok(cookie("mkt", "spot"))
                "futures" -> ok(clear("mkt"))
                else -> fail(400, "Market must be spot or futures")
            }
        }
        "POST /api/client/spot-acct" -> auth(r).let {
            when (r.str("acct")) {
                "live" -> ok(cookie("spotacct", "live"))
                "sandbox" -> ok(clear("spotacct"))
                else -> fail(400, "Account must be live or sandbox")
            }
        }
        "POST /api/client/sandbox/enter" -> auth(r).let { ok(cookie("acct", "sandbox")) }
        "POST /api/client/sandbox/exit" -> auth(r).let { ok(clear("acct")) }
        "GET /api/spot/live-balances" -> json(liveBalances(auth(r), now))
        "GET /api/spot/live-sandbox-view" -> json(lists(JSONObject(), auth(r).books.getValue(SPOT_SANDBOX), now))
        "POST /api/position/close" -> {
            val a = auth(r)
            val b = book(r, a)
            val p = b.positions.find { it.id == r.str("id") } ?: fail(404, "Position not found")
            val exit = px(price(p.symbol, p.exchange, now))
            val pnl = r2((exit - p.entry) * p.qty * sign(p.side))
            val detail = closedText("Закрыта вручную из приложения", "Closed manually from the app", p.entry, exit, pnl)
            b.positions.remove(p)
            b.trades.add(0, Trade(nextId("t"), p.symbol, p.side, p.exchange, p.strategy, "manual", p.entry, p.stop,
                p.tp, exit, pnl, p.openedMs, now, detail, p.zone, fee = r2(p.qty * (p.entry + exit) * 0.00055)))
            bell(a, now, text(
                "Позиция ${p.symbol} (${sideRu(p.side)}, ${p.exchange}) закрыта вручную, PnL ${signed(pnl)} USDT.",
                "Position ${p.symbol} (${p.side}, ${p.exchange}) closed manually, PnL ${signed(pnl)} USDT."))
            ok()
        }
        "POST /api/strategy/toggle", "POST /api/strategy/settings",
        "POST /api/custom-strategy/toggle", "POST /api/custom-strategy/flags" -> {
            val b = book(r, auth(r))
            val s = (if (r.path.startsWith("/api/custom")) b.custom.find { it.id == r.str("id") }
                else b.strategies.find { it.name == r.str("name") }) ?: fail(404, "Strategy not found")
            if (r.path.endsWith("toggle")) {
                s.enabled = r.body.opt("enabled") as? Boolean ?: fail(400, "Enabled must be true or false")
            } else {
                val margin = r.body.optDouble("margin", Double.NaN)
                val lev = r.body.optDouble("leverage", Double.NaN)
                if (margin.isNaN() || margin <= 0) fail(400, "Margin must be above zero")
                if (lev.isNaN() || lev != floor(lev) || lev !in 1.0..125.0) {
                    fail(400, "Leverage must be a whole number from 1 to 125")
                }
                s.margin = margin
                s.leverage = lev.toInt()
            }
            ok()
        }
        "GET /api/client/bell" -> json(JSONObject().put("items", array(auth(r).bell.sortedByDescending { it.ts }.map {
            JSONObject().put("id", it.id).put("ts", it.ts).put("text", it.text).put("unread", it.unread)
        })))
        "POST /api/client/bell/read" -> {
            auth(r).bell.forEach { it.unread = false }
            ok()
        }
        "GET /api/client/push-prefs" -> auth(r).let {
            json(JSONObject().put("open", it.pushOpen).put("close", it.pushClose))
        }
        "POST /api/client/push-prefs" -> {
            val a = auth(r)
            a.pushOpen = r.body.optBoolean("open", a.pushOpen)
            a.pushClose = r.body.optBoolean("close", a.pushClose)
            ok()
        }
        "POST /api/client/push-token" -> {
            val a = auth(r)
            val t = PushToken(r.need("token"), r.str("device"), r.str("lang"))
            a.pushTokens.removeAll { it.device == t.device || it.token == t.token }
            a.pushTokens += t
            ok()
        }
        "POST /api/billing/checkout" -> checkout(r, auth(r), now)
        "POST /api/partners/apply" -> {
            partnerApplications += JSONObject().put("role", r.need("role")).put("name", r.need("name"))
                .put("contact", r.need("contact")).put("details", r.str("details")).put("ts", now)
            ok()
        }
        "POST /api/contact" -> {
            contactMessages += JSONObject().put("name", r.need("name")).put("contact", r.need("contact"))
                .put("message", r.need("message")).put("ts", now)
            ok()
        }
        "POST /api/client-chat" -> {
            val a = auth(r)
            r.need("message")
            json(JSONObject().put("reply", chat(terminal(a, view(r, a), now), r.str("lang") == "ru")))
        }
        "POST /api/i18n" -> {
            val ru = r.str("to") == "ru"
            val strings = r.body.optJSONArray("strings") ?: JSONArray()
            val map = JSONObject()
            for (i in 0 until strings.length()) {
                strings.optString(i).let { map.put(it, if (ru) it else english[it] ?: it) }
            }
            json(JSONObject().put("map", map))
        }
        "GET /api/klines" -> {
            val symbol = r.query["symbol"].orEmpty().uppercase().ifEmpty { fail(400, "Symbol is required") }
            json(klines(symbol, r.query["exchange"].orEmpty().ifEmpty { "bybit" }, r.query["interval"].orEmpty(), now))
        }
        "GET /media/android/version.json" -> offered().let { u ->
            json(JSONObject().put("code", u.code).put("name", u.name)
                .put("url", "$base/media/android/app-${u.code}.apk").put("size", u.bytes.size)
                .put("sha256", sha256(u.bytes)).put("notes", u.notes))
        }
        "GET /auth/app-handoff" -> {
            val (email, expiry) = handoffs.remove(r.query["code"].orEmpty()) ?: fail(400, "Invalid or used code")
            val a = byEmail[email]
            if (expiry < now || a == null) fail(400, "The code has expired")
            ok(login(a))
        }
        "POST /auth/site-login" -> {
            val a = checkLogin(r)
            val code = token(16)
            handoffs[code] = a.email to now + 5 * MINUTE
            json(JSONObject().put("code", code).put("link", "https://app.example/app-handoff?code=$code"))
        }
        else -> when {
            r.method == "GET" && r.path.startsWith("/pay/") -> payPage(r.path.removePrefix("/pay/"))
            r.method == "GET" && r.path == "/media/android/app-${offered().code}.apk" ->
                Reply(200, offered().bytes, "application/vnd.android.package-archive")
            else -> fail(404, "Not found")
        }
    }

    private val planPrices = mapOf("basic" to 19.0, "pro" to 49.0)
    private val packPrices = mapOf(50 to 5.0, 200 to 15.0, 500 to 30.0)

    /** Records a pending payment; nothing ever completes it, so the subscription and tokens stay as they are. */
    private fun checkout(r: Req, a: Account, now: Long): Reply {
        val type = r.need("type")
        val method = r.need("method")
        if (method !in listOf("card", "stripe", "nowpayments")) fail(400, "Unknown payment method")
        val id = token(10)
        val j = JSONObject().put("id", id).put("email", a.email).put("type", type).put("method", method)
            .put("status", "pending").put("ts", now)
        if (type == "subscription") {
            val plan = r.str("plan")
            j.put("plan", plan).put("amount", planPrices[plan] ?: fail(400, "Plan must be basic or pro"))
        } else {
            val pack = r.str("pack").toIntOrNull()
            j.put("pack", pack).put("amount", packPrices[pack] ?: fail(400, "Pack must be 50, 200 or 500 tokens"))
        }
        payments[id] = j
        return json(JSONObject().put("url", "$base/pay/$id"))
    }

    private fun payPage(id: String): Reply {
        val j = payments[id] ?: fail(404, "Payment not found")
        val what = if (j.optString("type") == "subscription") "${j.optString("plan")} subscription"
            else "${j.optInt("pack")} tokens"
        val html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>Payment $id</title></head><body>" +
            "<h1>Payment pending</h1><p>$what, ${fmt(j.optDouble("amount"))} EUR via ${j.optString("method")}.</p>" +
            "<p>Status: ${j.optString("status")}. The payment has not been confirmed yet.</p></body></html>"
        return Reply(200, html.toByteArray(Charsets.UTF_8), "text/html; charset=utf-8")
    }

    private fun nextId(prefix: String) = "$prefix${ids.getAndIncrement()}"
    private fun token(bytes: Int) = hex(ByteArray(bytes).also { random.nextBytes(it) })
}

private fun mix(x: Long): Long {
    var z = x + -0x61c8864680b583ebL
    z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
    z = (z xor (z ushr 27)) * -0x6b2fb644ecceee15L
    return z xor (z ushr 31)
}

/** A stable 64-bit seed from a string (FNV-1a, then mixed). */
private fun seed(s: String): Long =
    mix(s.fold(-0x340d631b7bdddcdbL) { h, c -> (h xor c.code.toLong()) * 0x100000001b3L })

private fun noise(name: String, size: Int): ByteArray {
    var h = seed(name)
    return ByteArray(size) { h = mix(h); h.toByte() }
}

fun sha256(b: ByteArray): String = hex(MessageDigest.getInstance("SHA-256").digest(b))
private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
private fun r2(x: Double) = Math.round(x * 100) / 100.0
private fun r4(x: Double) = Math.round(x * 10_000) / 10_000.0
private fun r6(x: Double) = Math.round(x * 1_000_000) / 1_000_000.0
private fun px(x: Double) = if (x >= 1000) r2(x) else if (x >= 1) r4(x) else r6(x)
private fun fmt(x: Double) = String.format(Locale.US, "%.2f", x)
private fun signed(x: Double) = (if (x >= 0) "+" else "") + fmt(x)

fun main() {
    println(Backend.start(System.getProperty("port", "8080").toInt()))
    Thread.currentThread().join()
}
