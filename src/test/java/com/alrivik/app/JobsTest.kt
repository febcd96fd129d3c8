package com.alrivik.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class JobsTest : AppTest() {
    @Test
    fun startShowsSplashThenSignIn() = app {
        launch()
        mainClock.autoAdvance = false
        show()
        waitForIdle()
        assertTrue(activity.splash.value)
        mainClock.autoAdvance = true
        waitText(T.signIn)
        assertEquals(false, activity.splash.value)
    }

    @Test
    fun demoShowsBadgeWithoutMarketSwitches() = app {
        demo()
        waitText(T.demoAcc)
        assertTrue(onAllNodesWithText(T.futuresMkt).fetchSemanticsNodes().isEmpty())
    }
}
