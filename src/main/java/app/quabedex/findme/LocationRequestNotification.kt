/*
 * Posts and prunes heads-up notifications that ask the signed-in owner to approve a viewer's
 * location request. show checks that the request has not expired, that an owner id exists, and
 * that notifications and the channel are enabled. It then builds an intent that opens the invite
 * screen for this owner and request, and posts the notification under a tag made from the request
 * id. retain later walks the active notifications and cancels every prefixed tag whose parsed id
 * is not in the caller's set, so the two methods share only the tag format.
 */
package app.quabedex.findme

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.quabedex.R
import app.quabedex.services.AuthMgr
import app.quabedex.services.IncomingInviteActions
import app.quabedex.services.Logger
import app.quabedex.contacts.ContactsViewModel
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Heads-up notification asking the owner to approve a location viewing request.
 *
 * Tags are per request so cancelling one cannot erase another.
 */
object LocationRequestNotification {
    /** Intent extra carrying the request id. */
    const val EXTRA_REQUEST_ID = "location_request_id"

    private const val CHANNEL_ID = "yino_location_requests_v1"
    private const val TAG_PREFIX = "yino-location-request-"

    /**
     * Cancels request notifications whose id is not in [ids];
     * tags with this prefix but without a readable id are cancelled as well.
     */
    fun retain(context: Context, ids: Set<Long>) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        nm.activeNotifications.forEach { sbn ->
            val tag = sbn.tag ?: return@forEach
            if (!tag.startsWith(TAG_PREFIX)) return@forEach
            // Example: tag yino-location-request-42 yields 42, while a tag whose suffix is not a
            // number yields null.
            val id = tag.removePrefix(TAG_PREFIX).toLongOrNull()
            if (id in ids) return@forEach
            nm.cancel(tag, sbn.id)
        }
    }

    fun show(context: Context, request: LocationViewRequest): Boolean {
        // expiresAt is in seconds, so a request expiring 30 s from now gives 30000 ms; an already
        // expired request gives zero or less and is not shown.
        val ttlMillis = request.expiresAt * 1000L - System.currentTimeMillis()
        if (ttlMillis <= 0) return false
        val ownerId = AuthMgr.safeId ?: return false

        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) {
            Logger.warning("Notification permission missing; cannot display location approval", "LocationRequestNotification")
            return false
        }

        // Notification channels exist only on Android 8+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val label = AppContextHolder.context?.let { StringResolver.localize(it, "Location sharing") }
                ?: "Location sharing"
            val channel = NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_HIGH).apply {
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            notificationManager.createNotificationChannel(channel)
            val registered = notificationManager.getNotificationChannel(CHANNEL_ID)
            // A channel the user has turned off reports IMPORTANCE_NONE, and posting to it would
            // show nothing, so failure is reported instead.
            if (registered?.importance == NotificationManager.IMPORTANCE_NONE) {
                return false
            }
        }

        val openIntent = IncomingInviteActions.openIntent(context).apply {
            // The data URI carries the owner and request id, so intents for different requests are
            // not equal and each gets its own PendingIntent even though all use request code 0.
            data = Uri.Builder()
                .scheme("yino-invite")
                .authority("location")
                .appendPath(ownerId)
                .appendPath(request.id.toString())
                .build()
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EXTRA_REQUEST_ID, request.id)
        }
        val reviewIntent = PendingIntent.getActivity(
            context,
            0,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val viewerName = viewerName(
            request,
            ContactsViewModel.instance.contacts.value,
            AppContextHolder.context?.let { StringResolver.localize(it, "Unknown") } ?: "Unknown",
        )
        val actionable =
            if (request.kind == "ping") "wants to view your current location"
            else "wants to view your live location"
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        builder.setSmallIcon(R.drawable.notification_icon)
        builder.setContentTitle(viewerName)
        builder.setContentText(AppContextHolder.context?.let { StringResolver.localize(it, actionable) } ?: actionable)
        builder.setContentIntent(reviewIntent)
        builder.setCategory(Notification.CATEGORY_MESSAGE)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        builder.setOnlyAlertOnce(true)
        builder.setAutoCancel(true)
        // The system removes the notification once the request expires
        builder.setTimeoutAfter(ttlMillis)
        val notification = builder.build()

        return try {
            // The tag plus the fixed id 0 identifies the notification, so a later show for the
            // same request replaces it rather than stacking.
            notificationManager.notify("$TAG_PREFIX${request.id}", 0, notification)
            Logger.info(
                "Location approval notification displayed: request=${request.id}",
                "LocationRequestNotification",
            )
            true
        } catch (exception: SecurityException) {
            Logger.error("System rejected location approval notification", "LocationRequestNotification", exception)
            false
        }
    }
}
