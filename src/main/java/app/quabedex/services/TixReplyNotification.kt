/*
 * Turns ticket-reply push data into a system notification, and turns a tap on that notification
 * back into an open request. receive() records the ticket as unread and posts the notification
 * with tag TAG plus the UUID. open() reads the extras that receive() set, publishes a
 * TixOpenRequest on pending and cancels that same notification. The UI collects pending and calls
 * clear() once it has handled the request.
 */
package app.quabedex.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.quabedex.MainActivity
import app.quabedex.R
import app.quabedex.findme.NotificationChannels
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver

/** Validates, shows and opens ticket reply pushes. */
internal object TixReplyNotification {
    const val ACTION = "ticket_replied"

    private const val CHANNEL = "yino_ticket_replies_v1"
    private const val TAG = "yino-ticket-"

    private val _pending = MutableStateFlow<TixOpenRequest?>(null)
    /**
     * Holds at most one request, so a newer tap replaces one that has not been handled yet.
     */
    val pending = _pending.asStateFlow()

    fun clear() {
        _pending.value = null
    }

    fun open(context: Context, intent: Intent?) {
        if (intent?.getStringExtra("action") != ACTION) return
        // A push whose app and ticket fields give no UUID is ignored and leaves the intent
        // untouched.
        val uuid = tixPushUUID(intent.getStringExtra("app"), intent.getStringExtra("ticket_uuid")) ?: return
        // Removing the extras means a second call with the same intent fails the action check, so
        // the ticket is not opened twice.
        intent.removeExtra("action")
        intent.removeExtra("ticket_uuid")
        _pending.value = TixOpenRequest(uuid)
        // Uses the same tag and id 0 as the notify call in receive(), so it dismisses exactly this
        // ticket's notification.
        context.getSystemService(NotificationManager::class.java)?.cancel(TAG + uuid, 0)
    }

    fun receive(context: Context, data: Map<String, String>) {
        val uuid = tixPushUUID(data["app"], data["ticket_uuid"]) ?: return
        // The unread mark is recorded before the permission check, so the reply still shows in the
        // list when notifications are off.
        TixUnread.shared.notified(uuid)
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) {
            Logger.warning("Notification permission missing; feedback replies remain available in the list", "TixReplyNotification")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannels.createChannel(
                AppContextHolder.context?.let { StringResolver.resolve(it, "Feedback") } ?: "Feedback",
            )
            NotificationChannels.configure(channel)
            manager.createNotificationChannel(channel)
        }
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // A data URI per ticket keeps intents for different tickets unequal, so with request
            // code 0 and FLAG_UPDATE_CURRENT one ticket's PendingIntent does not overwrite
            // another's extras.
            this.data = Uri.Builder().scheme("yino-tix").authority("reply").appendPath(uuid).build()
            // These extras are exactly what open() checks and strips.
            putExtra("action", ACTION)
            putExtra("app", "Yino")
            putExtra("ticket_uuid", uuid)
        }
        val pending = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        try {
            manager.notify(
                TAG + uuid,
                0,
                NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(
                        AppContextHolder.context?.let { StringResolver.resolve(it, "Feedback reply") } ?: "Feedback reply",
                    )
                    .setContentText(
                        AppContextHolder.context?.let { StringResolver.resolve(it, "Your feedback has a new reply.") }
                            ?: "Your feedback has a new reply.",
                    )
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .build(),
            )
        } catch (error: SecurityException) {
            Logger.error("System rejected feedback reply notification", "TixReplyNotification", error)
        }
    }
}
