package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * This is a lazy list item that wraps PartnerStepsText in PCard.
 */
@Composable
internal fun LazyItemScope.PartnerStepsCard() {
    PCard { PartnerStepsText() }
}
