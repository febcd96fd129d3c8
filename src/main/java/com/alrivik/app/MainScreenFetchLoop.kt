package com.alrivik.app

// Calls Srv.fetch on the IO dispatcher every 3 seconds
suspend fun mainScreenFetchLoop() {
    while (true) {
        // The delay comes first, so the first fetch is 3 seconds after start.
        kotlinx.coroutines.delay(3000L)
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { Srv.fetch() }
    }
}
