/*
 * Runs the app's one activity. On create it starts the language, API, update-check and push
 * services, then feeds incoming intents (tab jumps, package-installer status, sign-in handoff
 * codes) into Compose state. It defines the splash, sign-in, five-tab main screen and self-update
 * flow, which all draw from that state. The mutableState fields on the activity are shared: plain
 * threads and coroutines write them, and the composables recompose from them. Several screen
 * pieces are classes implementing Function2 or Function3 over a Composer, joined to ordinary
 * composables through runComposable and lazyItem. The update stage moves NONE → ASK → PERM or LOAD
 * → WAIT, and FAILED or a close returns it to NONE.
 */
package com.alrivik.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Down colours losses, error text and the lockout banner; Card fills every CardBox and an
 * unselected MarketPill.
 */
internal val Down = Color(0xFFE8304A)
internal val Card = Color(0xFF15191E)
internal val SandboxBlue = Color(0xFF3B82F6)
internal val MarketPurple = Color(0xFFA855F7)

// Single-line label: while the text overflows, shrink its font in 0.5 sp steps down to 6 sp.
@Composable
fun FitLabel(s: String) {
    // Keyed on s, so a new label starts again at 10 sp instead of keeping the size shrunk for the
    // previous one.
    var fs by remember(s) { mutableFloatStateOf(10f) }
    // Each overflowing layout lowers fs, which recomposes and lays out again, so the size walks 10
    // → 9.5 → 9 … until the text fits. At most 8 steps are taken; at 6 sp it stops shrinking and
    // any excess stays clipped to one line.
    Text(s, fontSize = fs.sp, softWrap = false, maxLines = 1, onTextLayout = { r -> if (r.hasVisualOverflow && fs > 6f) fs -= 0.5f })
}

/** Runs a composable in the composer of a hand-written composable lambda class. */
internal fun runComposable(composer: Composer, content: @Composable () -> Unit) {
    // The composable lambda is called as a plain function of the composer and an int changed flag;
    // every caller goes through here with 1 as that flag, and the caller's own changed argument is
    // never passed on.
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, 1)
}

/** The site menu dialog's title. */
internal val MenuTitle: @Composable () -> Unit = { Text(T.menuTitle) }

// The pieces that MainScreenBottomBar names, as the composable lambdas it hands on.
internal class ShowSiteText(private val showSite: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
    /**
     * Each of these classes keeps the state it needs in fields and draws one piece when invoked
     * with a composer; the changed argument is ignored.
     */
    override fun invoke(composer: Composer, changed: Int) = runComposable(composer) { MainScreenButton(showSite) }
}

internal class ShowSiteButtons(
    private val activity: MainActivity,
    private val showSite: MutableState<Boolean>,
    private val showLang: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    /**
     * SiteMenuContent returns a composable, and the trailing call draws it right away inside this
     * composition.
     */
    override fun invoke(composer: Composer, changed: Int) = runComposable(composer) { SiteMenuContent(activity, showSite, showLang)() }
}

internal class ShowLangText(private val showLang: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
    /**
     * Same pattern: LanguageButtonContent builds the composable and the trailing call draws it.
     */
    override fun invoke(composer: Composer, changed: Int) = runComposable(composer) { LanguageButtonContent(showLang)() }
}

/** The language list: a pick is saved and shows from the next start. */
internal class ShowLangButtons(private val activity: MainActivity, private val showLang: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = runComposable(composer) {
        // The selection comes from the saved preference, not Lang.cur, because Lang.init returns
        // early once cur is set, so cur keeps the language chosen at start until the process
        // restarts.
        val cur = Lang.code(activity)
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // "auto" comes first, then the nine Lang.ALL entries in menu order, making ten rows.
            for ((code, name) in listOf("auto" to T.langAuto) + Lang.ALL) {
                // The whole row is the click target. Lang.save writes with commit, so the choice
                // is on disk before the dialog closes. The shown language only changes on a later
                // start.
                Row(Modifier.fillMaxWidth().clickable { Lang.save(activity, code); showLang.value = false },
                    verticalAlignment = Alignment.CenterVertically) {
                    // onClick is null so that taps go to the row's clickable rather than the radio
                    // button alone.
                    RadioButton(selected = cur == code, onClick = null)
                    Text(name, Modifier.padding(start = 8.dp, top = 10.dp, bottom = 10.dp))
                }
            }
        }
    }
}

/** The navigation bar: the five tabs, with the unread count on Alerts, and the site menu. */
internal class BellItem(
    private val bell: MutableState<JSONObject>,
    private val showSite: MutableState<Boolean>,
    private val activity: MainActivity,
    private val act: (() -> Unit) -> Job,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(row: RowScope, composer: Composer, changed: Int) = runComposable(composer) {
        // Recounted on every composition from the bell feed; with no "items" array the elvis gives
        // 0, which also hides the badge.
        val unread = bell.value.optJSONArray("items")?.objects()?.count { it.optBoolean("unread") } ?: 0
        // The order here fixes the tab indices 0–4, and it must match the when in MainScreen's
        // body, where index 4 (and any other value past 3) is Alerts.
        val tabs = listOf(T.overview to Icons.Filled.Home, T.positions to Icons.Filled.List,
            T.strategies to Icons.Filled.Settings, T.journal to Icons.Filled.DateRange, T.bell to Icons.Filled.Notifications)
        // Selection reads activity.tab, the same state that handle sets from an intent's "tab"
        // extra.
        tabs.forEachIndexed { i, (label, icon) ->
            row.NavigationBarItem(selected = activity.tab.intValue == i, onClick = {
                activity.tab.intValue = i
                // Opening Alerts marks the feed read.
                if (i == 4 && unread > 0) act { Api.bellRead() }
            }, icon = {
                BadgedBox(badge = { if (i == 4 && unread > 0) Badge { Text("$unread") } }) { Icon(icon, label) }
            }, label = { FitLabel(label) })
        }
        // A sixth bar item that is never shown selected; it only raises showSite to open the site
        // menu.
        row.NavigationBarItem(selected = false, onClick = { showSite.value = true },
            icon = SiteMenuIcon, label = SiteMenuLabel)
    }
}

/**
 * Keeps UI state as Compose state fields so that intent handling, background threads and
 * composables all read and write the same values.
 */
class MainActivity : ComponentActivity() {
    /** The self-update's steps. */
    enum class Upd { NONE, ASK, PERM, LOAD, WAIT, FAILED }

    /**
     * Holds the extra page to open; the sign-in screen's register button sets Page.Register.
     */
    val page = mutableStateOf<Page?>(null)
    val chart = mutableStateOf<ChartArgs?>(null)
    /**
     * Receives the error text when a handoff sign-in fails on its background thread.
     */
    val message = mutableStateOf<String?>(null)
    /**
     * Starts true; Splash turns it off after 1200 ms.
     */
    val splash = mutableStateOf(true)
    /**
     * Copied from Api.loggedIn once in onCreate; after that only onLogin sets it true and a failed
     * mainScreenLoad that left the session gone sets it false.
     */
    val loggedIn = mutableStateOf(false)
    /**
     * Incremented on each successful handoff sign-in, just before onLogin.
     */
    val sessionGen = mutableIntStateOf(0)
    /**
     * Written by the download's progress callback and reset to 0 each time startUpdate enters
     * LOAD.
     */
    val updProgress = mutableFloatStateOf(0f)
    /**
     * Index of the open tab. An intent may set any int; composeMainFrame coerces its key into
     * range and the body's when treats every value other than 0–3 as Alerts.
     */
    val tab = mutableIntStateOf(0)
    /**
     * Set only when Updater.latest reports a code above the installed versionCode.
     */
    val updInfo = mutableStateOf<Updater.Info?>(null)
    val updStage = mutableStateOf(Upd.NONE)
    /**
     * Locale.US pattern day.month hour:minute, e.g. 5 March 14:07 formats as "05.03 14:07".
     */
    val dt = SimpleDateFormat("dd.MM HH:mm", Locale.US)
    /**
     * A getter, so every use fetches the "ctd" preferences, the same file Lang uses for "lang".
     */
    private val prefs get() = getSharedPreferences("ctd", Context.MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Api.init(this)
        Lang.init(this)
        packageManager.getPackageInfo(packageName, 0).let {
            // longVersionCode is narrowed to Int. A null versionName leaves the holder's existing
            // name in place.
            BuildConfigHolder.versionCode = it.longVersionCode.toInt()
            BuildConfigHolder.versionName = it.versionName ?: BuildConfigHolder.versionName
        }
        // A start on a newer version than the last one leaves the "updated" note for Alerts.
        val last = prefs.getInt("verCode", BuildConfigHolder.versionCode)
        if (last < BuildConfigHolder.versionCode)
            prefs.edit().putLong("updNoteTs", System.currentTimeMillis()).putString("updNoteVer", BuildConfigHolder.versionName).apply()
        // Storing the current code straight away means the note is written once per upgrade. After
        // a downgrade the lower code is stored and no note is written.
        prefs.edit().putInt("verCode", BuildConfigHolder.versionCode).apply()
        // The bell's channel and worker schedule are set up on every start. Push registration runs
        // here and again after each sign-in in onLogin.
        BellWorker.channel(this)
        BellWorker.schedule(this)
        PushService.register(this)
        loggedIn.value = Api.loggedIn
        // The launch intent is handled before the content is set, so a tab extra or a handoff code
        // takes effect from the first frame.
        handle(intent)
        setContent { MaterialTheme(darkColorScheme(primary = Gold, onPrimary = Color.Black, secondary = Gold)) { MainActivityContent(this) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to the running activity goes through the same handling as the launch
        // intent.
        handle(intent)
    }

    override fun onResume() {
        super.onResume()
        // Back from the settings screen with installs now allowed: the update goes on.
        if (updStage.value == Upd.PERM && Updater.canInstall(this)) startUpdate()
    }

    /**
     * Three independent checks run in order, and one intent may trigger more than one of them: tab
     * extra, installer status, handoff link.
     */
    private fun handle(i: Intent?) {
        if (i == null) return
        // getIntExtra's default 0 only applies when the extra's value is missing or not an int;
        // any int is accepted unchecked.
        if (i.hasExtra("tab")) tab.intValue = i.getIntExtra("tab", 0)
        if (i.action == Updater.ACTION_STATUS) {
            // A status intent with no status extra counts as STATUS_FAILURE and lands in FAILED.
            when (i.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    updStage.value = Upd.WAIT
                    // The installer's own confirmation screen is started from the nested intent,
                    // and the stage waits in WAIT meanwhile.
                    @Suppress("DEPRECATION") i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { startActivity(it) }
                }
                // Success clears the stage, which hides every update dialog.
                PackageInstaller.STATUS_SUCCESS -> updStage.value = Upd.NONE
                else -> updStage.value = Upd.FAILED
            }
        }
        // Only a VIEW intent's data URI is read; a link whose query has code=abc yields "abc", and
        // without that parameter nothing happens.
        val code = if (i.action == Intent.ACTION_VIEW) i.data?.getQueryParameter("code") else null
        // The network call runs on a plain thread and writes state from there. A call that returns
        // without a session (Api.loggedIn false) is neither a sign-in nor an error.
        if (code != null) thread {
            runCatching { Api.handoff(code) }
                .onSuccess { if (Api.loggedIn) { sessionGen.intValue++; onLogin() } }
                .onFailure { message.value = "${T.error}: ${errText(it)}" }
        }
    }

    fun onLogin() {
        // Flips the UI to the signed-in screens and registers for push again now that a session
        // exists.
        loggedIn.value = true
        PushService.register(this)
    }

    fun browser(url: String) = runOnUiThread {
        // runCatching swallows the exception thrown when no app can open the URL, so such a tap
        // does nothing.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    /**
     * Posts to the UI thread, so the background code in act may call it.
     */
    fun toast(text: String) = runOnUiThread { Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }

    fun startUpdate() {
        // Without update info there is nothing to download, so the call does nothing.
        val info = updInfo.value ?: return
        // Without install permission the stage becomes PERM, and UpdateFlow shows the permission
        // screen; onResume calls back here once it is granted.
        if (!Updater.canInstall(this)) {
            updStage.value = Upd.PERM
            return
        }
        updProgress.floatValue = 0f
        updStage.value = Upd.LOAD
        thread {
            // The download's result goes straight into install. Any exception in either step ends
            // in FAILED. Success sets WAIT, and handle's status branch can then move the stage to
            // NONE or FAILED.
            runCatching { Updater.install(this, Updater.download(this, info) { updProgress.floatValue = it }) }
                .onSuccess { updStage.value = Upd.WAIT }
                .onFailure { updStage.value = Upd.FAILED }
        }
    }

    /**
     * US grouping with two decimals and a trailing dollar sign: 1234.5 → "1,234.50 $", -3.2 →
     * "-3.20 $".
     */
    fun money(x: Double): String = String.format(Locale.US, "%,.2f $", x)
    /**
     * Only positive values get "+": 5 → "+5.00 $", 0 → "0.00 $"; negatives keep money's minus.
     */
    fun signed(x: Double): String = (if (x > 0) "+" else "") + money(x)
    /**
     * Positive gives Up and negative gives Down; zero and NaN both fail the two comparisons and
     * get Ink2.
     */
    fun pnlColor(x: Double): Color = if (x > 0) Up else if (x < 0) Down else Ink2

    @Composable
    fun Splash() {
        // Keyed on Unit, so the delay runs once while the splash stays composed, and clearing
        // splash ends it.
        LaunchedEffect(Unit) {
            delay(1200)
            splash.value = false
        }
        Column(Modifier.fillMaxSize().background(Bg), Arrangement.Center, Alignment.CenterHorizontally) {
            Image(painterResource(R.drawable.db_mark), null, Modifier.height(64.dp).aspectRatio(2f))
            Text("Northgate Ledger", Modifier.padding(top = 16.dp), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
    }

    @Composable
    fun LoginScreen() {
        val scope = rememberCoroutineScope()
        val email = remember { mutableStateOf("") }
        val pass = remember { mutableStateOf("") }
        val busy = remember { mutableStateOf(false) }
        val showLang = remember { mutableStateOf(false) }
        // run sets busy before launching, so both account buttons disable at once; loginScreenRun
        // is handed the call and the busy state.
        val run = { f: () -> Unit ->
            busy.value = true
            scope.launch { loginScreenRun(this@MainActivity, f, busy) }
        }
        Column(Modifier.fillMaxSize().background(Bg).verticalScroll(rememberScrollState()).padding(24.dp),
            Arrangement.spacedBy(10.dp), Alignment.CenterHorizontally) {
            Image(painterResource(R.drawable.db_mark), T.openSite, Modifier.height(48.dp).aspectRatio(2f))
            Text("Northgate Ledger", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(email.value, { email.value = it }, Modifier.fillMaxWidth(), label = { Text(T.email) },
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
            OutlinedTextField(pass.value, { pass.value = it }, Modifier.fillMaxWidth(), label = { Text(T.password) },
                singleLine = true, visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
            // Enabled only when idle with a non-blank email and a non-empty password. The email is
            // trimmed before sending; the password is sent exactly as typed.
            Button({ run { Api.login(email.value.trim(), pass.value) } }, Modifier.fillMaxWidth(),
                enabled = !busy.value && email.value.isNotBlank() && pass.value.isNotEmpty(), content = SignInLabel)
            // The demo account only needs the screen to be idle, not the fields.
            OutlinedButton({ run { Api.demo() } }, Modifier.fillMaxWidth(), enabled = !busy.value) { Text(T.demoAcc) }
            // The site's sign-in comes back to the app through the handoff link.
            OutlinedButton({ browser("https://app.example/auth/google?next=app") }, Modifier.fillMaxWidth()) { Text(T.google) }
            OutlinedButton({ browser("https://app.example/auth/github?next=app") }, Modifier.fillMaxWidth()) { Text(T.github) }
            // Only sets the page state; the sign-in screen itself stays as it is.
            TextButton({ page.value = Page.Register }) { Text(T.register, color = Gold) }
            TextButton({ showLang.value = true }) { LanguageLabel() }
        }
        // The hand-written classes are cast to composable lambdas for the dialog's slots:
        // ShowLangText as the confirm button, ShowLangButtons as the body.
        @Suppress("UNCHECKED_CAST")
        if (showLang.value) AlertDialog(onDismissRequest = { showLang.value = false },
            confirmButton = ShowLangText(showLang) as @Composable () -> Unit,
            title = LanguageLabel, text = ShowLangButtons(this, showLang) as @Composable () -> Unit)
    }

    @Composable
    fun MainScreen() {
        val scope = rememberCoroutineScope()
        // All five tabs read these holders: data is the dashboard, bell the alert feed, spotLive
        // and spotReal the live spot account's views.
        val data = remember { mutableStateOf(JSONObject()) }
        val bell = remember { mutableStateOf(JSONObject()) }
        val spotLive = remember { mutableStateOf(JSONObject()) }
        val spotReal = remember { mutableStateOf(JSONObject()) }
        val err = remember { mutableStateOf<String?>(null) }
        // A reload counter. The load effect below is keyed on it, so any change to tick reruns the
        // load and cancels one still running.
        val tick = remember { mutableIntStateOf(0) }
        val showSite = remember { mutableStateOf(false) }
        val showLang = remember { mutableStateOf(false) }
        // Every user action goes through act: mainScreenAct gets the call and tick, and the
        // returned Job comes from this screen's scope.
        val act: (() -> Unit) -> Job = { f -> scope.launch { mainScreenAct(f, this@MainActivity, tick) } }
        // Runs at the first composition and again each time tick changes.
        LaunchedEffect(tick.intValue) { mainScreenLoadOnce(spotLive, bell, err, this@MainActivity, spotReal, data) }
        // These two effects are keyed on Unit, so each starts once and runs for as long as the
        // main screen stays composed.
        LaunchedEffect(Unit) { mainScreenPoll(spotLive, bell, err, this@MainActivity, spotReal, data) }
        LaunchedEffect(Unit) { mainScreenFetchLoop() }
        val d = data.value
        // The header gets null until the dashboard holds at least one key.
        val header: @Composable () -> Unit = { MainScreenHeader(d.takeIf { it.length() > 0 }, this, tick, scope, act)() }
        val errCard: @Composable ColumnScope.() -> Unit = { Text("${T.error}: ${err.value}", color = Down, fontSize = 13.sp) }
        // The body's tab numbers match BellItem's tabs list: 0 overview, 1 positions, 2
        // strategies, 3 journal, and anything else alerts.
        val body: @Composable ColumnScope.() -> Unit = {
            when (tab.intValue) {
                // Overview reads the live balances in spotReal; Positions and Strategies read the
                // sandbox view in spotLive.
                0 -> Overview(d, spotReal.value)
                1 -> Positions(d, spotLive.value, act)
                2 -> Strategies(d, spotLive.value, act)
                3 -> Journal(d)
                else -> Alerts(bell.value, scope)
            }
        }
        @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
        val frame = MainFrame(this, d, header as Function2<*, *, *>, MainScreenBottomBar(showSite, this, showLang, bell, act),
            err.value != null, errCard as ComposableLambda, body as ComposableLambda, 5, tab.intValue) as @Composable () -> Unit
        frame()
    }

    @Composable
    private fun Overview(d: JSONObject, spotReal: JSONObject) = LazyColumn(contentPadding = PaddingValues(vertical = 6.dp)) {
        val me = this@MainActivity
        // The live spot account shows only a total card and one card per exchange, then returns
        // before any dashboard cards.
        if (Api.isSpotLive()) {
            // Only the two listed exchange keys present in spotReal are used, in this fixed order.
            // A missing "total" counts 0, so totals 100.0 and 250.5 sum to 350.5.
            val exs = listOf("bybit", "binance").filter { spotReal.has(it) }
            val total = exs.sumOf { spotReal.optJSONObject(it)?.optDouble("total", 0.0) ?: 0.0 }
            item { with(SpotLiveBalancesItem(me, total)) { Content() } }
            for (ex in exs) item { with(SpotLiveBalancesExchangeItem(spotReal, ex, me)) { Content() } }
            return@LazyColumn
        }
        val day = d.optJSONObject("day") ?: JSONObject()
        val balances = d.optJSONObject("balances") ?: JSONObject()
        item(content = lazyItem(OverviewLockoutItem(me, d)))
        // The colour is passed as its packed bits in a Long; the Long overloads of Row2 and Tag
        // turn it back with toULong.
        item(content = lazyItem(OverviewDepositItem(me, d.optDouble("total", 0.0), Color.White.value.toLong(), day, d)))
        // One card per exchange name in the dashboard's "exchanges" array, each looked up in
        // "balances".
        d.optJSONArray("exchanges")?.let { ex -> for (i in 0 until ex.length()) item(content = OverviewExchangeItem(me, ex.getString(i), balances)) }
        // The withdrawn and equity cards only appear when the dashboard has those fields.
        d.optJSONObject("wallet")?.let { item(content = OverviewWithdrawnItem(me, it)) }
        d.optJSONArray("equity")?.let { item(content = lazyItem(OverviewBalanceChartItem(me, it))) }
    }

    @Composable
    private fun Positions(d: JSONObject, spotLive: JSONObject, act: (() -> Unit) -> Job) {
        // On the live spot account the sandbox's positions show for reference only.
        val readOnly = Api.isSpotLive()
        // A missing "positions" array gives an empty list, which shows the "no positions" card.
        val ps = (if (readOnly) spotLive else d).optJSONArray("positions")?.objects() ?: emptyList()
        // Holds the position waiting for close confirmation; while it is non-null the dialog below
        // is shown.
        val ask = remember { mutableStateOf<JSONObject?>(null) }
        LazyColumn(contentPadding = PaddingValues(vertical = 6.dp)) {
            if (readOnly) item(content = PositionsFirstItem(this@MainActivity, SpotLivePreviewNote))
            if (ps.isEmpty()) item { CardBox { Text(T.noPositions, color = Ink2) } }
            @Suppress("UNCHECKED_CAST")
            items(ps.size, PositionsItemKey({ (it as JSONObject).optString("id") }, ps) as (Int) -> Any,
                PositionsItemContentType(PositionsNullKey, ps)) { i ->
                with(PositionsItemContent(ps, this@MainActivity, readOnly, ask)) { Content(i) }
            }
        }
        ask.value?.let { x ->
            AlertDialog(onDismissRequest = { ask.value = null },
                confirmButton = { PositionsCloseButton({ id -> act { Api.closePosition(id) } }, x, ask).Content() },
                dismissButton = { PositionsAskButton(ask).Content() },
                title = { PositionsSymbolText(x).Content() },
                text = CloseAskText)
        }
    }

    @Composable
    private fun Strategies(d: JSONObject, spotLive: JSONObject, act: (() -> Unit) -> Job) {
        val readOnly = Api.isSpotLive()
        val src = if (readOnly) spotLive else d
        val built = src.optJSONArray("strategies")?.objects() ?: emptyList()
        val custom = src.optJSONArray("custom_strategies")?.objects() ?: emptyList()
        val editing = remember { mutableStateOf<JSONObject?>(null) }
        // The trailing Unit makes the callback return Unit rather than act's Job.
        val onToggle = { name: String, on: Boolean -> act { Api.toggleStrategy(name, on) }; Unit }
        // Custom strategies are switched by id; the card hands on the name.
        val onToggleCustom = { name: String, on: Boolean ->
            custom.firstOrNull { it.optString("name") == name }?.let { s -> act { Api.toggleCustomStrategy(s.optString("id"), on) } }
            Unit
        }
        LazyColumn(contentPadding = PaddingValues(vertical = 6.dp)) {
            if (readOnly) item { with(StrategiesHeaderItem(this@MainActivity)) { Content() } }
            if (built.isEmpty() && custom.isEmpty()) item { CardBox { Text(T.noStrategies, color = Ink2) } }
            // The "b" and "c" prefixes keep a built strategy's name and a custom strategy's id
            // from colliding as LazyColumn keys.
            items(built.size, StrategiesBuiltKey({ "b" + it.optString("name") }, built), StrategiesBuiltContentType(StrategiesNullContentType, built)) { i ->
                StrategiesBuiltContent(built, this@MainActivity, readOnly, editing, onToggle)(this, i)
            }
            items(custom.size, StrategiesCustomKey({ "c" + it.optString("id") }, custom), StrategiesCustomContentType(StrategiesNullContentType, custom)) { i ->
                StrategiesCustomContent(custom, this@MainActivity, readOnly, editing, onToggleCustom)(this, i)
            }
        }
        editing.value?.let { s ->
            val margin = remember(s) { mutableStateOf(s.optDouble("margin", 0.0).toString()) }
            val leverage = remember(s) { mutableStateOf(s.optInt("leverage").toString()) }
            val dismiss = { editing.value = null }
            // The dialog closes before the request. An "id" field marks a custom strategy, saved
            // by id; a built strategy is saved by name. The toast only runs when that call returns
            // without throwing.
            val save = { m: Double, l: Int ->
                editing.value = null
                act {
                    if (s.has("id")) Api.customStrategyFlags(s.optString("id"), m, l) else Api.strategySettings(s.optString("name"), m, l)
                    toast(T.savedOk)
                }
                Unit
            }
            AlertDialog(onDismissRequest = dismiss,
                confirmButton = { StrategySettingsDialogButtons(save, dismiss, margin, leverage)() },
                dismissButton = { StrategySettingsDialogCancelButton(dismiss)() },
                title = { StrategySettingsDialogTitle(s)() },
                text = { StrategySettingsDialogFields(margin, leverage)() })
        }
    }

    @Composable
    private fun Journal(d: JSONObject) = LazyColumn(contentPadding = PaddingValues(vertical = 6.dp)) {
        val me = this@MainActivity
        // A missing "trades" array gives an empty list. The ordering comes from
        // JournalTradesByTsDesc.
        val trades = (d.optJSONArray("trades")?.objects() ?: emptyList()).sortedWith(JournalTradesByTsDesc())
        item { with(JournalHeaderItem(me)) { invoke() } }
        // On the live spot account the journal shows only its header and a note: no stats and no
        // trades.
        if (Api.isSpotLive()) {
            item { CardBox { Text(T.spotLiveNoTrades, color = Ink2) } }
            return@LazyColumn
        }
        // The current time is read at composition and handed to the stats card.
        item { with(JournalStatsItem(me, trades, System.currentTimeMillis())) { invoke() } }
        items(trades.size, JournalItemKey({ (it as JSONObject).optString("id") }, trades), JournalItemContentType(JournalItemNullContentType, trades)) { i ->
            JournalItemContent(trades, me)(this, i)
        }
    }

    @Composable
    private fun Alerts(bell: JSONObject, scope: CoroutineScope) {
        // Stays null until loadBellPrefs fills it; bellSave does nothing while it is null.
        val pushPrefs = remember { mutableStateOf<Pair<Boolean, Boolean>?>(null) }
        LaunchedEffect(Unit) { loadBellPrefs(pushPrefs) }
        val items = (bell.optJSONArray("items")?.objects() ?: emptyList()).sortedWith(MainActivityBellComparator())
        val newer = updInfo.value
        // Written in onCreate after an upgrade; 0 means there is no update note.
        val noteTs = prefs.getLong("updNoteTs", 0L)
        LazyColumn(contentPadding = PaddingValues(vertical = 6.dp)) {
            val me = this@MainActivity
            // A newer version found by UpdateFlow adds two cards at the top of Alerts.
            if (newer != null) {
                item { with(BellNewerItem(me, newer)) { invoke() } }
                item { CardBox { MainActivityUpdateCard(me, newer).invoke(this, currentComposer, 1) } }
            }
            // Shown whenever a note timestamp is stored; a missing version name shows as empty.
            if (noteTs > 0) item { with(BellUpdateDoneItem(me, noteTs, prefs.getString("updNoteVer", "") ?: "")) { invoke() } }
            item(content = lazyItem(MainActivityBellItem(me, pushPrefs, scope)))
            if (items.isEmpty()) item { CardBox { Text(T.noBell, color = Ink2) } }
            // Keys are the items' "id" values, so these too must be unique.
            items(items.size, BellItemsKey({ it.optString("id") }, items), BellItemsContentType(BellItemsNullContentType, items)) { i ->
                with(BellItemsContent(items, me)) { invoke(i) }
            }
        }
    }

    @Composable
    fun UpdateFlow() {
        // Checks once, off the main thread, per composition of the update flow. The stage moves to
        // ASK only from NONE, so a download or permission step already under way is not
        // interrupted.
        LaunchedEffect(Unit) {
            val info = withContext(Dispatchers.IO) { Updater.latest() }
            if (info != null && info.code > BuildConfigHolder.versionCode) {
                updInfo.value = info
                if (updStage.value == Upd.NONE) updStage.value = Upd.ASK
            }
        }
        // With no newer version found, no update dialog or screen is drawn, whatever the stage.
        val info = updInfo.value ?: return
        // Every dismiss path resets the stage to NONE.
        val close = { updStage.value = Upd.NONE }
        when (updStage.value) {
            Upd.ASK -> AlertDialog(onDismissRequest = close,
                confirmButton = { TextButton({ startUpdate() }) { Text(T.updNow, color = Gold) } },
                dismissButton = { TextButton(close) { Text(T.later) } },
                text = { MainActivityUpdateFlowAskText(info.name) })
            // Full-screen step. The button opens the install-permission settings, and onResume
            // continues the update on return.
            Upd.PERM -> Column(Modifier.fillMaxSize().background(Bg).padding(24.dp), Arrangement.spacedBy(16.dp)) {
                Text(T.updPermTitle, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(T.updPermText, color = Ink2, fontSize = 15.sp)
                Button({ startActivity(Updater.permissionIntent(this@MainActivity)) }, Modifier.fillMaxWidth(),
                    content = PermissionLabel)
                TextButton(close, content = CancelLabel)
            }
            // Full-screen progress while the download and install call runs.
            Upd.LOAD -> Column(Modifier.fillMaxSize().background(Bg).padding(24.dp), Arrangement.Center) {
                MainActivityUpdateFlowContent(info.name, this@MainActivity)
            }
            Upd.WAIT -> AlertDialog(onDismissRequest = close, confirmButton = { TextButton(close) { Text(T.ok) } },
                text = { Text(T.updConfirm) })
            // Retry goes through startUpdate again, which re-checks permission before downloading.
            Upd.FAILED -> AlertDialog(onDismissRequest = close,
                confirmButton = { Button({ startUpdate() }, colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = Down),
                    content = RetryLabel) },
                dismissButton = { TextButton(close, content = CancelLabel) },
                text = { Text(T.updFailed) })
            Upd.NONE -> {}
        }
    }

    @Composable
    fun CardBox(content: @Composable ColumnScope.() -> Unit) = Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)
            .background(Card, RoundedCornerShape(12.dp)).padding(14.dp), content = content)

    @JvmName("CardBoxComposer")
    fun CardBox(content: Function3<ColumnScope, Composer, Int, Any?>, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) =
        runComposable(composer) { CardBox { content.invoke(this, currentComposer, 1) } }

    @Composable
    fun Row2(label: String, value: String, color: Color = Color.White) = Row(Modifier.fillMaxWidth().padding(top = 4.dp)) {
        Text(label, Modifier.weight(1f), color = Ink2, fontSize = 13.sp)
        Text(value, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }

    /** Row2 with the colour packed in a Long; bit 4 of [default] means the default colour. */
    @JvmName("Row2Composer")
    fun Row2(label: String, value: String, color: Long, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int, default: Int) =
        runComposable(composer) { if (default and 4 != 0) Row2(label, value) else Row2(label, value, Color(color.toULong())) }

    @Composable
    fun Tag(text: String, color: Color, size: TextUnit = 12.sp, weight: FontWeight = FontWeight.SemiBold) =
        Text(text, color = color, fontSize = size, fontWeight = weight)

    /** Tag with the colour packed in a Long; bit 8 of [default] means the default weight. */
    @JvmName("TagComposer")
    fun Tag(text: String, color: Long, size: TextUnit, weight: FontWeight?, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int, default: Int) =
        runComposable(composer) { Tag(text, Color(color.toULong()), size, if (default and 8 != 0 || weight == null) FontWeight.SemiBold else weight) }

    @Composable
    fun MarketPill(label: String, selected: Boolean, modifier: Modifier, color: Color = MarketPurple, onClick: () -> Unit) {
        val shape = RoundedCornerShape(8.dp)
        Box(modifier.background(if (selected) color else Card, shape).border(1.dp, color, shape)
            .clickable(onClick = onClick).padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
            Text(label, color = if (selected) Color.White else color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }

    /** The equity curve: one point per {"t", "v"}. */
    @Composable
    fun BalanceChart(pts: JSONArray) {
        // A point missing "v" reads as NaN through optDouble.
        val vs = pts.objects().map { it.optDouble("v") }
        // At least two points are needed, because each x below divides by size − 1.
        if (vs.size < 2) return
        val lo = vs.min()
        // A flat series would give span 0, so 1.0 is used and every point sits on the bottom edge.
        val span = (vs.max() - lo).takeIf { it > 0 } ?: 1.0
        Canvas(Modifier.fillMaxWidth().height(140.dp)) {
            val path = Path()
            vs.forEachIndexed { i, v ->
                val p = Offset(size.width * i / (vs.size - 1), (size.height * (1 - (v - lo) / span)).toFloat())
                if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
            }
            drawPath(path, Gold, style = Stroke(3f))
        }
    }

    @JvmName("BalanceChartComposer")
    fun BalanceChart(pts: JSONArray, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) = runComposable(composer) { BalanceChart(pts) }

    /** The loss lockout with the time left, while [obj]'s "until" is ahead. */
    @Composable
    fun LockoutBanner(obj: JSONObject?) {
        if (obj == null) return
        // The LaunchedEffect hands now to lockoutBannerTicker for as long as the banner stays
        // composed.
        val now = remember { mutableStateOf(System.currentTimeMillis()) }
        LaunchedEffect(Unit) { lockoutBannerTicker(now) }
        // "until" is in milliseconds, and integer division gives whole seconds: 3 725 000 ms left
        // → 3725 s → "01:02:05".
        val left = (obj.optLong("until") - now.value) / 1000
        // A past or missing "until" (optLong gives 0) makes left negative, so nothing is shown.
        if (left <= 0) return
        // Any kind other than "weekly" is shown as daily.
        val kind = if (obj.optString("kind") == "weekly") T.lockWeekly else T.lockDaily
        // The hours field is not capped, so a lockout of 100 or more hours prints three digits.
        Text(String.format(T.lockTitle, kind) + String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60),
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).background(Down, RoundedCornerShape(12.dp)).padding(14.dp),
            color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    @JvmName("LockoutBannerComposer")
    fun LockoutBanner(obj: JSONObject?, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) = runComposable(composer) { LockoutBanner(obj) }

    @Composable
    fun JournalStatRow(label: String, stat: Pair<Int, Double>) =
        if (stat.first == 0) Row2(label, T.noTradesInPeriod, Ink2)
        else Row2(label, "${stat.first} ${T.tradesAbbr} · ${signed(stat.second)}", pnlColor(stat.second))

    companion object {
        @Composable
        fun SiteDialogDismissText() = Text(T.close)

        // Plain getters and setters that let the hand-written composable classes read and write
        // these state holders.
        fun readShowSite(s: MutableState<Boolean>) = s.value
        fun writeShowSite(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun readShowLang(s: MutableState<Boolean>) = s.value
        fun writeShowLang(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun readTick(t: MutableIntState) = t.intValue
        fun writeTick(t: MutableIntState, v: Int) { t.intValue = v }
        fun bellPrefs(p: MutableState<Pair<Boolean, Boolean>?>) = p.value
        fun setBellPrefs(p: MutableState<Pair<Boolean, Boolean>?>, v: Pair<Boolean, Boolean>?) { p.value = v }
        // Returns the colour's packed bits as a Long, the form the Long overloads of Row2 and Tag
        // take.
        fun pnlColorAccess(activity: MainActivity, x: Double): Long = activity.pnlColor(x).value.toLong()

        /** Shows the new pair at once and saves it; a failed save puts the old pair back. */
        fun bellSave(scope: CoroutineScope, prefs: MutableState<Pair<Boolean, Boolean>?>, activity: MainActivity, new: Pair<Boolean, Boolean>) {
            // Does nothing until the current prefs have loaded, so there is always an old pair to
            // fall back to.
            val old = prefs.value ?: return
            prefs.value = new
            scope.launch { with(BellSave(new, old, activity, prefs)) { invoke() } }
        }

        /** Loads the dashboard, the bell feed and, on the live spot account, its balances and the sandbox view. */
        suspend fun mainScreenLoad(spotLive: MutableState<JSONObject>, bell: MutableState<JSONObject>, err: MutableState<String?>,
                                   activity: MainActivity, spotReal: MutableState<JSONObject>, data: MutableState<JSONObject>) {
            // All calls run on the IO dispatcher inside one runCatching, so any single failure
            // discards the whole round. On the live spot account its balances and sandbox view are
            // fetched first, then the dashboard and bell feed.
            val r = withContext(Dispatchers.IO) {
                runCatching {
                    val live = if (Api.isSpotLive()) Api.spotLiveBalances() to Api.spotLiveSandboxView() else null
                    Triple(Api.terminal(), Api.bell(), live)
                }
            }
            // Success replaces the dashboard and bell feed and clears the error. Without live
            // results spotReal and spotLive keep their old values.
            r.onSuccess { (d, b, live) ->
                data.value = d
                bell.value = b
                live?.let { spotReal.value = it.first; spotLive.value = it.second }
                err.value = null
            }.onFailure {
                // On failure the previous data stays on screen under the error.
                err.value = errText(it)
                // An expired session (401) has cleared the stored one: back to the sign-in screen.
                if (!Api.loggedIn) activity.loggedIn.value = false
            }
        }

        /**
         * The main screen's frame: the [header], the tab's [body] (under the [errorCard] while
         * [showError]), or a spinner until the [dashboard] has come; the [bottomBar]. The body is
         * kept per tab: [tab] of [tabCount].
         */
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun composeMainFrame(activity: MainActivity, dashboard: JSONObject, header: Function2<*, *, *>, bottomBar: Function2<*, *, *>, showError: Boolean,
                             errorCard: Function3<*, *, *, *>, body: Function3<*, *, *, *>, tabCount: Int, tab: Int, composer: Composer, changed: Int): Any? {
            // The header sits at the top, the middle column takes the weighted space, and the
            // bottom bar sits at the bottom.
            runComposable(composer) {
                Column(Modifier.fillMaxSize().background(Bg)) {
                    (header as @Composable () -> Unit)()
                    Column(Modifier.weight(1f)) {
                        // The error card sits above the body rather than replacing it.
                        if (showError) activity.CardBox { (errorCard as ComposableLambda).invoke(this, currentComposer, 1) }
                        // The spinner shows only while the dashboard is empty and there is no
                        // error; with an error, the body draws beneath the error card. Keying on
                        // the tab gives each tab its own composition, and the value is coerced
                        // into range, so tab 7 of 5 keys as 4. tabCount must be at least 1 for
                        // coerceIn.
                        if (dashboard.length() == 0 && !showError) Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = Gold) }
                        else key(tab.coerceIn(0, tabCount - 1)) { (body as ComposableLambda).invoke(this, currentComposer, 1) }
                    }
                    (bottomBar as @Composable () -> Unit)()
                }
            }
            // Always returns Unit.
            return Unit
        }
    }
}

/** A hand-written lazy-item lambda class as the item's content. */
@Suppress("UNCHECKED_CAST")
internal fun lazyItem(f: Function3<LazyItemScope, Composer, Int, Unit>) = f as @Composable LazyItemScope.() -> Unit
