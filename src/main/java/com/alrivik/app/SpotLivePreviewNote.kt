/*
 * ColumnScope note showing T.spotLivePreview as small 12sp text in the Ink2 colour.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val SpotLivePreviewNote: @Composable ColumnScope.() -> Unit = {
    Text(T.spotLivePreview, color = Ink2, fontSize = 12.sp)
}
