/*
 * Posts and withdraws the system notification for an incoming whiteboard invite. show checks that
 * notifications are enabled, registers the invite channel on Android O and later, builds an open
 * intent and a dismiss intent, and then posts a high-priority notification. Each notification is
 * keyed by a session-derived tag with id 0, so cancel with the same session id removes exactly
 * that entry.
 */
package app.quabedex.board

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.quabedex.R
import app.quabedex.services.AuthMgr
import app.quabedex.services.IncomingInviteActions
import app.quabedex.services.Logger
import channels.ChannelRegistry
import app.error.AppContextHolder
import localization.localize

internal object BoardIncomingNotification {
    private const val TAG = "BoardIncomingNotification"
    private const val CHANNEL_ID = "yino_board_invites_v3"
    /**
     * Passed to setTimeoutAfter, so the system withdraws an unanswered invite after 45 seconds.
     */
    const val INVITE_TIMEOUT_MS = 45_000L

    const val EXTRA_FROM_BOARD = "from_board"
    const val EXTRA_SESSION_ID = "session_id"

    /**
     * Used with id 0 in both notify and cancel, so there is one notification per session, and a
     * second show for the same session replaces the first.
     */
    private fun tag(sessionId: Long) = "yino-board-invite-$sessionId"

    fun cancel(context: Context, sessionId: Long) {
        val manager = NotificationManagerCompat.from(context)
        manager.cancel(tag(sessionId), 0)
    }

    /**
     * Returns true only when notify succeeds, and false when notifications are disabled, the
     * channel is set to no importance, or the system throws SecurityException.
     */
    fun show(context: Context, incoming: BoardIncomingCall): Boolean {
        val manager = NotificationManagerCompat.from(context)

        if (!manager.areNotificationsEnabled()) {
            Logger.warning(
                "Notification permission missing; cannot display Board invite",
                TAG,
            )
            return false
        }

        // ── Channel setup ─────────────────────────────────────────────────
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelRegistry.prepare()

            val channel = ChannelRegistry.createChannel(CHANNEL_ID,
                AppContextHolder.appContext
                    ?.localize("Whiteboard") ?: "Whiteboard",
            ).apply {
                description =
                    AppContextHolder.appContext
                        ?.localize("Whiteboard invite") ?: "Whiteboard invite"
            }

            ChannelRegistry.addChannel(channel)
            ChannelRegistry.notifyChannelChanged(channel)
            manager.createNotificationChannel(channel)

            // A channel the user has set to none would display nothing, so this reports failure
            // instead of posting silently.
            if (
                manager
                    .getNotificationChannel(CHANNEL_ID)
                    ?.importance == android.app.NotificationManager.IMPORTANCE_NONE
            ) return false
        }

        // ── Intent / PendingIntent ────────────────────────────────────────
        val openIntent = IncomingInviteActions.openIntent(context).apply {
            data = Uri.Builder()
                .scheme("yino-invite")
                .authority("board")
                .appendPath(AuthMgr.safeId.orEmpty())
                .appendPath(incoming.sessionId.toString())
                .build()

            // Together these flags bring an existing instance of the target activity to the front
            // and clear the activities above it, instead of stacking a new copy.
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP

            putExtra(EXTRA_FROM_BOARD, true)
            putExtra(EXTRA_SESSION_ID, incoming.sessionId)
            putExtra(
                "invite_initiator",
                incoming.fromSafeId,
            )
        }

        // The request code is always 0, but the session-specific data URI keeps PendingIntents for
        // different sessions apart, and FLAG_UPDATE_CURRENT refreshes the extras when the same
        // session is shown again.
        val contentIntent = PendingIntent.getActivity(
            context,
            0,
            openIntent,
            PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_UPDATE_CURRENT,
        )

        val dismissIntent =
            IncomingInviteActions.dismiss(
                context,
                "board",
                incoming.sessionId,
            )

        // ── Notification ──────────────────────────────────────────────────
        val notification =
            NotificationCompat.Builder(context, CHANNEL_ID)
                .apply {
                    setContentTitle(
                        AppContextHolder.appContext
                            ?.localize("Incoming whiteboard") ?: "Incoming whiteboard"
                    )

                    setContentText(incoming.fromNickname)

                    setSmallIcon(R.drawable.ic_notification_foreground)

                    setContentIntent(contentIntent)
                    // The same dismiss intent serves both swiping the notification away and
                    // pressing the Dismiss action.
                    setDeleteIntent(dismissIntent)

                    addAction(
                        0,
                        AppContextHolder.appContext
                            ?.localize("Dismiss") ?: "Dismiss",

                        dismissIntent,
                    )

                    setPriority(NotificationCompat.PRIORITY_HIGH)
                    setCategory(NotificationCompat.CATEGORY_MESSAGE)

                    // Repeated posts under the same tag update quietly without alerting again, and
                    // auto-cancel removes the notification once it is tapped.
                    setOnlyAlertOnce(true)
                    setAutoCancel(true)
                    setTimeoutAfter(INVITE_TIMEOUT_MS)
                }
                .build()

        // notify can throw SecurityException when the system refuses the post, so the exception is
        // logged and false is returned instead of propagating to the caller.
        return try {
            manager.notify(
                tag(incoming.sessionId),
                0,
                notification,
            )

            true
        } catch (e: SecurityException) {
            Logger.error(
                "System rejected Board invite notification",
                TAG,
                e,
            )
            false
        }
    }
}
