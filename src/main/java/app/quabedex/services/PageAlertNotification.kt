/*
 * Posts a high-priority, auto-cancelling alert for one pending page and can remove it again. show
 * looks the page up in PagePollingMgr's pending list and stops if the page is missing, already
 * expired or if notifications are disabled. On Android O and later it sets up and registers the
 * alert channel before building the notification. Tapping the notification opens MainActivity with
 * the page id, and pages with a reason get sender-only lock-screen content. Posting and cancelling
 * use the same tag and page id pair, so cancel removes exactly what show posted.
 */
package app.quabedex.services

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.MainActivity
import app.quabedex.R
import app.quabedex.findme.NotificationChannels
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object PageAlertNotification {

    private const val TAG = "PageAlertNotification"
    private const val CHANNEL_ID = "yino_page_start_denied"

    fun show(context: Context, pageId: Int) {
        // The lookup is by id, so nothing is posted for a page that was never pending or is
        // already resolved.
        val page = PagePollingMgr.pendingPages.value.find { it.id == pageId } ?: return
        val remainingSeconds = PageExpiryClock.shared.remainingSeconds(page.expiresAt)
        // Expired pages are dropped here, and the positive remainder is reused below as the
        // auto-dismiss timeout.
        if (remainingSeconds <= 0) return

        try {
            val notificationManager = NotificationManagerCompat.from(context)
            if (!notificationManager.areNotificationsEnabled()) {
                Logger.warning(
                    "Notification permission missing; cannot display background Page prompt",
                    TAG
                )
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannels
                    .create(
                        AppContextHolder.ctx.let {
                            if (it != null) StringResolver.resolve(it, "Page Alert") else "Page Alert"
                        }
                    )
                NotificationChannels.register(channel)
                // Creates the channel on the system notification manager
                notificationManager.createNotificationChannel(channel)
            }

            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("page_id", pageId)
            }
            // Using the page id as the request code keeps one PendingIntent per page, and
            // FLAG_UPDATE_CURRENT refreshes its page_id extra if that intent already exists.
            val pendingIntent = PendingIntent.getActivity(
                context,
                pageId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            builder.setSmallIcon(R.drawable.ic_yino_small)
            // Title
            builder.setContentTitle(
                AppContextHolder.ctx.let {
                    if (it != null) StringResolver.resolve(it, "Incoming Page") else "Incoming Page"
                }
            )
            // Text
            builder.setContentText(
                page.reason ?: AppContextHolder.ctx.let {
                    if (it != null) StringResolver.resolve(it, "Tap to view details") else "Tap to view details"
                }
            )
            builder.setContentIntent(pendingIntent)
            builder.setAutoCancel(true)
            builder.setOnlyAlertOnce(true)
            builder.setPriority(Notification.PRIORITY_HIGH)
            builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            // Only pages with a positive expiresAt get a timeout; for example, 45 remaining
            // seconds become 45000.
            if (page.expiresAt > 0) {
                // Timeout in milliseconds
                builder.setTimeoutAfter(remainingSeconds * 1_000L)
            }

            // The lock-screen copy is attached only when the page carries a reason; otherwise the
            // builder is posted as it is.
            val notification = builder
                .applyPageReasonPrivacy(
                    context,
                    CHANNEL_ID,
                    page.reason,
                    pageAlertPublicContent(page.fromId, page.fromNickname)
                )
                .build()
            notificationManager.notify(TAG, pageId, notification)

            // The page may have been resolved while the notification was being posted.
            val stillActive = PagePollingMgr.pendingPages.value.any { it.id == pageId }
            if (!stillActive) {
                // This uses the same tag and id as the post call, so only this page's notification
                // is removed.
                cancel(context, pageId)
            }
        } catch (error: SecurityException) {
            // Only SecurityException is caught and logged here; other failures propagate to the
            // caller.
            Logger.error("System rejected background Page notification", TAG, error)
        }
    }

    fun cancel(context: Context, pageId: Int) {
        NotificationManagerCompat.from(context).cancel(TAG, pageId)
    }
}
