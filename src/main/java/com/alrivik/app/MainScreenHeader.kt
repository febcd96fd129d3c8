/*
 * Draws the top header of the main screen from the dashboard JSON d, which may be null. A brand
 * row holds the logo, the title, an account badge and refresh and logout buttons; below it come a
 * futures/spot switch and one account switch for the current market, all hidden in demo mode.
 * Every market or account change goes through act, which wraps the Api call and returns a Job,
 * while refresh only bumps the shared tick counter.
 */
package com.alrivik.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The brand + status header: logo → site, market/account pills, refresh + logout. */
internal class MainScreenHeader(private val d: JSONObject?, private val activity: MainActivity, private val tick: MutableIntState, private val scope: CoroutineScope, private val act: (() -> Unit) -> Job) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
    // A null d counts as not demo: d?.optBoolean yields null, and null == true is false.
    val demo = d?.optBoolean("demo") == true
    Column(
        Modifier
            .fillMaxWidth()
            .background(Bg)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Height 38dp with aspectRatio 2f gives a logo 76dp wide; tapping it opens the site
            // through activity.browser.
            Image(
                painter = painterResource(R.drawable.db_mark),
                contentDescription = T.openSite,
                modifier = Modifier
                    .height(38.dp)
                    .aspectRatio(2f)
                    .clip(RoundedCornerShape(6.dp))
                    .clickable { activity.browser("https://app.example/landing") }
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the title column take the width left after the logo, the spacer and
            // the two icon buttons.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    "Northgate Ledger", color = Color.White, fontSize = 14.sp,
                    fontWeight = FontWeight.Bold, letterSpacing = (-0.2).sp, maxLines = 1
                )
                // Account badge: demo, sandbox or live.
                if (d != null || Api.isSpotLive()) {
                    // A live spot account always overrides the sandbox flag; with d null the badge
                    // is only reached when spot is live, so it then reads live.
                    val sbox = !Api.isSpotLive() && d?.optBoolean("sandbox") == true
                    Text(
                        when {
                            // Demo is checked first, so a dashboard with both demo and sandbox set
                            // reads as demo; text and colour follow the same order, so they always
                            // agree.
                            demo -> T.demoAcc
                            sbox -> T.sandbox
                            else -> T.live
                        },
                        color = when {
                            demo -> Gold
                            sbox -> SandboxBlue
                            else -> Up
                        },
                        fontSize = 12.sp, fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // Only increments tick; whatever reads that state decides what a refresh does.
            IconButton(onClick = { tick.intValue++ }) {
                Text("↻", color = Ink2, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
            // The toast waits until Api.logout() has returned inside the coroutine and the sign-in
            // screen is back.
            IconButton(onClick = { scope.launch { logoutCoroutine(activity); activity.toast("Signed out") } }) {
                Text("⎋", color = Ink2, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
        }
        // Demo mode hides the market switch and both account switches.
        if (!demo) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each pill's selected flag is read from Api during this composition; a click only
                // starts the switch through act and does not change the flag here.
                activity.MarketPill(T.futuresMkt, !Api.isSpot(), Modifier.weight(1f),
                    onClick = { act { Api.switchMarket(false) } })
                activity.MarketPill(T.spotMkt, Api.isSpot(), Modifier.weight(1f),
                    onClick = { act { Api.switchMarket(true) } })
            }
        }
        // This row and the futures row below test opposite values of Api.isSpot(), so at most one
        // account row appears; both add 8dp bottom padding that the market row lacks.
        if (!demo && Api.isSpot()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp).padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Spot sandbox is the not-live state: switchSpotAcct(false) selects sandbox and
                // true selects live.
                activity.MarketPill(T.sandbox, !Api.isSpotLive(), Modifier.weight(1f), SandboxBlue,
                    onClick = { act { Api.switchSpotAcct(false) } })
                activity.MarketPill(T.live, Api.isSpotLive(), Modifier.weight(1f), Up,
                    onClick = { act { Api.switchSpotAcct(true) } })
            }
        }
        // Futures account switch (sandbox or live), shown on the futures tab.
        if (!Api.isSpot() && !demo) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp).padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Futures uses its own pair of calls, sandboxEnter and sandboxExit, and its own
                // flag Api.isFuturesSandbox.
                activity.MarketPill(T.sandbox, Api.isFuturesSandbox(), Modifier.weight(1f), SandboxBlue,
                    onClick = { act { Api.sandboxEnter() } })
                activity.MarketPill(T.live, !Api.isFuturesSandbox(), Modifier.weight(1f), Up,
                    onClick = { act { Api.sandboxExit() } })
            }
        }
        // A 1dp divider in the Card colour closes the header under whichever rows were drawn.
        HorizontalDivider(thickness = 1.dp, color = Card)
    }
    }
}
