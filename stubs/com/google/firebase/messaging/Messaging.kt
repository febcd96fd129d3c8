// Stand-in for the push service's client (com.google.firebase.messaging): a plain service base
// class, the message with its notification, and a device token made once per process. No push
// server is reached; the tests and the start hand messages to the service themselves.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.UUID

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(m: RemoteMessage) {}
}

class RemoteMessage(val messageId: String?, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}

/** The result of an asynchronous call; here it is already there. */
class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        listener(result)
        return this
    }
}

class FirebaseMessaging private constructor() {
    val token: Task<String> get() = Task(deviceToken)

    companion object {
        private val deviceToken = "device-" + UUID.randomUUID()
        private val instance = FirebaseMessaging()
        fun getInstance(): FirebaseMessaging = instance
    }
}
