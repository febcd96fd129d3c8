/*
 * Draws the main screen's bottom area by hand against the Composer: an optional site dialog, an
 * optional language dialog and then the navigation bar, in that order. Each dialog's visibility is
 * read through MainActivity.readShowSite or readShowLang, and dismissing it writes false back
 * through the matching write method, which hides it on the next recomposition. The same
 * MutableState flags are handed to the dialogs' content and to BellItem, so those pieces can
 * change them too.
 */
package com.alrivik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import kotlinx.coroutines.Job
import org.json.JSONObject

/**
 * Main screen bottom bar: a site dialog and a language dialog, each shown only while its flag is true,
 * then the navigation bar, which is drawn in every case.
 */
internal class MainScreenBottomBar(private val showSite: MutableState<Boolean>, private val activity: MainActivity, private val showLang: MutableState<Boolean>, private val bell: MutableState<JSONObject>, private val act: (() -> Unit) -> Job) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips when the mask marks no changed inputs and the composer allows skipping: changed =
        // 2 gives 2 and 11 = 2, so the group is skipped; changed = 0 gives 0, so it always
        // recomposes.
        if ((changed and 0x0000000b) == 0x00000002 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // Each conditional dialog sits inside its own replaceable group with a fixed key, so the
        // slot table stays aligned whether or not the dialog is shown; every start needs its
        // matching end.
        composer.startReplaceableGroup(1447257057)
        if (MainActivity.readShowSite(showSite)) {
            composer.startReplaceableGroup(1447256676)
            // Dismiss callback is created once and kept in the composition
            var onDismissSite = composer.rememberedValue()
            // Composer.Empty marks the first composition of this slot; the cast to () -> Unit
            // below relies on the stored value being this lambda.
            if ((onDismissSite == Composer.Empty)) {
            val dismissSite = {
                MainActivity.writeShowSite(showSite, false)
            }

            composer.updateRememberedValue(dismissSite)
                onDismissSite = dismissSite
        }
            composer.endReplaceableGroup()
            runComposable(composer) { AlertDialog(
                onDismissRequest = onDismissSite as () -> Unit,
                confirmButton = composableLambda(composer, 713767157, true, ShowSiteText(showSite)) as (@Composable () -> Unit),
                title = MenuTitle,
                text = composableLambda(composer, 1985714192, true, ShowSiteButtons(activity, showSite, showLang)) as (@Composable () -> Unit)
            ) }
        }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1447316234)
        if (MainActivity.readShowLang(showLang)) {
            composer.startReplaceableGroup(1447316132)
            // Dismiss callback is created once and kept in the composition
            var onDismissLang = composer.rememberedValue()
            if ((onDismissLang == Composer.Empty)) {
            val dismissLang = {
                MainActivity.writeShowLang(showLang, false)
            }

            composer.updateRememberedValue(dismissLang)
                onDismissLang = dismissLang
        }
            composer.endReplaceableGroup()
            runComposable(composer) { AlertDialog(
                onDismissRequest = onDismissLang as () -> Unit,
                confirmButton = composableLambda(composer, 1469728492, true, ShowLangText(showLang)) as (@Composable () -> Unit),
                title = LanguageLabel,
                text = composableLambda(composer, -254850233, true, ShowLangButtons(activity, showLang)) as (@Composable () -> Unit)
            ) }
        }
            composer.endReplaceableGroup()
        // The navigation bar is outside both groups, so it is drawn on every pass; its items come
        // from BellItem, which gets the bell state, the site flag, the activity and act.
        runComposable(composer) { NavigationBar(containerColor = Card, content = BellItem(bell, showSite, activity, act) as (@Composable RowScope.() -> Unit)) }
    }
    }
}
