/*
 * Opens each page from the site menu in a demo session and checks two things: what the page shows,
 * and what the in-memory Backend recorded. Each test calls demo() first and then reaches its page
 * through the open helper. Reads of Backend state go through Backend.locked so they do not overlap
 * a request the server is handling.
 */
package com.alrivik.app

import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import com.alrivik.app.backend.Backend
import com.alrivik.app.backend.FUTURES_SANDBOX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The site menu's pages. */
@OptIn(ExperimentalTestApi::class)
class PagesTest : AppTest() {
    /**
     * Taps the site menu and then the entry with the given label, so the label must be visible
     * once the menu is open.
     */
    private fun ComposeUiTest.open(item: String) {
        click(T.siteMenu)
        click(item)
    }

    @Test
    fun billingCheckoutOpensTheBrowserAndStaysUnpaid() = app {
        demo()
        open(T.menuPay)
        waitText("trial · basic")
        click("Subscribe by card")
        var started: Intent? = null
        // Polls the shadow activity until it has started another activity. Robolectric removes the
        // intent when it is read, so the intent is kept inside the loop.
        until("the browser") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        // Backend builds the checkout URL as base/pay/id, so the text after /pay/ is the key into
        // Backend.payments.
        val id = started!!.data.toString().substringAfter("/pay/")
        assertEquals("pending", Backend.locked { Backend.payments.getValue(id).getString("status") })
        val a = account()
        // Backend's checkout only records a pending payment and never completes it, so the
        // subscription stays on trial.
        assertEquals("trial", Backend.locked { a.status })
        // Scrolls the list to item 7 so the token-pack button can be clicked.
        onNode(hasScrollAction()).performScrollToIndex(7)
        click("Buy by card")
        // Waits for a recorded checkout whose pack is 50.
        until("the pack's checkout") { Backend.locked { Backend.payments.values.any { it.optInt("pack") == 50 } } }
    }

    @Test
    fun lessonsPlayInADialogAndBackReturns() = app {
        demo()
        open(T.menuLearn)
        waitText("PART 1")
        click("Watch", part = true)
        click("✕")
        onNode(hasScrollAction()).performScrollToIndex(6)
        click(T.menuContact)
        until("the contact page") { activity.page.value == Page.Contact }
        // The back press must clear the current page and leave no page open.
        @Suppress("DEPRECATION") activity.onBackPressed()
        until("the way back") { activity.page.value == null }
    }

    @Test
    fun aboutOpensPricing() = app {
        demo()
        open(T.menuRead)
        waitText("A platform for traders")
        onNode(hasScrollAction()).performScrollToIndex(6)
        click("Pricing and payment")
        until("the billing page") { activity.page.value == Page.Billing }
    }

    @Test
    fun registerFromTheMenu() = app {
        demo()
        open(T.registration)
        waitText("New account")
        // The demo session is already signed in, so the registration page shows the notice.
        waitText("You are already signed in.")
    }

    @Test
    fun partnersApplicationIsSent() = app {
        demo()
        open(T.menuPartners)
        onNode(hasScrollAction()).performScrollToIndex(4)
        click("Strategy author")
        type("Name or nickname", "Ann")
        type("Contact (Telegram or email)", "@ann")
        click("Send application")
        waitText("Application sent.")
        // The application must appear in Backend's list with the chosen role and the contact typed
        // in.
        assertTrue(Backend.locked { Backend.partnerApplications.any { it.getString("role") == "strategy" && it.getString("contact") == "@ann" } })
    }

    @Test
    fun contactAnswersInChatAndSendsTheForm() = app {
        demo()
        open(T.menuContact)
        type("Your question", "How am I doing?")
        click("Ask AI")
        // For a demo account Backend always shows the futures sandbox book, and the chat reply
        // counts that book's positions, so the expected count is read from it.
        val book = account().books.getValue(FUTURES_SANDBOX)
        val open = Backend.locked { book.positions.size }
        waitText("Open positions: $open, open PnL")
        type("Your name", "Bob")
        type("Contact (e-mail, Telegram, or WhatsApp)", "bob@example.test")
        type("Message", "Hello")
        // Scrolls the form down so the Send button can be reached.
        scrollBy(dy = 400f)
        click("Send")
        waitText("Sent. We'll get back to you soon.")
        assertTrue(Backend.locked { Backend.contactMessages.any { it.getString("name") == "Bob" && it.getString("message") == "Hello" } })
    }
}
