package com.alrivik.app

import android.content.Context
import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/** Remote push (FCM): registers the device token with the server and shows
 *  incoming notification messages through the bell worker. */
class PushService : FirebaseMessagingService() {

    override fun onNewToken(token: String) = register(this, token)

    override fun onMessageReceived(m: RemoteMessage) {
        // Only messages with a notification payload are shown; the id comes from the message id or body.
        val n = m.notification ?: return
        // Title and body are joined with ": ", and either one alone is shown by itself. Messages
        // with neither id nor body share one id.
        BellWorker.notify(this, (m.messageId ?: n.body ?: "").hashCode(), listOfNotNull(n.title, n.body).joinToString(": "))
    }

    companion object {
        /** Tie the device token to the account so the server can push it. */
        fun register(c: Context, token: String? = null) {
            // This can be reached from the messaging service, so Api and Lang are initialised here
            // first.
            Api.init(c); Lang.init(c)
            // The token is tied to an account, so nothing is sent while signed out.
            if (!Api.loggedIn) return
            val device = Settings.Secure.getString(c.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            if (token != null) {
                // The network call runs off the calling thread; any failure is swallowed and not
                // retried.
                Thread {
                    runCatching {
                        val body = JSONObject().put("token", token).put("device", device).put("lang", Lang.cur)
                        Api.post("/api/client/push-token", body)
                    }
                }.start()
            } else {
                // Without a token, fetch the current one and re-enter with it.
                FirebaseMessaging.getInstance().token.addOnSuccessListener { register(c, it) }
            }
        }
    }
}
