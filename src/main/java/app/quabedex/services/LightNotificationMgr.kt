/*
 * Posts and updates message notifications from push data, respecting the notification permission
 * and a per-payload vibrate flag. show posts a lock-state notification when a session and a
 * positive page id give a target, or an untracked one otherwise. preview and previewFromJob later
 * try to replace it with content through the shared NotificationPushPreview. Each call builds an
 * AndroidLightSurface and a LightNotificationPublisher, and all publishers share publishLock, so
 * reading the active notification and posting over it never interleave between calls.
 */
package app.quabedex.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.quabedex.MainActivity
import app.quabedex.R
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver

/**
 * True for "1" or any casing of "true"; null, "0", "yes" and every other value give false.
 */
internal fun notificationVibrationRequested(value: String?): Boolean =
    value == "1" || value.equals("true", ignoreCase = true)

internal object LightNotificationMgr {

    private const val TAG = "LightNotificationMgr"

    private const val SILENT_CHANNEL_ID = "yino_light_notification_v1"

    private const val VIBRATE_CHANNEL_ID = "yino_light_notification_vibrate_v1"

    private const val UNOWNED_TAG = "light"

    // Written into the notification extras by post and read back by active to tell which target
    // and state a shown notification holds.
    const val EXTRA_PREVIEW_KEY = "yino.preview.key"

    const val EXTRA_PREVIEW_STATE = "yino.preview.state"

    private val VIBRATION_PATTERN = longArrayOf(0L, 220L, 140L, 220L)

    private val SILENT_PATTERN = longArrayOf(0L)

    private val preview = NotificationPushPreview()

    // Shared by every publisher built here, so each look-up of the active notification and the
    // post that follows act as one step across threads.
    private val publishLock = Any()

    private fun canPost(context: Context): Boolean {
        // From Android 13 posting needs the runtime POST_NOTIFICATIONS grant; older versions
        // always pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            Logger.info("Notification permission missing; skipping silent notification", TAG)
            return false
        }
        return true
    }

    // The title fallback is the resolved "Notification" string, or the literal word when no app
    // context is held.
    private fun content(data: Map<String, String>, text: String?): LightNotificationContent =
        LightNotificationContent.build(
            data["from_nickname"],
            data["from_id"],
            text,
            AppContextHolder.context?.let { StringResolver.resolve(it, "Notification") }
                ?: "Notification"
        )

    internal suspend fun preview(
        context: Context,
        data: Map<String, String>,
        target: LightNotificationTarget,
        timeoutMs: Long
    ): Boolean {
        // Cheap checks come first: missing permission, or a decision that no content is due,
        // returns false without starting the timed preview run.
        if (!canPost(context)) return false
        val presenter = AndroidLightSurface(context, data)
        val publisher = LightNotificationPublisher(presenter, publishLock) { SessionPinLock.withLock(it) }
        if (!publisher.needsPreview(target)) return false
        // The state may change while preview.run waits up to timeoutMs, so publisher.preview
        // checks the active notification again under the lock and posts only while
        // resolved.stillCurrent holds; the result is whatever preview.run returns.
        return preview.run(target, data["from_id"].orEmpty(), timeoutMs) { resolved ->
            publisher.preview(target, content(data, resolved.text), resolved.stillCurrent)
        }
    }

    internal suspend fun previewFromJob(
        context: Context,
        data: Map<String, String>
    ): InviteDeliveryResult {
        // A missing session, or a page id that is absent, not a number or not above zero (for
        // example "0"), drops the job.
        val auth = AuthMgr.session ?: return InviteDeliveryResult.DROP
        val pageId = data["page_id"]?.toIntOrNull()
            ?.takeIf { it > 0 } ?: return InviteDeliveryResult.DROP
        val target = LightNotificationTarget.of(auth, pageId)
        // The preview outcome is ignored; once a target exists the job counts as HANDLED even if
        // nothing was posted.
        preview(context, data, target, 25_000L)
        return InviteDeliveryResult.HANDLED
    }

    internal fun show(
        context: Context,
        data: Map<String, String>,
        session: AuthSession? = AuthMgr.session
    ): LightNotificationTarget? {
        if (!canPost(context)) return null
        val presenter = AndroidLightSurface(context, data)
        val page = data["page_id"]?.toIntOrNull()?.takeIf { it > 0 }
        val content = content(data, null)
        val target = session?.let { auth -> page?.let { LightNotificationTarget.of(auth, it) } }
        if (target == null) {
            // Without a session and page there is no target, so the notification is not tracked.
            presenter.postUnowned(id = page ?: data.hashCode(), pageId = page, content)
            return null
        }
        // Returns the target only when push actually posted a lock-state notification, otherwise
        // null.
        return target.takeIf { LightNotificationPublisher(presenter, publishLock).push(it, content) }
    }

    internal class AndroidLightSurface(
        private val context: Context,
        data: Map<String, String>
    ) : LightNotificationSurface {
        private val manager = context.getSystemService(NotificationManager::class.java)!!
        private val vibrate = notificationVibrationRequested(data["vibrate"])
        private val channelId = if (vibrate) VIBRATE_CHANNEL_ID else SILENT_CHANNEL_ID

        /**
         * Finds the shown notification with this tag and id and reads back its key and state
         * extras; an unknown state string becomes null, and a system failure is logged and treated
         * as no notification.
         */
        override fun active(tag: String, id: Int): LightNotificationRecord? = try {
            manager.activeNotifications.firstOrNull { it.tag == tag && it.id == id }
                ?.notification?.extras?.let {
                    LightNotificationRecord(
                        key = it.getString(EXTRA_PREVIEW_KEY),
                        state = LightPreviewState.of(it.getString(EXTRA_PREVIEW_STATE))
                    )
                }
        } catch (e: RuntimeException) {
            Logger.error("Active notification lookup failed", TAG, e)
            null
        }

        override fun post(
            target: LightNotificationTarget,
            state: LightPreviewState,
            content: LightNotificationContent
        ) {
            // The launch URI set as intent data keeps PendingIntents for different targets with
            // the same page id apart, because Intent equality compares data but not extras.
            val builder = builder(content, intent(target.pageId).setData(Uri.parse(target.launchUri)), target.pageId)
            builder.addExtras(Bundle().apply {
                putString(EXTRA_PREVIEW_KEY, target.key)
                putString(EXTRA_PREVIEW_STATE, state.wire)
            })
            if (state == LightPreviewState.CONTENT) {
                // Content replaces an already shown lock notification, so it should not sound or
                // vibrate a second time.
                builder.setOnlyAlertOnce(true)
            }
            notify(target.tag, target.pageId, builder.build())
        }

        fun postUnowned(id: Int, pageId: Int?, content: LightNotificationContent) {
            // Untracked posts use one fixed tag and carry no key or state extras, so active never
            // matches them.
            notify(UNOWNED_TAG, id, builder(content, intent(pageId), id).build())
        }

        private fun builder(
            content: LightNotificationContent,
            intent: Intent,
            requestCode: Int
        ): NotificationCompat.Builder {
            ensureChannel()
            val contentIntent = PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val publicVersion = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(content.publicTitle)
                .setContentText(content.publicText)
                .build()
            return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(content.title)
                .setContentText(content.text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(content.text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPublicVersion(publicVersion)
                .setSound(null)
                .apply {
                    // Non-vibrating posts are marked silent and also get a single zero-length
                    // pattern.
                    if (vibrate) setVibrate(VIBRATION_PATTERN) else setSilent(true)
                    if (!vibrate) setVibrate(SILENT_PATTERN)
                }
        }

        private fun ensureChannel() {
            // Channels exist only from Android 8. An existing channel is left as it is, since the
            // system keeps its settings once created, which is why vibrate and silent use separate
            // ids.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                manager.getNotificationChannel(channelId) != null
            ) return
            manager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    AppContextHolder.context?.let { StringResolver.resolve(it, "Notification") } ?: "Notification",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = AppContextHolder.context?.let { StringResolver.resolve(it, "Notification") } ?: "Notification"
                    setShowBadge(true)
                    enableVibration(vibrate)
                    if (vibrate) vibrationPattern = VIBRATION_PATTERN
                    lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                    setSound(null, null)
                    enableLights(false)
                }
            )
        }

        private fun intent(pageId: Int?) =
            Intent(context, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .apply { pageId?.let { putExtra("page_id", it) } }

        private fun notify(tag: String?, id: Int, notification: Notification) {
            try {
                // A SecurityException is logged and swallowed, so callers see neither an error nor
                // a post.
                NotificationManagerCompat.from(context).notify(tag, id, notification)
            } catch (e: SecurityException) {
                Logger.error("System rejected light notification", TAG, e)
            }
        }
    }
}
