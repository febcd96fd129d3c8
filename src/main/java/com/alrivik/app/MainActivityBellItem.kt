/*
 * Renders a lazy-list item holding a card with two switches bound to a nullable pair of push
 * preferences kept in shared MutableState. Each switch reads the pair through
 * MainActivity.bellPrefs and, when toggled, hands MainActivity.bellSave a new pair with only its
 * own half changed, together with the scope and activity. While the pair is null, both switches
 * show off and are disabled, so no save can start. The card body is built as a composable lambda
 * and passed to activity.CardBox.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

// composable lambda: lazy item
internal class MainActivityBellItem(
    private val activity: MainActivity,
    private val prefs: MutableState<Pair<Boolean, Boolean>?>,
    private val scope: CoroutineScope,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(column: LazyItemScope, composer: Composer, value: Int) {
        // nothing changed since the last composition: skip this item
        if ((value and 0x51) == 16 && composer.skipping) {
            // Returning early without skipToGroupEnd would leave the composer's group structure
            // out of step with the previous composition.
            composer.skipToGroupEnd()
            return
        }
        // The pair is read inside this lambda, so each recomposition of the card picks up the
        // current value of prefs.
        val content: @Composable ColumnScope.() -> Unit = {
            Text(T.pushTitle, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            val p = MainActivity.bellPrefs(prefs)
            Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(T.pushOpen, Modifier.weight(1f), color = Color.White, fontSize = 15.sp)
                // A null pair shows the switch as off; enabled = p != null keeps it from being
                // toggled until the preferences have loaded.
                Switch(checked = p?.first ?: false,
                    onCheckedChange = { on -> p?.let { MainActivity.bellSave(scope, prefs,
                        activity, Pair(on, p.second)) } }, enabled = p != null)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(T.pushClose, Modifier.weight(1f), color = Color.White, fontSize = 15.sp)
                // Mirrors the first switch with the halves swapped: with p = (true, false),
                // turning this on saves (true, true).
                Switch(checked = p?.second ?: false,
                    onCheckedChange = { on -> p?.let { MainActivity.bellSave(scope, prefs,
                        activity, Pair(p.first, on)) } }, enabled = p != null)
            }
            Text(T.pushHint, color = Ink2, fontSize = 12.sp)
        }
        // The content is already a composable lambda with its own group key.
        activity.CardBox(content as androidx.compose.runtime.internal.ComposableLambda, composer, 70)
    }
}
