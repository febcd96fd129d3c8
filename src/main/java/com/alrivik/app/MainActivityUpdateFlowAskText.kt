/*
 * Shows the update question, with the version filled into T.updAsk.
 */
package com.alrivik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MainActivityUpdateFlowAskText(ver: String) {
    Text(String.format(T.updAsk, ver))
}
