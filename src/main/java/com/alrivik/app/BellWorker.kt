/*
 * Background WorkManager job that fetches the bell feed via Api, keeps items newer than a
 * timestamp cutoff stored in the "ctd" preferences, and posts them as notifications that open
 * MainActivity. The companion's notify builds and posts each one, first calling channel so the
 * "trades" channel exists on API 26 and above.
 */
package com.alrivik.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

/** Polls the bell feed and posts notifications for new items. */
class BellWorker(ctx: Context, p: WorkerParameters) : CoroutineWorker(ctx, p) {

    override suspend fun doWork(): Result {
        Api.init(applicationContext)
        // Logged out counts as a finished run: no fetch, and the cutoff is unchanged.
        if (!Api.loggedIn) return Result.success()
        val prefs = applicationContext.getSharedPreferences("ctd", Context.MODE_PRIVATE)
        // With no stored value, only items newer than this run count, so a first poll skips the
        // existing backlog; that cutoff is stored even when nothing is newer.
        val lastTs = prefs.getLong("bellSeenTs", System.currentTimeMillis())
        // Any fetch or parse failure returns retry without saving the cutoff, so the same items
        // are reconsidered on the next run.
        return runCatching {
            val items = Api.bell().getJSONArray("items").objects()
                .filter { it.optLong("ts") > lastTs }
                .sortedBy { it.optLong("ts") }
            // After the ascending sort, takeLast posts at most the five newest, oldest first: of 8
            // new items only the last 5 appear.
            items.takeLast(5).forEach {
                // Equal item ids give equal notification ids, so a reposted item replaces its
                // earlier notification.
                notify(applicationContext, it.optString("id").hashCode(), it.optString("text"))
            }
            // The cutoff jumps to the newest filtered item, so items beyond the posted five are
            // not offered again.
            prefs.edit().putLong("bellSeenTs", items.lastOrNull()?.optLong("ts") ?: lastTs).apply()
            Result.success()
        }.getOrElse { Result.retry() }
    }

    companion object {
        const val CH = "trades"

        fun schedule(c: Context) {
            WorkManager.getInstance(c)
                .cancelUniqueWork("bell")
        }

        fun notify(c: Context, id: Int, text: String) {
            Lang.init(c)
            channel(c)
            val pi = PendingIntent.getActivity(c, 0,
                Intent(c, MainActivity::class.java).putExtra("tab", 4),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val n = (if (Build.VERSION.SDK_INT >= 26) Notification.Builder(c, CH)
                else @Suppress("DEPRECATION") Notification.Builder(c))
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(T.notifTitle)
                .setContentText(text)
                .setStyle(Notification.BigTextStyle().bigText(text))
                .setContentIntent(pi).setAutoCancel(true).build()
            // Posting errors are swallowed, so they never turn the run into a retry.
            runCatching { c.getSystemService(NotificationManager::class.java)?.notify(id, n) }
        }

        /** Creates the "trades" channel and removes the old "bell" one. */
        fun channel(c: Context) {
            Lang.init(c)
            if (Build.VERSION.SDK_INT >= 26)
                c.getSystemService(NotificationManager::class.java)?.apply {
                    runCatching { deleteNotificationChannel("bell") }
                    createNotificationChannel(
                        NotificationChannel(CH, T.pushTitle, NotificationManager.IMPORTANCE_DEFAULT)
                    )
                }
        }
    }
}
