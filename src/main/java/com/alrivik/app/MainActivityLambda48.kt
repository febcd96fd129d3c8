package com.alrivik.app

import androidx.compose.runtime.Composer
import org.json.JSONObject

// Composable block that forwards its arguments to MainActivity
internal class MainActivityLambda48(
    private val activity: MainActivity,
    private val json: JSONObject,
    private val block: Function2<*, *, *>,
    private val block1: Function2<*, *, *>,
    private val flag: Boolean,
    private val block2: Function3<*, *, *, *>,
    private val block3: Function3<*, *, *, *>,
    private val count: Int,
    private val index: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The untyped arguments are cast to Composer and Int; any other argument type throws
     * ClassCastException before composeLambda48 runs.
     */
    override fun invoke(composer: Any?, value: Any?): Any? = MainActivity.composeLambda48(activity, json, block, block1,
        flag, block2, block3, count, index, composer as Composer, (value as Int))
}
