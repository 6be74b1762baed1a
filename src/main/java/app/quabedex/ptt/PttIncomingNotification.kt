/*
 * Shows, builds and cancels the notification that announces an incoming push-to-talk invite.
 * showFallback checks canShow, then posts build's result under a per-session tag with the shared
 * NOTIFICATION_ID, and cancel removes it by the same tag and id pair. On Android O and later,
 * build registers the ringing channel first. It then fills in either a generic placeholder or the
 * session's sender, intents and Dismiss action.
 */
package app.quabedex.ptt

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.quabedex.R
import app.quabedex.findme.NotificationFactory
import app.quabedex.services.AuthMgr
import app.quabedex.services.IncomingInviteActions
import app.quabedex.services.Logger
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.pages.senderLabel
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver

@Suppress("DEPRECATION")
object PttIncomingNotification {
    private const val CHANNEL_ID = "yino_ptt_channel_v2"
    /**
     * All sessions share this id; the tag from tag() tells them apart, so several invites can show
     * at once and be cancelled separately.
     */
    const val NOTIFICATION_ID = 2001

    /**
     * Session 42 gives yino-ptt-invite-42.
     */
    private fun tag(sessionId: Long): String = "yino-ptt-invite-$sessionId"

    /**
     * Returns false when the app's notifications are off, or on Android O and later when
     * CHANNEL_ID is set to IMPORTANCE_NONE; a null result from manager.b(CHANNEL_ID) still yields
     * true.
     */
    fun canShow(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.getNotificationChannel(CHANNEL_ID)?.let {
                if (it.importance == NotificationManager.IMPORTANCE_NONE) return false
            }
        }
        return true
    }

    fun showFallback(context: Context, incoming: PttIncomingCall) {
        if (!PttIncomingNotification.canShow(context)) {
            Logger.warning("Notification permission missing; cannot display incoming PTT", "PttIncomingNotification")
            return
        }
        // Only SecurityException is caught and logged, and nothing is posted in that case; other
        // failures from build or posting propagate to the caller.
        try {
            NotificationManagerCompat.from(context)
                .notify(PttIncomingNotification.tag(incoming.sessionId), NOTIFICATION_ID, PttIncomingNotification.build(context, incoming))
        } catch (error: SecurityException) {
            Logger.error("System rejected incoming PTT notification", "PttIncomingNotification", error)
        }
    }

    fun cancel(context: Context, sessionId: Long) {
        NotificationManagerCompat.from(context).cancel(tag(sessionId), NOTIFICATION_ID)
    }

    /**
     * A null incoming yields a generic ongoing notification that carries
     * IncomingInviteActions.openIntent without any session data.
     */
    fun build(context: Context, incoming: PttIncomingCall?): Notification {
        val manager = NotificationManagerCompat.from(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Texts are localized only when an app context is available.
            val channel = NotificationFactory.createPttChannel(
                AppContextHolder.context.let { if (it == null) "PTT" else StringResolver.resolve(it, "PTT") }
            )
            channel.description = AppContextHolder.context.let {
                if (it != null) StringResolver.resolve(it, "PTT incoming call") else "PTT incoming call"
            }
            NotificationFactory.enableVibration(channel)
            NotificationFactory.showBadge(channel)
            // The channel plays the bundled ptt_melody resource with ringtone usage attributes.
            channel.setSound(
                Uri.parse("android.resource://${context.packageName}/${R.raw.ptt_melody}"),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            manager.createNotificationChannel(channel)
        }

        if (incoming == null) {
            return NotificationCompat.Builder(context, CHANNEL_ID).apply {
                setSmallIcon(R.drawable.ic_call)
                setContentTitle(AppContextHolder.context.let { if (it != null) StringResolver.resolve(it, "PTT") else "PTT" })
                setContentText(
                    AppContextHolder.context.let {
                        if (it != null) StringResolver.resolve(it, "Tap to view details") else "Tap to view details"
                    }
                )
                setContentIntent(PendingIntent.getActivity(context, 0, IncomingInviteActions.openIntent(context), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                setSilent(true)
                setOnlyAlertOnce(true)
                setOngoing(true)
            }.build()
        }

        val openIntent = IncomingInviteActions.openIntent(context).apply {
            data = Uri.Builder()
                .scheme("yino-invite")
                .authority("ptt")
                .appendPath(AuthMgr.safeId.orEmpty())
                .appendPath(incoming.sessionId.toString())
                .build()
            // If the target activity is already in the task, the activities above it are cleared
            // and that instance receives this intent instead of a new one being created.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("from_ptt", true)
            putExtra("session_id", incoming.sessionId)
            putExtra("invite_initiator", incoming.fromSafeId)
        }
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val fullScreenIntent = PendingIntent.getActivity(context, 0, openIntent, pendingFlags)
        // PendingIntent matching ignores extras, so this copy, which differs only by
        // present_invite_only, needs request code 1 to avoid replacing fullScreenIntent.
        val bannerIntent = PendingIntent.getActivity(
            context,
            1,
            Intent(openIntent).putExtra("present_invite_only", true),
            pendingFlags
        )
        return NotificationCompat.Builder(context, CHANNEL_ID).apply {
            setSmallIcon(R.drawable.ic_call)
            setContentTitle(
                AppContextHolder.context.let { if (it != null) StringResolver.resolve(it, "Incoming PTT") else "Incoming PTT" }
            )
            // The label uses the sender's safe id, the payload nickname, a localized Unknown
            // fallback and a snapshot of the contacts taken now, so later contact edits do not
            // change a posted notification.
            setContentText(
                senderLabel(
                    incoming.fromSafeId,
                    incoming.payloadNickname,
                    AppContextHolder.context.let { if (it != null) StringResolver.resolve(it, "Unknown") else "Unknown" },
                    ContactsViewModel.shared.contacts.value
                )
            )
            setContentIntent(fullScreenIntent)
            setFullScreenIntent(bannerIntent, true)
            // Icon 0 and the localized Dismiss label are paired with IncomingInviteActions.dismiss
            // for kind ptt and this session id.
            addAction(
                0,
                AppContextHolder.context.let { if (it != null) StringResolver.resolve(it, "Dismiss") else "Dismiss" },
                IncomingInviteActions.dismiss(
                    context,
                    "ptt",
                    incoming.sessionId
                )
            )
            // Priority only matters before Android O, where channels do not exist.
            setPriority(Notification.PRIORITY_HIGH)
            setCategory(Notification.CATEGORY_CALL)
            // FLAG_ONLY_ALERT_ONCE keeps a repost under the same tag and id silent, so refreshing
            // an invite does not replay the melody.
            setOnlyAlertOnce(true)
            setTimeoutAfter(45_000L)
            setOngoing(true)
        }.build()
    }
}
