/*
 * Shows one trade as a zoomable candlestick chart. It loads candles for the chosen timeframe on
 * the IO dispatcher and draws them on a Canvas with optional overlays: Bollinger bands, volume,
 * volume profile, signal zone, Fibonacci levels, trade levels and a two-point ruler. The timeframe
 * `iv` keys the loading effect, so changing it reloads the candles. The `tools` set decides which
 * overlays are drawn. Inside the canvas, `count` (visible candles) and `endIdx` (right edge) are
 * changed by pinch, pan and the zoom buttons. The `geo` array passes each frame's geometry from
 * drawing to the tap handler, so taps can be turned into prices.
 */
package com.alrivik.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.math.BigDecimal
import java.math.MathContext
import java.util.Locale
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val CGold = Color(0xFFF0B90B); private val CUp = Color(0xFF00C853); private val CDown = Color(0xFFE8304A)
private val CBg = Color(0xFF0B0D0F); private val CInk2 = Color(0xFF98A2AB); private val CGrid = Color(0xFF1E242B)
private val COrange = Color(0xFFF5A623); private val CBlue = Color(0xFF6E96BE)

/**
 * Formats a price with a width that fits its size, e.g. 12345.678 → "12,345.7" and 2.5 → "2.500".
 * Values below 1, including negatives, go through BigDecimal, so 0.000123456 → "0.00012346".
 */
private fun fmt(x: Double): String {
    if (x.isNaN()) return "—"
    if (x >= 1000) return String.format(Locale.US, "%,.1f", x)
    if (x >= 1) return String.format(Locale.US, "%.3f", x)
    // bis zu 5 gültige Ziffern
    return BigDecimal(x).round(MathContext(5)).stripTrailingZeros().toPlainString()
}

@Composable
fun ChartScreen(a: ChartArgs, onBack: () -> Unit) {
    BackHandler { onBack() }   // System-Zurück → onBack
    // Timeframe standardmäßig passend zur Trade-Dauer:
    //   bis 3h → 5m, bis 24h → 15m, sonst → 1h.
    // rememberSaveable: bleibt über Drehungen hinweg erhalten.
    val dur = if (a.openedMs > 0L) (if (a.closedMs > 0L) a.closedMs else System.currentTimeMillis()) - a.openedMs else 0L
    var iv by rememberSaveable { mutableStateOf(when {
        dur in 1..10_800_000L -> "5"      // bis 3h
        dur in 1..86_400_000L -> "15"     // bis 1 Tag
        else -> "60"
    }) }
    // null means the candles are still loading; the spinner is shown until a result arrives.
    var candles by remember { mutableStateOf<List<Candle>?>(null) }
    var err by remember { mutableStateOf<String?>(null) }
    val hasZone = !a.zoneTop.isNaN() && !a.zoneBottom.isNaN()
    // Fib, log, pct and ruler start off. "zone" is on by default even without zone values, because
    // the drawing code checks the values itself.
    var tools by remember { mutableStateOf(setOf("trade", "vol", "prof", "bb", "zone")) }

    // Keyed on the timeframe: a new selection cancels any running load, clears the old candles and
    // error so the spinner shows, and starts a fresh load.
    LaunchedEffect(iv) {
        candles = null; err = null
        // The loader receives a new state object that holds the current timeframe value.
        val r = withContext(Dispatchers.IO) { loadCandles(a, mutableStateOf(iv)) }
        r.onSuccess { candles = it }.onFailure { err = it.message }
    }

    val cfg = LocalConfiguration.current
    // Landscape is decided by comparing the screen width and height in dp.
    val landscape = cfg.screenWidthDp > cfg.screenHeightDp
    Column(Modifier.fillMaxSize().background(CBg).systemBarsPadding()) {
        if (landscape) {
            // Querformat: Titel links, Zeitrahmen rechts — spart die zweite Zeile,
            // damit der Chart mehr Höhe bekommt
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                Title(onBack, a, Modifier.weight(1f))
                Frames(iv) { iv = it }
            }
        } else {
            Title(onBack, a, Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp))
            Box(Modifier.padding(horizontal = 12.dp, vertical = 2.dp)) { Frames(iv) { iv = it } }
        }
        Box(Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
            // Goes through toggled so that the log and pct scales never end up on together.
            Tools(hasZone, tools) { tools = toggled(tools, it) }
        }
        if (!landscape) {   // im Querformat entfällt die Level-Leiste (spart Höhe)
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = androidx.compose.ui.Alignment.Top) {
                Text("${T.entry} ${fmt(a.entry)}", color = CGold, fontSize = 12.sp)
                // Stop, take and exit appear only when they are real, positive numbers; the entry
                // price is always shown.
                if (!a.sl.isNaN() && a.sl > 0) Text("${T.stop} ${fmt(a.sl)}", color = CDown, fontSize = 12.sp)
                if (!a.tp.isNaN() && a.tp > 0) Text("${T.take} ${fmt(a.tp)}", color = CUp, fontSize = 12.sp)
                if (!a.exit.isNaN() && a.exit > 0) Text("${T.exitLbl} ${fmt(a.exit)}", color = Color.White, fontSize = 12.sp)
            }
        }
        Box(Modifier.fillMaxSize().padding(6.dp)) {
            val cs = candles
            // An error takes precedence over the spinner, and the spinner over the empty-data
            // message.
            when {
                err != null -> Text("${T.error}: $err", modifier = Modifier.align(Alignment.Center), color = CInk2)
                cs == null -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = CGold)
                cs.isEmpty() -> Text(T.noCandles, modifier = Modifier.align(Alignment.Center), color = CInk2)
                else -> CandleCanvas(cs, a, tools)
            }
        }
    }
}

@Composable
private fun Title(onBack: () -> Unit, args: ChartArgs, modifier: Modifier) {
    Row(modifier, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        IconButton(onClick = onBack) { ChartIcons.back() }
        Column {
            Text("${args.symbol}  ${args.side.uppercase()}", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // A positive PnL gets an explicit plus sign, e.g. 12.345 → "  ·  PnL +12.35 $". A PnL
            // of exactly zero gets no sign and the down colour.
            val pnlTxt = if (args.pnl.isNaN()) "" else "  ·  PnL ${if (args.pnl > 0) "+" else ""}${String.format(Locale.US, "%.2f", args.pnl)} $"
            Text("${args.exchange}$pnlTxt", color = if (args.pnl.isNaN()) CInk2 else (if (args.pnl > 0) CUp else CDown), fontSize = 12.sp)
        }
    }
}

@Composable
private fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The first padding spaces the chips apart outside the border. The second padding sits inside
    // the border and inside the click area, so it enlarges the touch target.
    Text(label, modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp)
        .border(1.dp, if (selected) CGold else CGrid, RoundedCornerShape(8.dp))
        .clickable { onClick() }.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (selected) CGold else CInk2, fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
}

@Composable
private fun Frames(current: String, onSelect: (String) -> Unit) {
    Row(verticalAlignment = androidx.compose.ui.Alignment.Top) {
        // The left value of each pair is the interval code stored in `iv` and handed to the
        // loader; the right value is only the chip label.
        listOf("5" to "5m", "15" to "15m", "60" to "1h", "240" to "4h", "D" to "1D").forEach { (v, l) ->
            Chip(l, current == v) { onSelect(v) }
        }
    }
}

@Composable
private fun Tools(hasZone: Boolean, selected: Set<String>, onToggle: (String) -> Unit) {
    // The zone chip is offered only when the trade has both zone bounds; the order here is the
    // chip order on screen.
    val items = buildList {
        add("trade" to T.toolTrade)
        if (hasZone) add("zone" to T.toolZone)
        add("vol" to T.toolVol); add("prof" to T.toolProf); add("bb" to T.toolBB)
        add("fib" to T.toolFib); add("log" to T.toolLog); add("pct" to "%")
        add("ruler" to T.toolRuler)
    }
    Row(Modifier.horizontalScroll(rememberScrollState()),
        verticalAlignment = androidx.compose.ui.Alignment.Top) {
        items.forEach { (k, l) -> Chip(l, selected.contains(k)) { onToggle(k) } }
    }
}

/** log/pct schließen sich aus. */
private fun toggled(set: Set<String>, key: String): Set<String> {
    // Example: from {log}, toggling pct gives {pct}. Switching a scale off never removes the other
    // one.
    var next = if (set.contains(key)) set - key else set + key
    if (key == "log" && next.contains("log")) next = next - "pct"
    if (key == "pct" && next.contains("pct")) next = next - "log"
    return next
}

@Composable
private fun CandleCanvas(cs: List<Candle>, args: ChartArgs, tools: Set<String>) {
    // Keyed on cs, so every fresh load resets the zoom to 90 candles.
    var count by remember(cs) { mutableFloatStateOf(90f) }   // sichtbare Kerzen (Pinch-Zoom)
    // Rechtsrand: 20 Kerzen nach dem Schluss des Trades, nie über die Daten hinaus
    var endIdx by remember(cs) {
        // Example: with 500 candles and a close at index 300, the edge starts at 320. An open
        // trade, or a close before the first candle (index -1), starts at the last candle.
        val lastIdx = cs.size - 1
        val tradeEnd = if (args.closedMs > 0) cs.indexOfLast { it.t <= args.closedMs } else lastIdx
        mutableFloatStateOf(if (tradeEnd >= 0) min(lastIdx.toFloat(), tradeEnd + 20f) else lastIdx.toFloat())
    }
    // Each point is a fractional candle index and a price. A third tap starts a new measurement
    // with that tap as its only point.
    var ruler by remember(cs) { mutableStateOf(listOf<Pair<Float, Double>>()) }  // max. 2 Punkte
    val rulerOn = tools.contains("ruler")
    // Also runs once on first composition, where clearing the empty list does nothing.
    LaunchedEffect(rulerOn) { ruler = emptyList() }   // Punkte verwerfen, wenn das Linienwerkzeug umgeschaltet wird
    // A 20-candle simple moving average of closes with ±2 population standard deviations (dividing
    // by 20). It is computed over all candles, not just the visible ones, so bands keep their
    // values while panning. The first 19 entries are null.
    val bb = remember(cs) {
        cs.indices.map { i ->
            if (i < 19) null else {
                val w = (i - 19..i).map { cs[it].c }; val m = w.average()
                val sd = sqrt(w.sumOf { (it - m) * (it - m) } / 20)
                Triple(m + 2 * sd, m, m - 2 * sd)
            }
        }
    }
    // Geometrie des letzten Frames für Tap→Preis (Log-Skala berücksichtigen)
    val geo = remember { FloatArray(6) } // start, step, chartH, lo, hi, isLog
    Box(Modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()
            .pointerInput(cs) {
                // A spread gesture (zoom > 1) divides count, showing fewer and wider candles.
                // Count stays between 15 and the number of candles, but never below 15.
                detectTransformGestures { _, pan, zoom, _ ->
                    count = (count / zoom).coerceIn(15f, cs.size.toFloat().coerceAtLeast(15f))
                    // Wischen verschiebt den Rechtsrand: nie links von count - 1, nie über die letzte Kerze
                    val cand = count / size.width
                    endIdx = (endIdx - pan.x * cand).coerceIn(
                        minOf(count - 1, (cs.size - 1).toFloat()), (cs.size - 1).toFloat())
                }
            }
            // Tippen nur im Linienwerkzeug
            .pointerInput(cs, rulerOn) {
                // Taps do nothing until a frame has drawn, because geo[1] (the step) is 0 until
                // then.
                if (rulerOn) detectTapGestures { off ->
                    if (geo[1] > 0f) {
                        val i = geo[0] + off.x / geo[1]
                        val r = off.y / geo[2]
                        // Inverts yP: r = 0 is the top (hi) and r = 1 the bottom (lo). A tap
                        // halfway down the candle area gives the midpoint. A tap in the volume
                        // strip gives r > 1, so the price falls below lo.
                        var p = geo[3] + (geo[4] - geo[3]) * (1.0 - r)
                        if (geo[5] > 0f) p = kotlin.math.exp(p)
                        ruler = if (ruler.size >= 2) listOf(i to p) else ruler + (i to p)
                    }
                }
            }) {
            // Fixed strip on the right reserved for price labels and level badges.
            val priceW = 64.dp.toPx()
            val chartW = size.width - priceW
            val withVol = tools.contains("vol")
            // With volume on, the bottom 18% of the height goes to volume bars.
            val candleH = size.height * (if (withVol) 0.82f else 1f)
            val volH = size.height - candleH
            val endI = endIdx.toInt().coerceIn(0, cs.size - 1)
            // Example: endIdx 320.7 and count 90.4 give endI 320 and startF 231, so 90 candles are
            // visible.
            val startF = (endI - count.toInt() + 1).coerceAtLeast(0)
            val visible = cs.subList(startF, endI + 1)
            var lo = visible.minOf { it.l }; var hi = visible.maxOf { it.h }
            val minLow = lo; val maxHigh = hi   // reiner Kerzenbereich (Profil, Fibonacci)
            // Trade-Levels in den Maßstab aufnehmen, wenn sie nahe am Kerzenbereich liegen
            // (erst ab 60 sichtbaren Kerzen)
            if (count >= 60f && tools.contains("trade")) {
                listOf(args.entry, args.sl, args.tp, args.exit).forEach {
                    // Example: with lo 100 and hi 120, a stop at 85 (above 80) widens lo to 85. A
                    // target at 160 (above 150) is ignored, and level() later draws it as an edge
                    // arrow.
                    if (!it.isNaN() && it > 0 && it > lo * 0.8 && it < hi * 1.25) {
                        lo = minOf(lo, it); hi = maxOf(hi, it)
                    }
                }
            }
            // 6% headroom above and below. The tiny constant keeps the range non-zero when all
            // visible prices are equal, which would otherwise divide by zero in yP.
            val pad = (hi - lo) * 0.06 + 1e-12; lo -= pad; hi += pad
            // The log scale is used only when the padded low is positive; otherwise the chart
            // silently stays linear.
            val log = tools.contains("log") && lo > 0
            val tLo = if (log) ln(lo) else lo; val tHi = if (log) ln(hi) else hi
            // Maps a price to a pixel row, with tHi at y = 0 and tLo at candleH. Prices are
            // clamped to 1e-12 before ln so zero or negative levels do not produce NaN.
            fun yP(p: Double): Float = (candleH * (tHi - (if (log) ln(max(p, 1e-12)) else p)) / (tHi - tLo)).toFloat()
            // In pct mode the axis labels show the change from this close, e.g. a price of 105
            // over a close of 100 reads "+5.00%".
            val first = visible.first().c   // Basis für die %-Skala
            val textPaint = android.graphics.Paint().apply { color = android.graphics.Color.rgb(152, 162, 171); textSize = 11.sp.toPx(); isAntiAlias = true }
            val levelPaint = android.graphics.Paint(textPaint).apply { color = android.graphics.Color.BLACK; isFakeBoldText = true }
            // Preisachse rechts + Gitter
            for (i in 0..4) {
                // The grid lines are evenly spaced in transformed space. With the log scale and a
                // range of 100..400, the labels read 100, 141.4, 200, 282.8, 400.
                val price0 = tLo + (tHi - tLo) * i / 4
                val price = if (log) exp(price0) else price0
                val y = yP(price)
                drawLine(CGrid, Offset(0f, y), Offset(chartW, y), 1f)
                val txt = if (tools.contains("pct")) String.format(Locale.US, "%+.2f%%", (price / first - 1) * 100) else fmt(price)
                drawContext.canvas.nativeCanvas.drawText(txt, chartW + 6f, y + 4f, textPaint)
            }
            // Volumenprofil links
            if (tools.contains("prof")) {
                // 40 bins over the unpadded visible low..high. Each candle's volume is spread
                // evenly over the bins its range touches, e.g. v = 50 across bins 10..14 adds 10
                // to each.
                val bins = 40; val pf = DoubleArray(bins)
                val rng = maxHigh - minLow; if (rng > 0) {
                    for (c in visible) { val a = ((c.l - minLow) / rng * (bins - 1)).toInt().coerceIn(0, bins - 1); val b = ((c.h - minLow) / rng * (bins - 1)).toInt().coerceIn(0, bins - 1); val per = c.v / max(1, b - a + 1); for (k in a..b) pf[k] += per }
                    // The point of control is the fullest bin, drawn in gold. Bar widths are
                    // scaled so that this bin reaches the cap of min(22% of chart width, 170dp).
                    val mx = pf.maxOrNull() ?: 0.0; val poc = pf.indices.maxByOrNull { pf[it] } ?: 0
                    if (mx > 0) for (k in 0 until bins) {
                        val y = yP(minLow + (k + 0.5) / bins * rng); val bh = max(2f, candleH / bins * 0.8f)
                        val w = (pf[k] / mx).toFloat() * minOf(0.22f * chartW, 170.dp.toPx())
                        drawRect(if (k == poc) CGold.copy(alpha = 0.5f) else CBlue.copy(alpha = 0.32f), topLeft = Offset(0f, y - bh / 2), size = Size(w, bh))
                    }
                }
            }
            // Returns the centre of candle i's slot, counted from the first visible candle.
            fun x(i: Int, step: Float) = (i - startF) * step + step / 2
            // count candles fill only 80% of the chart width, leaving empty space on the right.
            // Example: chartW 1000 and count 90 give a step of 8.89, so the candles cover 800 px.
            val step = chartW / (count * 1.25f)
            geo[0] = startF.toFloat(); geo[1] = step; geo[2] = candleH; geo[3] = (if (log) kotlin.math.ln(lo) else lo).toFloat(); geo[4] = (if (log) kotlin.math.ln(hi) else hi).toFloat(); geo[5] = if (log) 1f else 0f
            // Signalzone ab der Signalkerze bis zum rechten Rand
            if (tools.contains("zone") && !args.zoneTop.isNaN() && !args.zoneBottom.isNaN()) {
                // The zone starts at the last candle at or before the signal time, moved to the
                // left edge if that candle is off-screen or missing (-1).
                val zoneStart = if (args.signalMs > 0) cs.indexOfLast { it.t <= args.signalMs }.coerceAtLeast(startF) else startF
                val zx = x(zoneStart, step) - step / 2
                drawRect(COrange.copy(alpha = 0.16f), topLeft = Offset(zx, yP(args.zoneTop)),
                    size = Size(chartW - zx, yP(args.zoneBottom) - yP(args.zoneTop)))
            }
            // Bollinger-Bänder (Std. 2) — sichtbarer Verlauf
            if (tools.contains("bb")) {
                for ((k, col) in listOf(0 to CInk2.copy(alpha = 0.6f), 1 to CInk2, 2 to CInk2.copy(alpha = 0.6f))) {
                    val path = Path(); var started = false
                    // Gaps from null band values are skipped, and each path begins at the first
                    // visible candle that has a value.
                    for (i in startF..endI) {
                        val t = bb[i] ?: continue
                        val v = when (k) { 0 -> t.first; 1 -> t.second; else -> t.third }
                        if (!started) { path.moveTo(x(i, step), yP(v)); started = true } else path.lineTo(x(i, step), yP(v))
                    }
                    drawPath(path, col, style = Stroke(1.5f))
                }
            }
            // Fibonacci-Retracement über den sichtbaren Verlauf
            if (tools.contains("fib")) {
                // The levels are measured from the visible low upward: 0% sits at the low and 100%
                // at the high, using the unpadded range.
                for ((f, name) in listOf(0.0 to "0%", 0.236 to "23.6%", 0.382 to "38.2%", 0.5 to "50%", 0.618 to "61.8%", 0.786 to "78.6%", 1.0 to "100%")) {
                    val p = minLow + (maxHigh - minLow) * f; val y = yP(p)
                    drawLine(CGold.copy(alpha = 0.7f), Offset(0f, y), Offset(chartW, y), strokeWidth = 1.2f,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f, 6f)))
                    val tp = android.graphics.Paint(textPaint).apply { color = android.graphics.Color.rgb(240, 185, 11) }
                    drawContext.canvas.nativeCanvas.drawText("$name  ${fmt(p)}", 6f, y - 3f, tp)
                }
            }
            // Kerzen — die Signalkerze wird orange
            val waveIdx = if (tools.contains("zone") && args.signalMs > 0) cs.indexOfLast { it.t <= args.signalMs } else -1
            for (i in startF..endI) {
                val c = cs[i]
                val col = if (i == waveIdx) COrange else if (c.c >= c.o) CUp else CDown
                val cx = x(i, step)
                drawLine(col, Offset(cx, yP(c.h)), Offset(cx, yP(c.l)), max(1f, step * 0.12f))
                val yo = yP(max(c.o, c.c)); val yc = yP(min(c.o, c.c))
                // Wicks and bodies are at least 1 px, so doji candles and dense zoom levels stay
                // visible.
                drawRect(col, topLeft = Offset(cx - step * 0.35f, yo), size = Size(step * 0.7f, max(1f, yc - yo)))
            }
            // Volumen
            if (withVol) {
                // Bars are scaled to the largest visible volume, top out at 90% of the strip and
                // grow up from its bottom.
                val vmax = visible.maxOf { it.v }
                if (vmax > 0) for (i in startF..endI) {
                    val c = cs[i]; val h = (c.v / vmax).toFloat() * volH * 0.9f
                    drawRect((if (c.c >= c.o) CUp else CDown).copy(alpha = 0.35f),
                        topLeft = Offset(x(i, step) - step * 0.35f, candleH + volH - h), size = Size(step * 0.7f, h))
                }
            }
            // Trade-Levels: Entry/Exit als harte Linien mit Etiketten, SL/TP gestrichelt.
            fun level(value: Double, color: Color, dashed: Boolean) {
                if (value.isNaN() || value <= 0) return
                // lo/hi are the padded scale bounds, so only levels outside the chart area become
                // an arrow badge at the top or bottom of the price column.
                if (value < lo || value > hi) {
                    // außerhalb des Bereichs: Pfeil am Bildrand + Preis
                    val ty = if (value > hi) 10.dp.toPx() else candleH - 10.dp.toPx()
                    drawRect(color, topLeft = Offset(chartW, ty - 9.dp.toPx()), size = Size(priceW, 18.dp.toPx()))
                    drawContext.canvas.nativeCanvas.drawText(
                        if (value > hi) "↑ ${fmt(value)}" else "↓ ${fmt(value)}", 4f + chartW, ty + 4.dp.toPx(), levelPaint)
                    return
                }
                drawLine(color, Offset(0f, yP(value)), Offset(chartW, yP(value)), 2.5f,
                    pathEffect = if (dashed) PathEffect.dashPathEffect(floatArrayOf(10f, 8f)) else null)
                drawRect(color, topLeft = Offset(chartW, yP(value) - 9.dp.toPx()), size = Size(priceW, 18.dp.toPx()))
                drawContext.canvas.nativeCanvas.drawText(fmt(value), chartW + 6f, yP(value) + 4.dp.toPx(), levelPaint)
            }
            // Zeitmarken: wann wir in den Markt und aus ihm gingen (Werkzeug "Trade").
            if (tools.contains("trade")) {
                // Vertical dashed markers at the candles containing the open (gold) and close
                // (white) times, drawn only when that candle is on screen.
                listOf(args.openedMs to CGold, args.closedMs to Color.White).forEach { (ms, col) ->
                    if (ms <= 0) return@forEach
                    val idx = cs.indexOfLast { it.t <= ms }
                    if (idx < startF || idx > endI) return@forEach
                    val cx = x(idx, step)
                    drawLine(col.copy(alpha = 0.55f), Offset(cx, 0f), Offset(cx, candleH), strokeWidth = 2f,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f)))
                }
                level(args.sl, CDown, dashed = true)
                level(args.tp, CUp, dashed = true)
                // Entry and exit are drawn after stop and take, so their badges cover the others
                // where they overlap.
                level(args.entry, CGold, dashed = false)
                level(args.exit, Color.White, dashed = false)
            }
            // Linienwerkzeug — Punkte, Strecke, Δ und Δ% (Balken-/Zeitabstand)
            if (tools.contains("ruler")) {
                // Points are placed at the slot's left edge plus the fraction, mirroring the tap
                // conversion, so a dot appears exactly where the tap was.
                val pts = ruler.map { (idx, pr) -> Offset((idx - startF) * step, yP(pr)) }
                pts.forEach { drawCircle(Color.White, radius = 6f, center = it) }
                if (ruler.size == 2) {
                    val (i1, p1) = ruler[0]; val (i2, p2) = ruler[1]
                    val up = p2 >= p1; val col = if (up) CUp else CDown
                    val a = pts[0]; val b = pts[1]
                    drawRect(col.copy(alpha = 0.15f), topLeft = Offset(minOf(a.x, b.x), minOf(a.y, b.y)),
                        size = Size(kotlin.math.abs(b.x - a.x), kotlin.math.abs(b.y - a.y)))
                    drawLine(col, a, b, strokeWidth = 3f)
                    // Example: points (10.2, 100) and (15.9, 105) give "+5.000  (+5.00%)  5 …".
                    // The percentage is relative to the first point, and the candle distance is
                    // truncated.
                    val label = "${if (up) "+" else "-"}${fmt(kotlin.math.abs(p2 - p1))}" +
                        String.format(Locale.US, "  (%+.2f%%)  ", (p2 / p1 - 1) * 100) +
                        "${kotlin.math.abs(i2 - i1).toInt()} ${T.candlesWord}"
                    val tp = android.graphics.Paint(textPaint).apply { color = android.graphics.Color.WHITE; textSize = 13.sp.toPx(); isFakeBoldText = true }
                    // Keeps the label inside the chart area horizontally and at least 18 px from
                    // the top.
                    val tx = (b.x + 8f).coerceAtMost(chartW - tp.measureText(label) - 8f).coerceAtLeast(4f)
                    val ty = (b.y - 10f).coerceAtLeast(18f)
                    drawRect(Color(0xE015191EL), topLeft = Offset(tx - 4f, ty - 15.sp.toPx()), size = Size(tp.measureText(label) + 8f, 20.sp.toPx()))
                    drawContext.canvas.nativeCanvas.drawText(label, tx, ty, tp)
                } else {
                    val tp = android.graphics.Paint(textPaint).apply { color = android.graphics.Color.WHITE; textSize = 13.sp.toPx() }
                    drawContext.canvas.nativeCanvas.drawText(T.rulerHint, 8f, 20.sp.toPx(), tp)
                }
            }
        }
        // Zoom-Buttons
        Row(Modifier.align(Alignment.BottomStart).padding(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = androidx.compose.ui.Alignment.Top) {
            // ＋ multiplies count by 0.7 to show fewer candles, and － by 1.43, roughly the inverse
            // factor. Both results are clamped to the same 15..size range as pinch.
            listOf("＋" to 0.7f, "－" to 1.43f).forEach { (sym, f) ->
                Box(Modifier.size(48.dp).background(Color(0xCC15191E), RoundedCornerShape(12.dp))
                    .border(1.dp, CGold, RoundedCornerShape(12.dp))
                    .clickable {
                        count = (count * f).coerceIn(15f, cs.size.toFloat().coerceAtLeast(15f))
                        // Pulls the right edge back into range after the zoom, so the start index
                        // stays valid.
                        endIdx = endIdx.coerceIn(minOf(count, (cs.size - 1).toFloat()), (cs.size - 1).toFloat())
                    },
                    contentAlignment = Alignment.Center) {
                    Text(sym, color = CGold, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
