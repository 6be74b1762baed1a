package app.quabedex.services

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Declines an incoming ptt or board invite from a dismissed prompt without
 * opening the activity.
 */
class IncomingInviteActions : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Owner and session are checked before goAsync, so stale or malformed broadcasts finish at
        // once.
        val owner = intent.getStringExtra(EXTRA_OWNER) ?: return
        val sessionId = intent.getLongExtra(EXTRA_SESSION, 0L)
        // A dismissal made under another account is ignored; a missing session extra reads as 0
        // and is rejected.
        if (owner != AuthMgr.safeId || sessionId <= 0L) return

        // Every path below must reach pending.finish(), or the broadcast stays held.
        val pending = goAsync()
        // The broadcast is kept alive until the decline finishes or times out.
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()).launch {
            try {
                val completed = withTimeoutOrNull(ACTION_TIMEOUT_MS) {
                    // An unknown kind declines nothing but still counts as completed.
                    when (intent.getStringExtra(EXTRA_KIND)) {
                        "ptt" -> PttSessionMgr.declineIncoming(sessionId)
                        "board" -> BoardSessionMgr.declineIncoming(sessionId)
                    }
                    true
                }
                // Null means the 8 s timeout fired before the decline returned.
                if (completed != true) {
                    Logger.warning("Invite rejection timed out; local prompt closed", TAG)
                }
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        private const val TAG = "IncomingInviteActions"
        private const val EXTRA_KIND = "invite_kind"
        private const val EXTRA_OWNER = "invite_owner"
        private const val EXTRA_SESSION = "invite_session"
        private const val ACTION_TIMEOUT_MS = 8_000L
        const val EXTRA_INITIATOR = "invite_initiator"

        private const val ENTRY_CLASS = "app.quabedex.IncomingInviteEntry"

        /** Returns whether [intent] targets the entry activity and was created for [owner]. */
        fun isCurrentOwner(context: Context, intent: Intent, owner: String? = AuthMgr.safeId): Boolean {
            // A null or blank owner never matches, so signed-out state rejects every intent.
            if (owner.isNullOrBlank() ||
                intent.component != ComponentName(context, ENTRY_CLASS)
            ) {
                return false
            }
            val invite = intent.data ?: return false
            // The owner must be the first path segment of the data URI (yino-invite://kind/owner/id).
            return invite.scheme == "yino-invite" &&
                invite.pathSegments.firstOrNull() == owner
        }

        /** Builds an intent for the invite entry activity, with no data or extras. */
        fun openIntent(context: Context): Intent =
            Intent().setComponent(ComponentName(context, ENTRY_CLASS))

        /** Builds the intent that opens the page alert for [pageId]. */
        fun alertIntent(context: Context, pageId: Int): Intent =
            openIntent(context).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The data URI makes intents for different pages distinct when intents are
                // compared.
                data = Uri.Builder()
                    .scheme("yino-invite").authority("page-alert")
                    .appendPath(AuthMgr.safeId ?: "")
                    .appendPath(pageId.toString())
                    .build()
                putExtra("from_alert", true)
                putExtra("page_id", pageId)
            }

        fun dismiss(context: Context, kind: String, sessionId: Long): PendingIntent {
            // The dismissal can fire after the user returns and changes accounts.
            val intent = Intent(context, IncomingInviteActions::class.java).apply {
                // Request code is always 0, so this per-kind, per-owner, per-session URI is what
                // keeps each PendingIntent separate; without it FLAG_UPDATE_CURRENT would
                // overwrite the extras of another prompt.
                data = Uri.Builder()
                    .scheme("yino-invite").authority(kind)
                    .appendPath(AuthMgr.safeId ?: "").appendPath(sessionId.toString()).build()
                putExtra(EXTRA_KIND, kind)
                // Checked against the current account when the broadcast arrives.
                putExtra(EXTRA_OWNER, AuthMgr.safeId)
                putExtra(EXTRA_SESSION, sessionId)
            }
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }
    }
}
