/*
 * Renders one list item of the partners page by placing the partner form in a highlighted card.
 * The form reads and writes the caller-owned states and uses the caller's coroutine scope.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope

/** List item of the partners page: the partner form inside an accented card. */
@Composable
internal fun LazyItemScope.PartnersItemContent(
    roleState: MutableState<String>,
    nameState: MutableState<String>,
    contactState: MutableState<String>,
    detailsState: MutableState<String>,
    resState: MutableState<Pair<Boolean, String>?>,
    busyState: MutableState<Boolean>,
    scope: CoroutineScope,
) {
    // PartnersFormColumn returns a content lambda, which is called with the card's receiver so the
    // form draws inside the card.
    PCard(highlight = true) { PartnersFormColumn(roleState, nameState, contactState, detailsState, resState, busyState, scope)(this) }
}
