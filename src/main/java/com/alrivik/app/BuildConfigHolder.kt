package com.alrivik.app

/** Holds the app's version code and name, settable at runtime. */
object BuildConfigHolder {
    /**
     * These defaults of 1 stand until something assigns the real values.
     */
    var versionCode: Int = 1
    var versionName: String = "1"
}
