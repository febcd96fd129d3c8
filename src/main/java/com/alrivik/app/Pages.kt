/*
 * Builds the app's in-page screens in Jetpack Compose, with bilingual text produced by passing a
 * Russian and an English string to Lang.tr through t. PageScreen draws a top bar with a back arrow
 * and a title, then picks a body composable by Page. The page composables are built from shared
 * pieces: PCard, H, P, Bullet, Btn, Field and Note. The static lists PLANS, PACKS and LESSONS
 * supply the billing and lesson content. Server calls run on the IO dispatcher through io, and the
 * pages follow one order for them: set a busy flag and clear the old message, launch the call,
 * then store the outcome in state that the UI re-reads.
 */
package com.alrivik.app

import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Gold colors the border of highlighted cards, bullet marks, section headers and the reply lines
 * in the question chat.
 */
internal val Gold = Color(0xFFF0B90B)
/**
 * Up is the tone of a Note with ok = true; failed Notes use Down instead.
 */
internal val Up = Color(0xFF00C853)
internal val Bg = Color(0xFF0B0D0F)
/**
 * Ink2 is the secondary text color used by P, the lead-in lines in billing, and the user's own
 * lines in the chat.
 */
internal val Ink2 = Color(0xFF98A2AB)

// Тарифы и пакеты токенов — цены зашиты в приложение.
internal val PLANS = listOf(
    Plan("basic", t("Базовый", "Basic"), "19 €", false, listOf(
        t("Готовые стратегии (SANCHO/VOLZONE/MTF)", "Ready-made strategies (SANCHO/VOLZONE/MTF)"),
        t("Одна биржа на выбор", "One exchange of your choice"),
        t("Журнал, статистика, ручное подтверждение сделок", "Journal, statistics, manual trade confirmation"),
        t("Один канал-сигнальщик из наших + один свой Telegram-канал",
            "One of our signal channels + one Telegram channel of your own"))),
    Plan("pro", t("Про", "Pro"), "49 €", true, listOf(
        t("Готовые стратегии (SANCHO/VOLZONE/MTF)", "Ready-made strategies (SANCHO/VOLZONE/MTF)"),
        t("Журнал, статистика, ручное и автоматическое подтверждение сделок",
            "Journal, statistics, manual and automatic trade confirmation"),
        t("Обе биржи одновременно (Bybit + Binance)", "Both exchanges at once (Bybit + Binance)"),
        t("Конструктор своей стратегии с ИИ", "AI builder for your own strategy"),
        t("Каналы-сигнальщики без ограничений — наши и свои", "Unlimited signal channels — ours and yours"),
        t("Приоритетная поддержка", "Priority support"),
        t("Генератор стратегий под твою идею, с проверкой на реальной истории (в разработке)",
            "Strategy generator for your idea, tested on real history (in development)"))),
)

/**
 * Each pack is read by destructuring as (tokens, price label, highlighted). For example, the
 * 200-token pack is shown as "200 — 15 €" with the gold border, and it is bought with item "200".
 */
internal val PACKS = listOf(Triple(50, "5 €", false), Triple(200, "15 €", true), Triple(500, "30 €", false))

// Видео-уроки: номер, название, описание, пункты, длительность.
internal val LESSONS = listOf(
    Lesson(1, t("Первые шаги", "Getting started"),
        t("Демо без регистрации, как устроена регистрация, безопасное подключение биржи по API-ключу, язык и тема.",
            "Demo without registration, how registration works, connecting an exchange safely by API key, language and theme."),
        listOf(t("Демо — одна кнопка, без почты", "Demo — one button, no email"),
            t("Регистрация — почта и пароль или Google", "Registration — email/password or Google"),
            t("Подключение биржи — ключ торгует, но не выводит", "Connecting an exchange — the key can trade, never withdraw"),
            t("Язык и тема — девять языков, тёмная или светлая", "Language and theme — nine languages, dark or light")),
        "2:20"),
    Lesson(2, t("Стратегии", "Strategies"),
        t("Четыре готовые стратегии и их честная история, настройки, автовход или ручное подтверждение, своя стратегия обычными словами, черновики, импорт и ремонт.",
            "The four ready-made strategies and their honest history, settings, auto-entry vs manual confirmation, your own strategy in plain words, drafts, imports and repairs."),
        listOf(t("SANCHO, VOLZONE, MTF, PROPULSION — честная история, без обещаний",
                "SANCHO, VOLZONE, MTF, PROPULSION — honest history, no promises"),
            t("Настройки, автовход, «Подробнее о стратегии»", "Settings, auto-entry, \"Learn more about strategy\""),
            t("Конструктор — опиши словами, без программирования", "Strategy Builder — describe it in words, no programming"),
            t("Черновики, внешний импорт и «Запросить ремонт»", "Drafts, external imports and \"Request repair\"")),
        "3:13"),
    Lesson(3, t("Риск — двойная страховка", "Risk — the double safety net"),
        t("Единая схема выходов, дневной и недельный лимиты убытка, проверка ИИ перед каждым входом, чёрный список монет и фильтр объёма.",
            "The unified exit scheme, daily and weekly loss limits, the AI check before every entry, the coin ban list and the volume filter."),
        listOf(t("Выходы — безубыток, потом трейлинг", "Exits — break-even, then trailing"),
            t("Лимиты — стоп защищает сделку, лимит защищает счёт", "Limits — a stop protects a trade, a limit protects the account"),
            t("Проверка ИИ перед входом — каждый отказ с причиной", "AI pre-entry check — every rejection logged with a reason"),
            t("Чёрный список монет и минимальный объём", "Coin ban list and minimum volume")),
        "2:21"),
    Lesson(4, t("Контроль и разбор каждой сделки", "Control and understanding every trade"),
        t("Обзор счёта, открытые позиции, график сделки с отметками и разбор каждой закрытой сделки из четырёх частей.",
            "Account overview, open positions, the annotated trade chart and the four-part breakdown of every closed trade."),
        listOf(t("Обзор, позиции, кривая счёта", "Overview, open positions, the account curve"),
            t("График — вход, стоп, цель, выход", "The chart — entry, stop, target, exit"),
            t("Разбор: причина, как избежать, случайность или система, что поменять",
                "Breakdown: reason, how to avoid it, one-off or systemic, what to change"),
            t("Чтение вслух, журнал и ИИ-чат по своему счёту", "Read aloud, the journal and the AI chat about your account")),
        "2:52"),
    Lesson(5, t("Откуда берутся сигналы", "Where the signals come from"),
        t("Сигналы Telegram-каналов по твоим правилам риска, копитрейдинг, новостные каналы для проверки ИИ и сообщество.",
            "Telegram channel signals under your own risk rules, copytrading, news channels feeding the AI check, and the community."),
        listOf(t("Сигналы Telegram — их сигнал, твои правила риска", "Telegram signals — their signal, your risk rules"),
            t("Копитрейдинг — повторять сделки другого трейдера", "Copytrading — mirror another trader automatically"),
            t("Новости — срочные приходят отдельным оповещением", "News — urgent news gets its own alert"),
            t("Сообщество — общий чат тех, кто торгует на терминале", "Community — a shared chat of people on the same terminal")),
        "1:37"),
)

/**
 * Every user-visible string in these pages goes through t, so both language variants are kept side
 * by side at the call site.
 */
internal fun t(r: String, e: String): String = Lang.tr(r, e)

/**
 * Hosts one Page full-screen. The title comes from the same page value as the body, so the two
 * always match. onNavigate, onOpenUrl and onRegistered are only forwarded to the page bodies that
 * need them.
 */
@Composable
fun PageScreen(page: Page, onBack: () -> Unit, onNavigate: (Page) -> Unit, onOpenUrl: (String) -> Unit, onRegistered: () -> Unit) {
    // Системная «назад» вызывает onBack, а не закрывает приложение.
    BackHandler(onBack = onBack)
    // Because this when is used as a value, it must cover every Page case, so adding a Page value
    // means adding a title branch here and a body branch below.
    val title = when (page) {
        Page.Billing -> T.menuPay; Page.Lessons -> T.menuLearn; Page.About -> T.menuRead
        Page.Register -> t("Регистрация", "Registration")
        Page.Partners -> T.menuPartners; Page.Contact -> T.menuContact
    }
    // The header row and divider keep their natural height, and the body Box takes all remaining
    // height through weight(1f).
    Column(Modifier.fillMaxSize().background(Bg)) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Text("←", color = Color.White) }
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        HorizontalDivider(thickness = 1.dp, color = Card)
        // Каждая страница скроллится в себе; при открытой клавиатуре (форма регистрации) держимся над ней.
        Box(Modifier.weight(1f).navigationBarsPadding().imePadding()) {
            when (page) {
                Page.Billing -> BillingItemsPage(onOpenUrl)
                // Page bodies get only the navigation they need: Lessons can open Contact, About
                // can open any page.
                Page.Lessons -> LessonItemsPage { onNavigate(Page.Contact) }
                Page.About -> AboutItemsPage(onNavigate)
                Page.Register -> RegisterItemPage(onRegistered)
                Page.Partners -> PartnersItemsPage()
                Page.Contact -> ContactTabPage()
            }
        }
    }
}

// ── Общие блочки и кнопки ─────────────────────────────────────────────
@Composable
internal fun PCard(highlight: Boolean = false, content: @Composable ColumnScope.() -> Unit) {
    // One shape is shared by the background and the border, so the gold outline follows the same
    // 12 dp corners as the fill.
    val shape = RoundedCornerShape(12.dp)
    // Modifier order matters here: the outer padding spaces cards apart outside the fill, and the
    // padding(16.dp) applied after background and border insets the content inside the card.
    val base = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)
        .background(Card, shape)
    // The border is added only when highlight is true. Otherwise the card is just the filled
    // rounded rectangle.
    Column((if (highlight) base.border(1.5.dp, Gold, shape) else base)
        .padding(16.dp),
        content = content)
}

/**
 * H is the card heading: 18 sp bold, white by default.
 */
@Composable internal fun H(text: String, color: Color = Color.White) =
    Text(text, color = color, fontSize = 18.sp, fontWeight = FontWeight.Bold)

/**
 * P is body text with a 6 dp top gap, so consecutive P and H calls inside a PCard stack without
 * extra spacers.
 */
@Composable internal fun P(text: String, color: Color = Ink2) =
    Text(text, color = color, fontSize = 14.sp, lineHeight = 20.sp, modifier = Modifier.padding(top = 6.dp))

/**
 * The mark sits in a fixed 18 dp column, so wrapped text lines align under each other rather than
 * under the mark. The contact chat swaps in "›" and Ink2 for the user's own lines.
 */
@Composable internal fun Bullet(text: String, mark: String = "•", color: Color = Gold) =
    Row(Modifier.padding(top = 6.dp)) {
        Text(mark, color = color, fontSize = 14.sp, modifier = Modifier.width(18.dp))
        Text(text, color = Color.White, fontSize = 14.sp, lineHeight = 20.sp)
    }

/**
 * Btn is a full-width button. The outlined variant (48 dp high, 8 dp top gap, plain text) marks
 * secondary actions, and the filled one (50 dp, 10 dp gap, bold) marks primary ones.
 */
@Composable
internal fun Btn(text: String, enabled: Boolean = true, outlined: Boolean = false, onClick: () -> Unit) {
    if (outlined) OutlinedButton(onClick, enabled = enabled,
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(48.dp)) { Text(text, color = Color.White) }
    else Button(onClick, enabled = enabled,
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp).height(50.dp)) { Text(text, fontWeight = FontWeight.Bold) }
}

/**
 * lines = 1 makes the field single-line. Any larger value allows wrapping and reserves that many
 * lines as the minimum height, as the 3-line message fields do. password only masks the display;
 * the state still holds the plain text.
 */
@Composable
internal fun Field(v: String, label: String, lines: Int = 1, kb: KeyboardType = KeyboardType.Text,
                  password: Boolean = false, onChange: (String) -> Unit) {
    OutlinedTextField(v, onChange, label = { Text(label) }, singleLine = lines == 1, minLines = lines,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = kb),
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
}

/**
 * Note draws a status box: a 20%-alpha fill of the tone plus a full-strength 1 dp border, with the
 * message in white.
 */
@Composable
internal fun Note(text: String, ok: Boolean) {
    val tone = if (ok) Up else Down
    val shape = RoundedCornerShape(8.dp)
    Box(Modifier.fillMaxWidth().padding(top = 10.dp)
        .background(tone.copy(alpha = 0.2f), shape)
        .border(1.dp, tone, shape).padding(10.dp)) { Text(text, color = Color.White, fontSize = 14.sp) }
}

// Выполняет блок на Dispatchers.IO, исключения возвращаются в Result.
internal suspend fun <R> io(f: () -> R): Result<R> = withContext(Dispatchers.IO) { runCatching(f) }

// Ошибка понятным языком: без входа — просьба войти, сообщения «Unable…» — общий сетевой текст.
internal fun errText(e: Throwable?): String = when {
    // Only an Api.ApiError with code 401 gets the sign-in text. Any other error shows its own
    // message, unless that message is null or begins with "Unable" (for example "Unable to resolve
    // host …"), in which case T.netErr is shown.
    e is Api.ApiError && e.code == 401 -> t("Нужно войти в аккаунт", "Please sign in first")
    else -> e?.message?.takeIf { !it.startsWith("Unable") } ?: T.netErr
}

// Сервер выдаёт ссылку на оплату, она открывается через openUrl.
internal fun buy(scope: CoroutineScope, busy: MutableState<Boolean>, err: MutableState<String?>,
                openUrl: (String) -> Unit, type: String, item: String, method: String) {
    // Both flags change before the coroutine starts, so the buttons disable and any old error
    // disappears on the same click, before the network call begins.
    busy.value = true; err.value = null
    scope.launch {
        val res = io { Api.checkout(type, item, method) }
        // busy is cleared before the result is handled, so a failure leaves the buttons enabled
        // again with the error shown, and a success calls openUrl with the string returned by
        // Api.checkout.
        busy.value = false
        res.onSuccess { openUrl(it) }.onFailure { err.value = errText(it) }
    }
}

/**
 * Lists the balance card, one card per plan and one per token pack. All purchases go through buy
 * with method "card", and they share one busy flag and one error slot.
 */
@Composable
private fun BillingPage(openUrl: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val me = remember { mutableStateOf<JSONObject?>(null) }
    val busy = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    // Api.me is requested once when the page enters composition. On failure me stays null and
    // nothing is shown, because only onSuccess is handled.
    LaunchedEffect(Unit) { io { Api.me() }.onSuccess { me.value = it } }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            PCard {
                H(T.menuPay)
                // The balance shows 0 while me is still null or when the JSON has no "balance"
                // key, since optLong falls back to the given default.
                val balance = me.value?.optLong("balance", 0) ?: 0
                P(t("Баланс токенов: ", "Token balance: ") + balance)
                if (busy.value) P(t("Открываем оплату…", "Opening checkout…"))
                err.value?.let { Note(it, ok = false) }
            }
        }
        item {
            Text(t("Подписка", "Subscription"), color = Gold, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        }
        item {
            Text(t("Оплата картой на защищённой странице.", "Card payment on a secure page."),
                color = Ink2, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp))
        }
        // One lazy item per plan, in list order; the hi flag only adds the gold border.
        for (plan in PLANS) item {
            PCard(highlight = plan.hi) {
                H(plan.name + " — " + plan.price)
                plan.features.forEach { Bullet(it) }
                Btn(t("Оформить", "Subscribe"), enabled = !busy.value) {
                    // A plan checkout sends type "plan" and the plan's id, for example ("plan",
                    // "pro", "card").
                    buy(scope, busy, err, openUrl, "plan", plan.id, "card")
                }
            }
        }
        item {
            Text(t("Пакеты токенов", "Token packs"), color = Gold, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        }
        item {
            PCard {
                P(t("Токены ИИ сверх тарифа.", "AI tokens on top of your plan."))
            }
        }
        // Packs are listed in PACKS order, and only the pack whose third value is true gets the
        // gold border.
        for ((tokens, price, best) in PACKS) item {
            PCard(highlight = best) {
                H("$tokens — $price")
                P(t("+$tokens токенов ИИ", "+$tokens AI tokens"))
                Btn(t("Купить", "Buy"), enabled = !busy.value) {
                    // The token count itself is the item id, so the 50-token pack is requested as
                    // ("pack", "50", "card").
                    buy(scope, busy, err, openUrl, "pack", tokens.toString(), "card")
                }
            }
        }
    }
}

/**
 * The lesson number is appended after a fixed "0", so lesson 3 maps to a file ending in
 * "lesson-03.mp4".
 */
internal fun lessonUrl(n: Int) = "https://videos.example/promo/lesson-0$n.mp4"

/**
 * Shows an intro card, one card per lesson and a closing card whose button calls onContact. The
 * number of the lesson being played lives in playing, where null means no video is open.
 */
@Composable
private fun LessonsPage(onContact: () -> Unit) {
    // Урок играет в окне поверх страницы, а не по ссылке наружу.
    val playing = remember { mutableStateOf<Int?>(null) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            PCard {
                P(t("Короткие видео о том, как работает терминал.",
                    "Short videos about how the terminal works."))
            }
        }
        for (lesson in LESSONS) item {
            PCard {
                H("${lesson.n}. ${lesson.title}")
                P(lesson.text)
                lesson.points.forEach { Bullet(it) }
                // The button label joins the Watch text and the lesson length, for example "Watch
                // · 2:20" in English. A tap only stores the lesson number; the dialog opens on the
                // next recomposition.
                Btn(t("Смотреть", "Watch") + " · " + lesson.len) { playing.value = lesson.n }
            }
        }
        item {
            PCard {
                P(t("Остались вопросы — напишите нам.", "Still have questions — write to us."))
                Btn(T.menuContact, outlined = true, onClick = onContact)
            }
        }
    }
    // The dialog is composed outside the LazyColumn, above the list. Closing it resets playing to
    // null, which removes the dialog and releases the player.
    playing.value?.let { VideoDialog(lessonUrl(it)) { playing.value = null } }
}

/**
 * Plays url full-screen on black with a close button in the top-right corner. Both the system
 * dismiss request and the ✕ button call the same onClose.
 */
@Composable
internal fun VideoDialog(url: String, onClose: () -> Unit) {
    // usePlatformDefaultWidth = false lets the dialog span the whole screen instead of the
    // platform's narrower default dialog width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // onRelease stops playback when the view leaves composition, so the audio does not
            // continue after the dialog closes.
            AndroidView(modifier = Modifier.fillMaxWidth().align(Alignment.Center), onRelease = { it.stopPlayback() },
                factory = { ctx ->
                    VideoView(ctx).apply {
                        // The MediaController is anchored to this VideoView, so its play/pause and
                        // seek bar appear over the video.
                        setMediaController(MediaController(ctx).also { it.setAnchorView(this) })
                        setVideoURI(Uri.parse(url))
                        // Playback starts only once the stream is prepared. setVideoURI on its own
                        // does not begin playing.
                        setOnPreparedListener { start() }
                    }
                })
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp)) {
                Text("✕", color = Color.White)
            }
        }
    }
}

/**
 * A static overview made of six text cards plus two navigation buttons. It calls onOpen with
 * Page.Lessons or Page.Billing and keeps no state of its own.
 */
@Composable
private fun AboutPage(onOpen: (Page) -> Unit) {
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            PCard {
                H(t("Что это", "What it is"))
                P(t("Терминал для торговли криптовалютой на Bybit и Binance.",
                    "A terminal for crypto trading on Bybit and Binance."))
            }
        }
        item {
            PCard {
                H(t("Стратегии", "Strategies"))
                P(t("Готовые стратегии SANCHO, VOLZONE, MTF, PROPULSION и своя стратегия обычными словами.",
                    "Ready-made SANCHO, VOLZONE, MTF, PROPULSION strategies and your own strategy in plain words."))
            }
        }
        item {
            PCard {
                H(t("Риск", "Risk"))
                P(t("Единая схема выходов, лимиты убытка и проверка ИИ перед каждым входом.",
                    "The unified exit scheme, loss limits and the AI check before every entry."))
            }
        }
        item {
            PCard {
                H(t("Сигналы", "Signals"))
                P(t("Сигналы Telegram-каналов, копитрейдинг и новости.",
                    "Telegram channel signals, copytrading and news."))
            }
        }
        item {
            PCard {
                H(t("Контроль", "Control"))
                P(t("Журнал, статистика и разбор каждой закрытой сделки.",
                    "Journal, statistics and a breakdown of every closed trade."))
            }
        }
        item {
            PCard {
                H(t("Ключи биржи", "Exchange keys"))
                P(t("Ключ торгует, но не выводит.", "The key can trade, never withdraw."))
            }
        }
        item {
            PCard {
                P(t("Подробнее — в видео-уроках.", "More in the video lessons."))
                Btn(T.menuLearn) { onOpen(Page.Lessons) }
            }
        }
        item {
            PCard {
                Btn(T.menuPay, outlined = true) { onOpen(Page.Billing) }
            }
        }
    }
}

/**
 * A registration form with email, password and an optional referral code. The three values are
 * passed to Api.register exactly as typed, and onRegistered runs only after a successful call.
 */
@Composable
fun RegisterPage(onRegistered: () -> Unit) {
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val ref = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            PCard {
                H(t("Регистрация", "Registration"))
                P(t("Тот же аккаунт, что на сайте.", "The same account as on the site."))
                Field(email.value, t("Почта", "Email"), kb = KeyboardType.Email) { email.value = it }
                Field(pass.value, t("Пароль", "Password"), password = true) { pass.value = it }
                Field(ref.value, t("Реферальный код (если есть)", "Referral code (if you have one)")) { ref.value = it }
                err.value?.let { Note(it, ok = false) }
                // The button disables itself while a request is in flight, which stops a double
                // tap from sending two registrations.
                Btn(t("Зарегистрироваться", "Sign up"), enabled = !busy.value) {
                    busy.value = true
                    err.value = null
                    scope.launch {
                        // A successful call completes registration; a failure (the server's error
                        // included) is shown through errText.
                        io { Api.register(email.value, pass.value, ref.value) }
                            .onSuccess { onRegistered() }
                            .onFailure { err.value = errText(it) }
                        // busy is reset after either outcome. On success this happens after
                        // onRegistered has already been called.
                        busy.value = false
                    }
                }
            }
        }
    }
}

/**
 * Shows partner information cards and a four-field request form. The request is sent through
 * Api.contact, and a single res pair holds the outcome for display.
 */
@Composable
private fun PartnersPage() {
    val scope = rememberCoroutineScope()
    val role = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val contact = remember { mutableStateOf("") }
    val details = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // res holds (success, message text). null means no result yet, and it is cleared at the start
    // of each send.
    val res = remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            PCard {
                H(t("Партнёрам", "Partners"))
                P(t("Каналы-сигнальщики, трейдеры и сообщества.", "Signal channels, traders and communities."))
            }
        }
        item {
            PCard {
                H(t("Реферальный код", "Referral code"))
                P(t("Приглашённый указывает ваш код при регистрации.",
                    "The invited person enters your code when signing up."))
            }
        }
        item {
            PCard {
                H(t("Каналы-сигнальщики", "Signal channels"))
                P(t("Ваш Telegram-канал может стать одним из наших каналов-сигнальщиков.",
                    "Your Telegram channel can become one of our signal channels."))
            }
        }
        item {
            PCard {
                P(t("Оставьте заявку ниже — мы ответим.", "Leave a request below — we'll reply."))
            }
        }
        item {
            PCard {
                H(t("Заявка партнёра", "Partner request"))
                Field(role.value, t("Кто вы (партнёр / канал / чат / пользователь)",
                    "Who you are (partner / channel / chat / user)")) { role.value = it }
                Field(name.value, t("Канал / название", "Channel / name")) { name.value = it }
                Field(contact.value, t("Способ связи (Telegram / email)", "Contact method (Telegram / email)")) { contact.value = it }
                Field(details.value, t("Кратко, что нужно", "In short, what you need"), lines = 3) { details.value = it }
                res.value?.let { Note(it.second, ok = it.first) }
                Btn(t("Отправить предложение", "Send the offer"), enabled = !busy.value) {
                    busy.value = true
                    res.value = null
                    scope.launch {
                        // All four fields go into one tagged text line, for example "[партнёр]
                        // кто: channel | имя: X | контакт: @x | …". Name and contact are also
                        // passed separately as Api.contact's first two arguments.
                        val text = "[партнёр] кто: ${role.value} | имя: ${name.value} | контакт: ${contact.value} | ${details.value}"
                        // A failed call shows the retry note.
                        val ok = io { Api.contact(name.value, contact.value, text) }.isSuccess
                        // Only success or failure is kept; the error itself is not shown here.
                        // Note then renders green or red according to ok.
                        res.value = ok to (if (ok) t("Предложение отправлено — мы ответим.", "Offer sent — we'll write back.")
                        else t("Не удалось отправить — попробуйте ещё раз.", "Could not send — try again."))
                        busy.value = false
                    }
                }
            }
        }
    }
}

/**
 * Has two independent sections, each with its own busy flag: a question chat backed by
 * Api.clientChat, and a contact form sent through Api.contact. The final button calls onPartners.
 */
@Composable
private fun ContactPage(onPartners: () -> Unit) {
    val scope = rememberCoroutineScope()
    val q = remember { mutableStateOf("") }
    val asking = remember { mutableStateOf(false) }
    // Реплики чата: true — вопрос пользователя, false — ответ.
    val chat = remember { mutableStateListOf<Pair<Boolean, String>>() }
    val name = remember { mutableStateOf("") }
    val contact = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val res = remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            PCard {
                H(t("Задать вопрос", "Ask a question"))
                // Chat lines render in the order they were added, so each question appears
                // directly above its answer once the answer arrives.
                chat.forEach { (mine, line) -> Bullet(line, mark = if (mine) "›" else "•", color = if (mine) Ink2 else Gold) }
                Field(q.value, t("Ваш вопрос", "Your question"), lines = 3) { q.value = it }
                // Asking is blocked while an answer is pending or when the field holds only
                // whitespace, so only one question is in flight at a time.
                Btn(if (asking.value) t("Отвечает…", "Answering…") else t("Спросить", "Ask"),
                    enabled = !asking.value && q.value.isNotBlank()) {
                    // The trimmed question is added to the chat and the field cleared before the
                    // call, so the user sees their question immediately and can type the next one.
                    val question = q.value.trim()
                    chat.add(true to question)
                    q.value = ""
                    asking.value = true
                    scope.launch {
                        // Each call sends only the current question, an empty JSONArray and
                        // Lang.cur. Earlier lines in chat are not passed to the call.
                        val answer = io { Api.clientChat(question, org.json.JSONArray(), Lang.cur) }
                        // A failure becomes an errText line in the chat instead of an answer. A
                        // 401, for instance, shows the sign-in request as the reply.
                        chat.add(false to (answer.getOrNull() ?: errText(answer.exceptionOrNull())))
                        asking.value = false
                    }
                }
            }
        }
        item {
            PCard {
                H(t("Связаться с нами", "Get in touch"))
                P(t("Напишите нам — ответим в Telegram.", "Write to us — we'll reply on Telegram."))
                Field(name.value, t("Имя / ник", "Name / nickname")) { name.value = it }
                Field(contact.value, t("Телефон или Telegram (необязательно)",
                    "Phone or Telegram (optional)")) { contact.value = it }
                Field(msg.value, t("Сообщение", "Message"), lines = 3) { msg.value = it }
                res.value?.let { Note(it.second, ok = it.first) }
                // Sending needs a message plus a name or a contact. For example, name "", contact
                // "@x" and message "hi" enables the button, while name "A" with message "   " does
                // not.
                Btn(t("Отправить", "Send"), enabled = !busy.value &&
                    (name.value.isNotBlank() || contact.value.isNotBlank()) && msg.value.isNotBlank()) {
                    busy.value = true
                    res.value = null
                    scope.launch {
                        // The "[связь]" tag marks general messages; partner requests use
                        // "[партнёр]" through the same contact call.
                        val text = "[связь] от: ${name.value} | связь: ${contact.value} | ${msg.value}"
                        val ok = io { Api.contact(name.value, contact.value, text) }.isSuccess
                        res.value = ok to (if (ok) t("Получено. Ответим в Telegram.", "Received. We'll reply on Telegram.") else t("Не удалось отправить — попробуйте ещё раз.", "Could not send — try again."))
                        busy.value = false
                    }
                }
                // This outlined button is always enabled, whatever state the contact form or the
                // chat is in.
                Btn(T.menuPartners, outlined = true, onClick = onPartners)
            }
        }
    }
}
