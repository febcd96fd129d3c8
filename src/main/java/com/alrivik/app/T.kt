/*
 * Holds every user-facing label of the app as a read-only string property of one singleton. Each
 * label is built from a Russian and an English variant, which the private localize helper passes
 * to Lang.tr. Kotlin initializes all these properties together the first time any member of T is
 * read. The language Lang.tr selects at that moment is therefore fixed in every value, including
 * the regimes map, for as long as the object lives. Several entries are templates with one %s that
 * the caller fills with String.format. The regimes map turns the keys "up", "down" and "flat" into
 * labels and returns null for any other key.
 */
package com.alrivik.app

/** Все строки интерфейса на двух языках. */
object T {
    val overview =
        localize("Обзор", "Overview")
    val positions =
        localize("Позиции", "Positions")
    val strategies =
        localize("Стратегии", "Strategies")
    val journal =
        localize("Журнал", "Journal")
    val bell =
        localize("Уведомления", "Alerts")
    val email =
        localize("Почта", "Email")
    val password =
        localize("Пароль", "Password")
    val signIn =
        localize("Войти", "Sign in")
    val google =
        localize("Войти через Google", "Sign in with Google")
    val github =
        localize("Войти через GitHub", "Sign in with GitHub")
    /**
     * The Russian text here matches registration's, while the English differs ("Create an account"
     * versus "Registration"). The two properties can only be told apart in English, so editing one
     * leaves the other unchanged.
     */
    val register =
        localize("Регистрация", "Create an account")
    val logout =
        localize("Выйти", "Sign out")
    /**
     * Shares its Russian word with updNow, but the English variants differ. Changing this label
     * does not affect the update button text.
     */
    val refresh =
        localize("Обновить", "Refresh")
    val deposit =
        localize("Депозит на биржах", "Deposit on exchanges")
    val today =
        localize("За сутки закрыто", "Closed today")
    val openPnl =
        localize("По открытым", "Open positions")
    val tradesToday =
        localize("Сделок сегодня", "Trades today")
    val regime =
        localize("Режим рынка", "Market regime")
    val withdrawn =
        localize("Выведено", "Withdrawn")
    val available =
        localize("Можно вывести", "Available to withdraw")
    val noPositions =
        localize("Открытых позиций нет", "No open positions")
    val close =
        localize("Закрыть", "Close")
    /**
     * Each variant is a single literal, so the whole explanation reaches the caller as one string.
     * The trailing comma after the last argument is allowed by Kotlin and has no effect.
     */
    val noStrategies =
        localize(
            "Стратегий здесь нет — встроенные внутридневные не подходят споту (долгий срок, только покупка); добавь скрипт конструктора или фабрики на сайте.",
            "No strategies here — the built-in intraday ones don't fit spot (long holds, buy only); add a builder or factory script on the website.",
        )
    val closeAsk =
        localize(
            "Закрыть позицию по рынку?",
            "Close this position at market?",
        )
    val yes =
        localize("Да", "Yes")
    val no =
        localize("Нет", "No")
    val entry =
        localize("Вход", "Entry")
    val stop =
        localize("Стоп", "Stop")
    val take =
        localize("Тейк", "Take")
    val on =
        localize("Включена", "On")
    val off =
        localize("Выключена", "Off")
    val noBell =
        localize("Уведомлений нет", "No alerts")
    val live =
        localize("Реальный счёт", "Live account")
    val sandbox =
        localize("Песочница", "Sandbox")
    val demoAcc =
        localize("Демо-счёт", "Demo account")
    /**
     * These two are plain constants that bypass localize. They read the same in both languages and
     * do not depend on the language in effect when T is initialized.
     */
    val futuresMkt = "Futures"
    val spotMkt = "Spot"
    val spotLiveOnly =
        localize(
            "На реальном споте стратегии ещё не торгуют — показан только остаток на биржах.",
            "Strategies aren't trading real spot yet — only the exchange balance is shown.",
        )
    val spotLiveNoTrades =
        localize("На реальном споте сделок пока нет.", "No trades on real spot yet.")
    val spotLivePreview =
        localize(
            "Из песочницы, для справки — на реальном споте ещё не торгует.",
            "From the sandbox, for reference — not trading on real spot yet.",
        )
    val journalStats =
        localize("Статистика по сделкам", "Trade statistics")
    val statDay =
        localize("Сутки", "Day")
    val statWeek =
        localize("Неделя", "Week")
    val statMonth =
        localize("Месяц", "Month")
    /**
     * Lower case with no final period, unlike most labels, so it can be joined into a longer line
     * without extra punctuation.
     */
    val noTradesInPeriod =
        localize("нет сделок", "no trades")
    val stratSettings =
        localize("Настройки стратегии", "Strategy settings")
    /**
     * In "Маржа, $" the dollar sign is followed by a comma, so Kotlin keeps it as a literal
     * character rather than a string template. Putting a letter or brace directly after it would
     * turn it into a template.
     */
    val marginUsd =
        localize("Маржа, $", "Margin, $")
    val leverageX =
        localize("Плечо, ×", "Leverage, ×")
    val save =
        localize("Сохранить", "Save")
    val cancel =
        localize("Отмена", "Cancel")
    val savedOk =
        localize("Сохранено", "Saved")
    val spotDemoBlocked =
        localize(
            "Спот — только для зарегистрированных. Регистрация бесплатная.",
            "Spot is for registered users only. Registration is free.",
        )
    val openSite =
        localize("Открыть сайт", "Open the website")
    val allWallets =
        localize("Все кошельки", "All wallets")
    val totalOnAccount =
        localize("Всего на счёте", "Total on account")
    val marginBalance =
        localize("Баланс маржи", "Margin balance")
    val freeMargin =
        localize("Свободная маржа", "Free margin")
    val riskNow =
        localize("Риск сейчас", "Risk now")
    val fees =
        localize("Комиссия", "Fees")
    val slippage =
        localize("Проскальзывание", "Slippage")
    val funding =
        localize("Фандинг", "Funding")
    /**
     * Written in capitals like lockTitle. If inserted into that template's %s, the whole line
     * stays in upper case.
     */
    val lockDaily =
        localize("ДНЕВНОЙ", "DAILY")
    val lockWeekly =
        localize("НЕДЕЛЬНЫЙ", "WEEKLY")
    /**
     * In both variants the single %s sits inside the parentheses, so one argument fits either
     * language. For example, String.format with "DAILY" gives "LOCKOUT (DAILY LOSS LIMIT): ". The
     * trailing space lets further text be appended directly.
     */
    val lockTitle =
        localize(
            "БЛОКИРОВКА (%s ЛИМИТ УБЫТКА): ",
            "LOCKOUT (%s LOSS LIMIT): ",
        )
    /**
     * Carries the same text as menuTitle in both languages. Because they are separate properties,
     * editing one leaves the other as it is.
     */
    val siteMenu =
        localize("Меню", "Menu")
    val menuPay =
        localize("Оплата", "Payment")
    val menuLearn =
        localize("Обучение", "Lessons")
    val menuRead =
        localize("Читать о продукте", "About the product")
    val menuPartners =
        localize("Партнёрам", "Partners")
    val menuContact =
        localize("Связь", "Contact")
    val registration =
        localize("Регистрация", "Registration")
    val menuTitle =
        localize("Меню", "Menu")
    val registered =
        localize(
            "Аккаунт создан, ты вошёл в него.",
            "Account created, you are signed in.",
        )
    val freeOnSpot =
        localize("Свободно на споте", "Free on spot")
    val update =
        localize(
            "Есть новая версия приложения. Обновить?",
            "A new version of the app is available. Update?",
        )
    val later =
        localize("Позже", "Later")
    /**
     * Contains exactly one %s for the version string, as do updAsk, updAvail and updDone. Calling
     * String.format with no argument would throw, and passing extra arguments leaves them unused.
     */
    val updDownloading =
        localize(
            "Обновляю приложение до версии %s…",
            "Updating the app to version %s…",
        )
    /**
     * The English variant escapes its double quotes with backslashes. The Russian variant uses « »
     * guillemets, which need no escaping inside a Kotlin string.
     */
    val updConfirm =
        localize(
            "Нажми «Обновить» в окне Android. После обновления открой приложение снова.",
            "Tap \"Update\" in the Android window. Open the app again afterwards.",
        )
    val updAsk =
        localize(
            "Вышла новая версия %s. Обновить сейчас? Приложение перезапустится.",
            "Version %s is out. Update now? The app will restart.",
        )
    /**
     * Same Russian word as refresh, but the English reads "Update" rather than "Refresh".
     */
    val updNow =
        localize("Обновить", "Update")
    val updRetry =
        localize("Повторить", "Retry")
    val updFailed =
        localize("Обновление не получилось.", "The update failed.")
    val updBroken =
        localize(
            "Файл скачался не полностью — попробуй ещё раз.",
            "The file did not download completely — try again.",
        )
    val updPermTitle =
        localize("Одно разрешение для обновлений", "One permission for updates")
    /**
     * Both variants are single long literals, with inner quotes escaped in English and guillemets
     * in Russian. The text stays one line in source and in the returned value.
     */
    val updPermText =
        localize(
            "Android просит один раз разрешить этому приложению ставить свои обновления. Нажми кнопку, включи «Разрешить из этого источника» и вернись назад — обновление продолжится само.",
            "Android asks you once to allow this app to install its own updates. Tap the button, turn on \"Allow from this source\" and come back — the update continues by itself.",
        )
    val updPermBtn =
        localize("Открыть разрешение", "Open the setting")
    val pushTitle =
        localize("Уведомления о сделках", "Trade notifications")
    val pushOpen =
        localize("Открытие сделки", "Trade opened")
    val pushClose =
        localize("Закрытие сделки", "Trade closed")
    /**
     * Ends with a period in both variants. It is a complete sentence pair, unlike the short toggle
     * labels pushOpen and pushClose above it.
     */
    val pushHint =
        localize(
            "Только реальный счёт. Сообщения сервера приходят сюда без звука.",
            "Live account only. Server messages arrive here silently.",
        )
    val updAvail =
        localize(
            "Вышла новая версия %s. Обновится сама при следующем входе.",
            "Version %s is out. It installs itself next time you open the app.",
        )
    val updDone =
        localize(
            "Приложение обновлено до версии %s.",
            "The app was updated to version %s.",
        )
    val error =
        localize("Ошибка", "Error")
    val netErr =
        localize("Нет связи с сервером", "No connection to the server")
    /**
     * Both arguments are identical, so this title comes out the same whatever language Lang.tr
     * picks.
     */
    val notifTitle =
        localize("Harbor Crest Capital", "Harbor Crest Capital")
    val tradesAbbr =
        localize("сд.", "tr.")
    /**
     * The emoji is part of each literal, so it appears in both languages without any separate icon
     * handling here.
     */
    val chartBtn =
        localize("📈 График", "📈 Chart")
    val back =
        localize("Назад", "Back")
    val exitLbl =
        localize("Выход", "Exit")
    val noCandles =
        localize("Биржа не отдала свечи", "The exchange returned no candles")
    val toolTrade =
        localize("Сделка", "Trade")
    val toolZone =
        localize("Зона", "Zone")
    val toolVol =
        localize("Объём", "Volume")
    val toolProf =
        localize("Профиль", "Profile")
    val toolBB =
        localize("Боллинджер", "Bollinger")
    val toolFib =
        localize("Фибо", "Fibo")
    val toolLog =
        localize("Лог", "Log")
    val toolRuler =
        localize("Линейка", "Ruler")
    /**
     * A bare plural noun with no number. Any count must be joined to it by the caller, and the
     * Russian form is fixed regardless of that count.
     */
    val candlesWord =
        localize("свечей", "candles")
    /**
     * Both variants name the same two-tap action. Keep them in step when changing how the ruler
     * works.
     */
    val rulerHint =
        localize(
            "Линейка: нажми две точки на графике",
            "Ruler: tap two points on the chart",
        )
    val language =
        localize("Язык", "Language")
    /**
     * Offered alongside the language choice itself. The choice only reaches these strings once T
     * is initialized, because every value here is computed a single time.
     */
    val langAuto =
        localize("Как в телефоне", "Phone language")
    val ok =
        localize("ОК", "OK")
    val install =
        localize("Установить", "Install")
    val kindJournal =
        localize("Журнал сделок", "Trade journal")
    val updAvailable =
        localize("Доступно обновление", "Update available")
    val updCurrent =
        localize("Текущая версия", "Current version")
    /**
     * The last plain label before the regimes map. Like every property above it, its value is
     * computed once when T is initialized.
     */
    val updInstall =
        localize("Новая версия", "New version")
    // Подписи режимов рынка по их ключам.
    val regimes =
        mapOf(
            "up" to
                localize("рост", "up"),
            "down" to
                localize("падение", "down"),
            "flat" to
                localize("боковик", "flat"),
        )

    // Выбирает русский или английский вариант по текущему языку.
    private fun localize(r: String, e: String): String = Lang.tr(r, e)
}
