/*
 * Updates the app in three steps: latest reads version JSON, download saves the APK to the cache
 * directory and checks its size and SHA-256, and install streams it into a PackageInstaller
 * session whose result comes back to MainActivity as an ACTION_STATUS intent. From API 26 on, the
 * user must allow this app as an install source, and canInstall and permissionIntent handle that
 * check. latest and download both do blocking network I/O.
 */
package com.alrivik.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.json.JSONObject

object Updater {
    const val ACTION_STATUS = "com.alrivik.app.INSTALL_STATUS"

    class Info(val code: Int, val name: String, val url: String, val size: Long, val sha256: String, val notes: String = "")

    /** Fetches remote version info. Returns null on any network/parse error. */
    fun latest(): Info? = runCatching {
        /**
         * The timestamp parameter makes every request URL unique, so caches can't serve a stale
         * version file. The updates.base system property can replace the base URL.
         */
        val c = URL(System.getProperty("updates.base", "https://updates.example") + "/media/android/version.json?t=${System.currentTimeMillis()}").openConnection() as HttpURLConnection
        c.useCaches = false; c.connectTimeout = 10_000; c.readTimeout = 15_000
        val j = JSONObject(c.inputStream.bufferedReader().use { it.readText() })
        /**
         * code and url are required, so a file missing either yields null. A missing size becomes
         * -1, meaning unknown.
         */
        Info(j.getInt("code"), j.optString("name"), j.getString("url"), j.optLong("size", -1), j.optString("sha256"), j.optString("notes"))
    }.getOrNull()

    fun canInstall(ctx: Context): Boolean =
        Build.VERSION.SDK_INT < 26 || ctx.packageManager.canRequestPackageInstalls()

    /** "Allow installs from this source" settings screen. */
    fun permissionIntent(ctx: Context): Intent =
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ctx.packageName))

    fun download(ctx: Context, info: Info, progress: (Float) -> Unit): File {
        val out = File(ctx.cacheDir, "update.apk"); out.delete()
        // Appends v=code so each version gets a distinct URL. For example, with code 42 a URL
        // already containing ?x=1 gets &v=42, and one without a query gets ?v=42.
        val sep = if (info.url.contains('?')) "&" else "?"
        val c = URL(info.url + sep + "v=${info.code}").openConnection() as HttpURLConnection
        c.useCaches = false; c.connectTimeout = 15_000; c.readTimeout = 60_000
        c.setRequestProperty("Cache-Control", "no-cache")
        if (c.responseCode != 200) throw Exception("HTTP ${c.responseCode}")
        // Prefers the advertised size and falls back to Content-Length when that size is not
        // positive. Content-Length is -1 when the server omits it, which turns off both progress
        // reports and the byte-count check.
        val total = if (info.size > 0) info.size else c.contentLengthLong
        val md = MessageDigest.getInstance("SHA-256"); var done = 0L
        // sha is computed over exactly what we save
        c.inputStream.use { inp -> out.outputStream().use { o ->
            val buf = ByteArray(65536); var r: Int
            while (inp.read(buf).also { r = it } >= 0) {
                o.write(buf, 0, r); md.update(buf, 0, r); done += r
                // For example, 32768 bytes done of 65536 reports 0.5. The value is capped at 1 in
                // case more bytes arrive than expected.
                if (total > 0) progress((done.toFloat() / total).coerceAtMost(1f))
            }
        } }
        // demand the full byte count only when a size is known
        if (total > 0 && done != total) { out.delete(); throw Exception(T.updBroken) }
        // An empty sha256 skips the hash check. Otherwise the lowercase hex digest is compared
        // with the expected value, lowercased too.
        if (info.sha256.isNotEmpty()) {
            val h = md.digest().joinToString("") { "%02x".format(it) }
            if (h != info.sha256.lowercase()) { out.delete(); throw Exception(T.updBroken) }
        }
        return out
    }

    fun install(ctx: Context, apk: File) {
        val pi = ctx.packageManager.packageInstaller
        val sid = pi.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            .apply { setAppPackageName(ctx.packageName) })
        pi.openSession(sid).use { s ->
            try {
                // Writes the whole APK as one entry and fsyncs it before commit, so the installer
                // reads a complete file.
                s.openWrite("app.apk", 0, apk.length()).use { o ->
                    apk.inputStream().use { it.copyTo(o) }; s.fsync(o)
                }
                val intent = Intent(ctx, MainActivity::class.java).setAction(ACTION_STATUS)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The session id serves as the request code, so different sessions get separate
                // PendingIntents. FLAG_MUTABLE on API 31+ lets the installer add its status extras
                // to the intent.
                s.commit(PendingIntent.getActivity(ctx, sid, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0)).intentSender)
            } catch (e: Exception) { s.abandon(); throw e }
        }
    }
}
