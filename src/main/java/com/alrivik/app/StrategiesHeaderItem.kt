package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class StrategiesHeaderItem(
    private val activity: MainActivity
) {
    @Composable
    fun LazyItemScope.Content() {
        // Header card; all of its content comes from SpotLivePreviewNote, with no per-item data.
        activity.CardBox(content = SpotLivePreviewNote)
    }
}
