/*
 * Runs a foreground service that rings and keeps a notification up for an incoming push-to-talk
 * session. The companion's start sends an intent with the session id, owner id and ack id, but
 * only while PttSessionMgr still holds that incoming call. If the system refuses the start, it
 * shows a fallback notification instead. onStartCommand checks the intent against the current call
 * and owner again, then goes to the foreground, starts the ring and sends the ack. stop finishes
 * the service on the main thread only for a matching session, and onDestroy shows the fallback if
 * the tracked call is still pending.
 */
package app.quabedex.ptt

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.quabedex.findme.NotificationFactory
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.WsClient
import app.quabedex.services.finishForegroundAlert
import app.quabedex.services.requestAlertService

class PttIncomingService : Service() {
    private var currentSessionId: Long? = null
    private var lastStartId: Int = 0

    override fun onCreate() {
        super.onCreate()
        currentService = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        // A null intent or a missing extra gives 0L, so such an intent only matches an incoming
        // call whose id is 0.
        val sessionId = intent?.getLongExtra(EXTRA_SESSION_ID, 0L) ?: 0L
        val incoming = PttSessionMgr.incoming.value
            ?.takeIf {
                it.sessionId == sessionId &&
                    intent?.getStringExtra(EXTRA_OWNER) == AuthMgr.safeId
            }
        try {
            // startForeground runs on every start command, even a stale one, and the notification
            // prefers the call already tracked by currentSessionId over the new one.
            startForeground(
                PttIncomingNotification.NOTIFICATION_ID,
                PttIncomingNotification.build(
                    this,
                    PttSessionMgr.incoming.value
                        ?.takeIf { it.sessionId == currentSessionId } ?: incoming,
                ),
            )
            if (incoming == null) {
                // A stale intent stops the service only when nothing is tracked, so a ringing
                // session is not ended by a later invalid start.
                if (currentSessionId == null) {
                    finishForegroundAlert(startId, this::stopSelfResult) {
                        stopForeground(STOP_FOREGROUND_REMOVE)
                    }
                }
                return START_NOT_STICKY
            }
            currentSessionId = sessionId
            PttRingPlayer.startIfNeeded(this, sessionId)
            PttIncomingNotification.cancel(this, sessionId)
            Logger.info("Incoming PTT service started: session=$sessionId", TAG)
            // The ack goes out only when the notification can be shown, so the sender is not told
            // the invite was delivered while it stays hidden.
            if (PttIncomingNotification.canShow(this)) {
                intent?.getStringExtra(EXTRA_ACK)?.let { id ->
                    WsClient.send(
                        "ack",
                        mapOf("ack_id" to id),
                    )
                }
            }
        } catch (cause: RuntimeException) {
            // If promotion fails, the call still gets a plain fallback notification and the
            // service finishes with this start id.
            Logger.error("Incoming PTT foreground promotion failed", TAG, cause)
            incoming?.let { PttIncomingNotification.showFallback(this, it) }
            finishForegroundAlert(startId, this::stopSelfResult) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The identity check keeps a newer instance that has already registered from being
        // cleared.
        if (currentService === this) currentService = null
        PttSessionMgr.incoming.value
            ?.takeIf { it.sessionId == currentSessionId }
            ?.let { PttIncomingNotification.showFallback(this, it) }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun stopIfMatch(sessionId: Long?) {
        // A null sessionId stops whatever is tracked; a non-null one stops the service only for
        // that same session.
        if (sessionId != null && currentSessionId != sessionId) return
        currentSessionId = null
        finishForegroundAlert(lastStartId, this::stopSelfResult) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
    }

    companion object {
        private const val TAG = "PttIncomingService"
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_FROM_PTT = "from_ptt"
        const val EXTRA_PRESENT_ONLY = "present_invite_only"
        private const val EXTRA_OWNER = "invite_owner"
        private const val EXTRA_ACK = "invite_ack"

        /**
         * Set and cleared on the main thread; stop reads it only inside a main-thread post.
         */
        @Volatile
        private var currentService: PttIncomingService? = null
        private val mainHandler = Handler(Looper.getMainLooper())
        fun start(context: Context, sessionId: Long, ackId: String? = null) {
            val incoming = PttSessionMgr.incoming.value
                ?.takeIf { it.sessionId == sessionId } ?: return
            val intent = Intent(
                context,
                PttIncomingService::class.java,
            ).apply {
                putExtra(
                    EXTRA_SESSION_ID,
                    sessionId,
                )
                putExtra(EXTRA_OWNER, AuthMgr.safeId)
                putExtra(EXTRA_ACK, ackId)
            }
            requestAlertService({ startServiceCompat(context, intent) }) { error ->
                onStartFailed(sessionId, context, error)
            }
        }

        fun stop(
            context: Context,
            sessionId: Long? = null,
        ) {
            // The session's notification is cancelled at once, while the service itself is stopped
            // later on the main thread.
            sessionId?.let { PttIncomingNotification.cancel(context, it) }
            mainHandler.post {
                currentService?.stopIfMatch(sessionId)
            }
        }

        private fun startServiceCompat(context: Context, intent: Intent) {
            // From Android O, a background start must go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationFactory.startForegroundService(context, intent)
            } else {
                context.startService(intent)
            }
        }

        private fun onStartFailed(sessionId: Long, context: Context, error: RuntimeException) {
            Logger.error(
                "PTT background service start denied; retaining notification and push fallback",
                TAG,
                error,
            )
            PttSessionMgr.incoming.value
                ?.takeIf { it.sessionId == sessionId }
                ?.let { PttIncomingNotification.showFallback(context, it) }
        }
    }
}
