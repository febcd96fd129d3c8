/*
 * Composes the bloggers' partnership text: an H heading passed Gold, then one P paragraph, each as
 * a Russian and an English string given to t.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.BloggersText() {
    H(t("Блогерам и Telegram-каналам", "Bloggers and Telegram channels"), Gold)
    P(t("Публикуешь сделки в канале — автоматизируем твои сигналы для клиентов терминала. Или приводишь клиентов по своей ссылке и получаешь процент, пока клиент подписан. Условия — индивидуально.", "You post trades in a channel — we automate your signals for terminal clients. Or bring clients by your link and earn a share while they stay subscribed. Terms are individual."))
}
