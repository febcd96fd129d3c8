package com.alrivik.app

import androidx.compose.runtime.Composer
import org.json.JSONObject

// The main screen's frame as a composable lambda: forwards its arguments to MainActivity.composeMainFrame
internal class MainFrame(
    private val activity: MainActivity,
    private val dashboard: JSONObject,
    private val header: Function2<*, *, *>,
    private val bottomBar: Function2<*, *, *>,
    private val showError: Boolean,
    private val errorCard: Function3<*, *, *, *>,
    private val body: Function3<*, *, *, *>,
    private val tabCount: Int,
    private val tab: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The untyped arguments are cast to Composer and Int; any other argument type throws
     * ClassCastException before composeMainFrame runs.
     */
    override fun invoke(composer: Any?, value: Any?): Any? = MainActivity.composeMainFrame(activity, dashboard, header, bottomBar,
        showError, errorCard, body, tabCount, tab, composer as Composer, value as Int)
}
