/*
 * Runs the incoming-page alert as a foreground service. The companion start sends a start intent
 * and the companion stop posts a stop to the main thread. onStartCommand picks the page to show,
 * posts an ongoing alarm notification with a full-screen intent, wakes the screen and hands the
 * alert to PageAlertMgr. An AlertServiceBinding holds the one page id this service started for. A
 * stop for that id releases the WakeLock and finishes with the last start id; it can come from the
 * Stop action, the companion stop, or observeAlertStops seeing PageAlertMgr.currPageId leave that
 * id. currentService is the static handle the companion stop uses to reach the running instance.
 */
package app.quabedex.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import app.quabedex.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver

/**
 * Android 前台服务（Service）- Yino 报警功能
 *
 * - 以前台通知（含全屏 Intent）显示来电报警
 * - 屏幕关闭时获取 WakeLock 唤醒屏幕，并启动全屏报警界面
 * - 通过 PageAlertMgr 启动/停止报警
 */
class AlertService : Service() {

    /**
     * Lifecycle callbacks and the stop posts all run on the main thread, so the observer launched
     * here touches the binding from that same thread. onDestroy cancels the scope, which ends the
     * observer together with the service.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    companion object {
        private const val TAG = "AlertService"
        private const val CHANNEL_ID = "yino_alert_channel"
        private const val NOTIFICATION_ID = 1001
        private const val ACTION_START = "app.quabedex.action.START_ALERT"
        private const val ACTION_STOP = "app.quabedex.action.STOP_ALERT"
        const val EXTRA_PAGE_ID = "page_id"
        const val EXTRA_FROM_ALERT = "from_alert"
        private const val EXTRA_ACK_ID = "ack_id"

        // WakeLock 超时时间（10秒）
        private const val WAKELOCK_TIMEOUT_MS = 10000L
        // Used by stop so its work is serialised with onStartCommand and the observer, which also
        // change the binding.
        private val mainHandler = Handler(Looper.getMainLooper())
        // Set in onCreate and cleared in onDestroy only by the instance that set it. While it is
        // null, stop() only reaches PageAlertMgr.
        @Volatile private var currentService: AlertService? = null

        /**
         * Start the alert service
         *
         * @param context Android context
         * @param pageId Page ID
         * @param ackId ACK ID sent over WebSocket once the alert has started; may be null.
         */
        fun start(context: Context, pageId: Int, ackId: String? = null) {
            // With a null ackId, getStringExtra later reads null, so no ack is sent.
            val intent = Intent(context, AlertService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_PAGE_ID, pageId)
                putExtra(EXTRA_ACK_ID, ackId)
            }

            // If the system refuses the start with IllegalStateException or SecurityException, a
            // plain PageAlertNotification for the page is shown instead.
            requestAlertService(
                startService = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                },
                onDenied = { e ->
                    Logger.error("Background alert service start denied; retaining notification and push fallback", TAG, e)
                    PageAlertNotification.show(context, pageId)
                }
            )
        }

        /**
         * Stop the alert service
         */
        fun stop(pageId: Int) {
            mainHandler.post {
                // Always stop state machine, even if service instance is temporarily unavailable.
                PageAlertMgr.stopAlertIfMatch(pageId)
                // This finishes the service only when the binding holds the same page id. A stop
                // for any other page leaves the service running.
                currentService?._stopIfMatch(pageId)
            }
        }
    }

    // Track the pageId of the currently running service binding (without inspecting PageAlertMgr state).
    private val binding = AlertServiceBinding { pageId ->
        PageAlertMgr.stopAlertIfMatch(pageId)
        // Runs only after the binding has matched and cleared its id, so it runs once per bound
        // page. Finishing with lastStartId fails in stopSelfResult if a newer start id has
        // arrived.
        _releaseWakeLock()
        _finish(lastStartId)
    }

    private fun _stopIfMatch(pageId: Int) {
        binding.stop(pageId)
    }

    /**
     * Updated on every onStartCommand, so finishes triggered outside it use the latest id that
     * stopSelfResult checks against.
     */
    private var lastStartId: Int = 0

    // WakeLock 用于在屏幕锁定时启动 Activity
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * The request codes 0, 1 and 2 keep the three PendingIntents apart, so FLAG_UPDATE_CURRENT
     * only refreshes each one's own extras.
     */
    private fun _createNotification(reason: String?, pageId: Int?, content: LightNotificationContent): Notification {
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val alertPendingIntent = PendingIntent.getActivity(
            this,
            2,
            IncomingInviteActions.alertIntent(this, pageId ?: -1),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 通知上的"停止"按钮
        val stopIntent = Intent(this, AlertService::class.java).apply {
            action = ACTION_STOP
            // A null page becomes -1. The binding only ever holds ids above zero, so a Stop press
            // carrying -1 matches nothing.
            putExtra(EXTRA_PAGE_ID, pageId ?: -1)
        }
        val stopPendingIntent = PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Each label is resolved through StringResolver when AppContextHolder has a context;
        // otherwise the English literal is used. A non-null reason replaces the default text.
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(AppContextHolder.context?.let { StringResolver.resolve(it, "Incoming Page") } ?: "Incoming Page")
            .setContentText(reason ?: (AppContextHolder.context?.let { StringResolver.resolve(it, "Tap to view details") } ?: "Tap to view details"))
            .setSmallIcon(app.quabedex.R.drawable.ic_notification_alert)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(alertPendingIntent, true)
            .addAction(0, AppContextHolder.context?.let { StringResolver.resolve(it, "Stop") } ?: "Stop", stopPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true)  // 持续显示通知
            .setCategory(NotificationCompat.CATEGORY_ALARM)

        return builder.applyPageReasonPrivacy(
            this,
            CHANNEL_ID,
            reason,
            content
        ).build()
    }

    /**
     * Called from onCreate on every service creation, and only on Android O and later, where
     * notifications need a channel.
     */
    private fun _createNotificationChannel() {
        // Android O+ 需要创建通知频道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                AppContextHolder.context?.let { StringResolver.resolve(it, "Page Alert") } ?: "Page Alert",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = AppContextHolder.context?.let { StringResolver.resolve(it, "Alert notification for incoming pages") }
                    ?: "Alert notification for incoming pages"
                // The channel is silent and does not vibrate, but it still shows lights, is
                // visible on the lockscreen and bypasses Do Not Disturb.
                setSound(null, null)
                enableVibration(false)
                enableLights(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setBypassDnd(true)
            }

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null  // 不支持绑定
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that a companion stop arriving right after creation reaches this instance.
        currentService = this
        _createNotificationChannel()

        // 当前报警页变化时，结束上一条报警页对应的服务绑定
        scope.launch {
            // Sends the previous id whenever currPageId changes. For example, a change from 5 to 7
            // calls _stopIfMatch(5), which finishes the service only if the binding holds 5.
            observeAlertStops(PageAlertMgr.currPageId) { pageId ->
                _stopIfMatch(pageId)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        // A restart with a null intent, or an intent without the extra, gives -1.
        val incomingPageId = intent?.getIntExtra(EXTRA_PAGE_ID, -1) ?: -1
        // Fallback when the incoming page is not alertable: the alert PageAlertMgr is showing,
        // otherwise the page this service is bound to.
        val expectedPageId = PageAlertMgr.currPageId.value ?: getCurrentPageId()
        val pendingPage = PagePollingMgr.pendingPages.value.find { it.id == incomingPageId }
        // Takes the expiry from the live pending page, or else from a matching visible blocked
        // page. Null means the incoming page cannot alert.
        val startExpiresAt = alertableExpiresAt(incomingPageId, pendingPage?.expiresAt, IncomingPageBlocks.blocked.value)
        // Example: if incoming page 12 still has 30 seconds left, 12 is shown. If page 12 has
        // expired while alert 9 is current, the notification keeps showing 9.
        val resolvedPageId = if (
            startExpiresAt != null &&
            PageExpiryClock.shared.remainingSeconds(startExpiresAt) > 0
        ) {
            incomingPageId
        } else {
            expectedPageId
        }
        val resolvedPage = PagePollingMgr.pendingPages.value.find { it.id == resolvedPageId }
        // 获取页面的 reason 用于显示
        val reason = resolvedPage?.reason

        val fromId = resolvedPage?.fromId
        val fromNickname = resolvedPage?.fromNickname
        val privacyContent = pageAlertPublicContent(fromId, fromNickname)

        // 必须为所有 startForegroundService 请求调用 startForeground
        try {
            // Must run on every start because the start may have come from startForegroundService.
            // If it fails, a plain notification is shown only when the incoming page is pending,
            // and this start is finished.
            startForeground(NOTIFICATION_ID, _createNotification(reason, resolvedPageId, privacyContent))
        } catch (e: RuntimeException) {
            // 无法进入前台时，改为发送普通报警通知
            Logger.error("Failed to start foreground service", TAG, e)
            pendingPage?.let { PageAlertNotification.show(this, it.id) }

            _finish(startId)
            return START_NOT_STICKY
        }

        return when (intent?.action) {
            ACTION_START -> {
                val pageId = intent!!.getIntExtra(EXTRA_PAGE_ID, -1)
                // Ids of zero or below are rejected, including the -1 default.
                if (pageId > 0) {
                    Logger.info("Starting alert service: pageId=$pageId", TAG)
                    // 只为未过期的页面启动报警
                    if (startExpiresAt != null && PageExpiryClock.shared.remainingSeconds(startExpiresAt) > 0) {
                        // 确保在屏幕锁定时也能启动全屏界面
                        _wakeScreenAndLaunch(pageId)

                        Logger.info("Calling PageAlertMgr.startAlert", TAG)
                        // The binding records pageId before startAlert runs, so a stop arriving
                        // from the observer during the start already matches it.
                        binding.start(pageId) {
                            PageAlertMgr.startAlert(pageId, startExpiresAt)
                        }

                        // 报警未成为当前报警页时，结束本次绑定
                        if (PageAlertMgr.currPageId.value != pageId) {
                            binding.stop(pageId)
                        } else {
                            // The foreground notification now covers this page, so its separate plain
                            // notification is removed.
                            PageAlertNotification.cancel(this, pageId)
                        }

                        // The ack is sent only when this page actually became the current alert.
                        if (PageAlertMgr.currPageId.value == pageId) {
                            intent.getStringExtra(EXTRA_ACK_ID)?.let { ackId ->
                                WsClient.send("ack", mapOf("ack_id" to ackId))
                            }
                        }
                    } else if (PageAlertMgr.currPageId.value == null) {
                        _finish(startId)
                    }
                } else {
                    Logger.warning("Failed to start alert service: invalid pageId=$pageId", TAG)
                    if (PageAlertMgr.currPageId.value == null) {
                        _finish(startId)
                    }
                }
                START_NOT_STICKY
            }
            ACTION_STOP -> {
                Logger.info("Stopping alert service", TAG)
                // A missing extra gives -1, which matches no binding, so nothing stops.
                _stopIfMatch(intent!!.getIntExtra(EXTRA_PAGE_ID, -1))
                START_NOT_STICKY
            }
            else -> {
                // 没有正在进行的报警时结束服务
                if (PageAlertMgr.currPageId.value == null) {
                    _finish(startId)
                }
                START_NOT_STICKY
            }
        }
    }

    /**
     * 在屏幕锁定时唤醒屏幕并启动 Activity
     *
     * 1. 屏幕关闭时使用 WakeLock 唤醒屏幕
     * 2. 启动全屏报警 Activity
     */
    private fun _wakeScreenAndLaunch(pageId: Int) {
        try {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

            // The WakeLock is taken only when the screen is off, and any earlier lock is released
            // first so only one is ever held.
            if (!powerManager.isInteractive) {
                Logger.info("Screen off; acquiring WakeLock", TAG)
                _releaseWakeLock()
                // ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE keeps it lit briefly
                // after release, and the timeout releases the lock after 10 seconds even if
                // nothing else does.
                wakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or
                    PowerManager.ON_AFTER_RELEASE,
                    "yino:alert"
                ).apply {
                    acquire(WAKELOCK_TIMEOUT_MS)
                }
            }

            val intent = IncomingInviteActions.alertIntent(this, pageId)
            // Launched whether or not the screen was off. Any failure is only logged, and the
            // notification's full-screen intent is still in place.
            startActivity(intent)
            Logger.info("Full-screen alert Activity started", TAG)
        } catch (e: Exception) {
            Logger.error("Failed to wake screen or start Activity", TAG, e)
        }
    }

    /**
     * 释放 WakeLock
     */
    private fun _releaseWakeLock() {
        // The timeout may already have released the lock, and releasing a reference-counted lock
        // that is not held throws, hence the isHeld check.
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
                Logger.info("WakeLock released", TAG)
            }
        }
        wakeLock = null
    }

    /**
     * Stops the service for the given start id and, if that succeeded, removes the foreground notification.
     */
    private fun _finish(startId: Int) {
        // stopSelfResult returns false when a newer start id exists. In that case the foreground
        // notification stays for the newer request.
        finishForegroundAlert(
            startId = startId,
            stopSelfResult = { id -> stopSelfResult(id) },
            removeForeground = { stopForeground(STOP_FOREGROUND_REMOVE) }
        )
    }

    override fun onDestroy() {
        Logger.info("AlertService onDestroy", TAG)
        // A newer instance may already have replaced the handle, so it is cleared only if it still
        // points to this one.
        val service = currentService
        if (service === this) {
            currentService = null
        }
        scope.cancel()
        _releaseWakeLock()
        super.onDestroy()

        // A page id is still bound only when the service is destroyed without a matching stop, so
        // PageAlertMgr is told to stop that page.
        getCurrentPageId()?.let {
            PageAlertMgr.stopAlertIfMatch(it)
        }
    }

    /**
     * Null before any start and after a matching stop or clear.
     */
    private fun getCurrentPageId(): Int? = binding.pageId

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Called when the app is removed from recent tasks (swiped away)
        Logger.info("AlertService onTaskRemoved - App closed by user", TAG)

        super.onTaskRemoved(rootIntent)

        // Stop alert playback as well and stop the service.
        binding.clear()
        // The binding was cleared just above, so onDestroy finds no bound page. forceStop ends
        // whatever alert is running, regardless of its page.
        PageAlertMgr.forceStop()
        _releaseWakeLock()
        _finish(lastStartId)
    }
}
