/*
 * Foreground service (type location) that publishes the owner's location while a ping waits for
 * an answer or a viewer watches. Each start carries the generation of LocationMgr's publish
 * request, so only the latest request starts or finishes it. LocationPublishLifecycle orders the
 * start: promote to foreground, check the grant, then publish rounds until no watcher is left.
 */
package app.quabedex.findme

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.quabedex.R
import app.quabedex.services.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocationPublishService : Service() {
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private var publishing: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without the extra, gives generation -1, which then goes to finish
        // or shouldStart like any other value.
        val generation = intent?.getLongExtra(EXTRA_GENERATION, -1L) ?: -1L
        if (intent?.action == ACTION_STOP) {
            // The service stops only when finish accepts this generation. Otherwise the stop
            // intent is ignored and any running loop continues.
            if (LocationMgr.publishRequests.finish(generation)) stopPublishing(startId)
            // Not sticky: after the system kills the process the service is not recreated.
            // Publishing comes back only through a new start from LocationMgr.
            return START_NOT_STICKY
        }
        // The lifecycle gets the start id and whether shouldStart accepts this generation. Denied
        // permission is handed to LocationMgr.onPermissionMissing, which sets the banner
        // requirement and reports the queued pings as failed.
        LocationPublishLifecycle(
            promote = { startForegroundNotification() },
            hasPermission = { LocationOneShot.canAccessNow(this) },
            start = { startPublishing(generation, startId) },
            stop = { publishing?.cancel() },
            finish = { completeServiceFinish(generation, it) },
            onForegroundFailure = { Logger.error("Location publishing could not start in foreground", TAG, it) },
            onPermissionDenied = {
                Logger.warning("Location permission missing; not publishing", TAG)
                LocationMgr.onPermissionMissing()
            },
        ).dispatch(startId, LocationMgr.publishRequests.shouldStart(generation))
        return START_NOT_STICKY
    }

    private fun startForegroundNotification() {
        // Notification channels exist only from API 26, so older devices post the notification
        // without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationFactory.createLocationChannel(getString(R.string.findme_publishing_channel)),
            )
        }
        val notification = NotificationCompat.Builder(this, LOCATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(getString(R.string.findme_publishing_title))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
        // The location service type exists only from API 29; older releases pass 0.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
    }

    private fun startPublishing(generation: Long, startId: Int) {
        // Cancelling the previous loop first keeps a repeated start from running two publishing
        // loops at once.
        publishing?.cancel()
        publishing = scope.launch {
            // publishOnce returns whether watchers remain. A ping with no watcher therefore gets
            // one round and then the loop ends, while a watcher gets a round every 15 seconds.
            while (LocationMgr.publishOnce(this@LocationPublishService)) delay(PUBLISH_INTERVAL_MS)
            completeServiceFinish(generation, startId)
        }
    }

    private fun completeServiceFinish(generation: Long, startId: Int) {
        // The result of finish is not checked on this path; stopPublishing follows in every case.
        LocationMgr.publishRequests.finish(generation)
        stopPublishing(startId)
    }

    private fun stopPublishing(startId: Int) {
        publishing?.cancel()
        publishing = null
        // stopSelf(startId) stops the service only if startId is the latest start it received.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf(startId)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "LocationPublishService"
        private const val ACTION_STOP = "app.quabedex.findme.STOP_PUBLISHING"
        private const val EXTRA_GENERATION = "publish_generation"
        private const val LOCATION_CHANNEL_ID = "yino_location_channel"
        private const val NOTIFICATION_ID = 2002
        private const val PUBLISH_INTERVAL_MS = 15_000L

        fun start(context: Context, generation: Long) {
            startServiceCompat(
                context,
                Intent(context, LocationPublishService::class.java).putExtra(EXTRA_GENERATION, generation),
            )
        }

        fun startServiceCompat(context: Context, intent: Intent) {
            try {
                // From API 26 this requires startForeground to be called soon after; the promote
                // step does that. A refused start is logged and is not retried.
                ContextCompat.startForegroundService(context, intent)
            } catch (e: RuntimeException) {
                Logger.error("Location publishing service refused to start", TAG, e)
            }
        }

        fun sendStopIntent(context: Context, generation: Long) {
            try {
                // A plain startService is used for stopping. From the background this may throw,
                // and the exception is logged here.
                context.startService(
                    Intent(context, LocationPublishService::class.java)
                        .setAction(ACTION_STOP)
                        .putExtra(EXTRA_GENERATION, generation),
                )
            } catch (e: RuntimeException) {
                Logger.error("Location publishing service refused to stop", TAG, e)
            }
        }
    }
}
