package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.AuthorsText() {
    // Gold is passed to H here and in BloggersText, so both partnership headings differ from the
    // plain ones.
    H(t("Авторам стратегий", "Strategy authors"), Gold)
    P(t("Стратегия проходит проверку и попадает в список для клиентов. С каждой подписки клиента, который включил твою стратегию, ты получаешь долю. Платим за то, что стратегия реально используется сейчас, а не за прошлые сигналы. Условия — индивидуально.", "Your strategy is reviewed and added to the list for clients. You get a share of every subscription of a client who uses it. We pay for real use now, not for past signals. Terms are individual."))
}
