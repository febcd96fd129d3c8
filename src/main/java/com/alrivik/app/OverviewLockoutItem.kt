/*
 * Lazy-list item that shows the loss-lockout banner built from the loss_lockout section of d.
 */
package com.alrivik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import org.json.JSONObject

internal class OverviewLockoutItem(private val activity: MainActivity, private val d: JSONObject) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x00000051) == 0x00000010 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // optJSONObject yields null when loss_lockout is absent or not an object, so LockoutBanner
        // receives null.
        activity.LockoutBanner(d.optJSONObject("loss_lockout"), composer, 0x00000048)
    }
    }
}
