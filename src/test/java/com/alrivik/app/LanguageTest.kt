package com.alrivik.app

import androidx.compose.ui.test.ExperimentalTestApi
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A start of its own, with a language saved before it: T is made once a start. */
@OptIn(ExperimentalTestApi::class)
@Config(instrumentedPackages = ["com.alrivik.app.language"])
class LanguageTest : AppTest() {
    @Test
    fun savedLanguageShowsOnTheNextStart() = app {
        Lang.save(RuntimeEnvironment.getApplication(), "de")
        launch()
        show()
        waitText("Anmelden")
        waitText("Konto erstellen")
    }
}
