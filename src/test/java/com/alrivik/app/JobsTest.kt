/*
 * Tests the session flow through the UI: startup with and without a stored session, password
 * sign-in, the demo account, registration, sign-in by handoff link and sign-out. Each test
 * launches the activity, shows its content, acts through visible text and then checks activity
 * state or the account on the backend replacement.
 */
package com.alrivik.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The session jobs: start, sign in, demo, register, handoff, sign out. */
@OptIn(ExperimentalTestApi::class)
class JobsTest : AppTest() {
    @Test
    fun startShowsSplashThenSignIn() = app {
        launch()
        show()
        waitForIdle()
        // Right after the first idle the splash is still up; sign-in shows only once it ends.
        assertTrue(activity.splash.value)
        until("the splash's end") { !activity.splash.value }
        waitText(T.signIn)
    }

    @Test
    fun startWithStoredSessionShowsDashboard() = app {
        launch()
        Api.demo()
        // The second launch finds the session stored by the demo sign-in and opens straight on the
        // dashboard.
        launch()
        show()
        waitText(T.deposit)
    }

    @Test
    fun signInWithPasswordAndWrongPassword() = app {
        launch()
        newAccount("sign-in@example.test")
        show()
        type(T.email, "sign-in@example.test")
        type(T.password, "wrong-password")
        click(T.signIn)
        waitText("Wrong email or password")
        click(T.ok)
        // The field is cleared because typing appends to the wrong password already there.
        onNodeWithText(T.password).performTextClearance()
        type(T.password, "password1")
        click(T.signIn)
        waitText(T.deposit)
        assertTrue(activity.loggedIn.value)
    }

    @Test
    fun demoShowsBadgeWithoutMarketSwitches() = app {
        demo()
        waitText(T.demoAcc)
        // The demo account offers no market switches.
        assertFalse(has(T.futuresMkt))
        assertTrue(account().demo)
    }

    @Test
    fun registerNeedsEmailAndPasswordThenOpensDashboard() = app {
        launch()
        show()
        click(T.register)
        type(T.email, "new-user@example.test")
        type(T.password, "short12")
        // Seven characters keep the button disabled; the appended eighth character enables it.
        onNodeWithText("Create account").assertIsNotEnabled()
        type(T.password, "3")
        onNodeWithText("Create account").assertIsEnabled()
        click("Create account")
        waitText(T.registered)
        waitText(T.deposit)
        assertEquals("new-user@example.test", account().email)
    }

    @Test
    fun handoffLinkSignsIn() = app {
        launch()
        newAccount("handoff@example.test")
        // The one-time code comes from the site's login endpoint and is passed in an app-handoff
        // VIEW link.
        val code = JSONObject(Api.post("/auth/site-login", JSONObject().put("email", "handoff@example.test")
            .put("password", "password1"))).getString("code")
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/app-handoff?code=$code")))
        show()
        waitText(T.deposit)
        assertEquals("handoff@example.test", account().email)
    }

    @Test
    fun signOutShowsToastAndSignIn() = app {
        demo()
        click("⎋")
        waitText(T.signIn)
        until("the toast") { ShadowToast.getTextOfLatestToast() == "Signed out" }
        // Sign-out must also clear the client's session, not only the screen.
        assertFalse(Api.loggedIn)
    }
}
