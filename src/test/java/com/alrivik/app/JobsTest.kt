package com.alrivik.app

import androidx.compose.ui.test.ExperimentalTestApi
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class JobsTest : AppTest() {
    @Test
    fun startShowsSplashThenSignIn() = app {
        launch()
        show()
        waitForIdle()
        assertTrue(activity.splash.value)
        until("the splash's end") { !activity.splash.value }
        waitText(T.signIn)
    }

    @Test
    fun demoShowsBadgeWithoutMarketSwitches() = app {
        demo()
        waitText(T.demoAcc)
        assertFalse(has(T.futuresMkt))
    }
}
