/*
 * Lists the partner application steps: an H heading, then three Bullet calls whose second argument
 * gives the markers 1., 2. and 3.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.PartnerStepsText() {
    H(t("Как это работает", "How it works"))
    Bullet(t("Заполняешь заявку ниже", "Fill in the application below"), "1.")
    Bullet(t("Рассматриваем вручную, лично", "We review it manually, in person"), "2.")
    Bullet(t("Условия обсуждаем с каждым отдельно", "Terms are agreed with each partner"), "3.")
}
