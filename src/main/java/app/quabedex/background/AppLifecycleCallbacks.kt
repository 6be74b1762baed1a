package app.quabedex.background

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import app.quabedex.YinoApplication
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.services.AuthMgr
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.WsClient

import app.quabedex.contacts.ContactsViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.messaging.MessagingAnalytics

import java.util.ArrayDeque

/**
 * Log tag shared by every notification-tracking message in this class.
 */
private const val FCM_TAG = "FirebaseMessaging"

/**
 * Activity lifecycle callbacks with two modes:
 * mode 0 tracks the foreground state of the [YinoApplication],
 * mode 1 tracks the notification intents of created activities.
 */
class AppLifecycleCallbacks private constructor(
    private val mode: Int,
    private val target: Any
) : Application.ActivityLifecycleCallbacks {

    /**
     * Mode 0 is set only here, which is why the resume and pause callbacks can cast target to
     * YinoApplication.
     */
    constructor(app: YinoApplication) : this(0, app)

    // holds the message ids of notifications that were already tracked
    constructor() : this(1, ArrayDeque<String>(10))

    /**
     * Logs the analytics event of a notification intent; a message id is tracked only once.
     */
    fun trackNotificationIntent(intent: Intent)
    {
        // As notifications are raised, the message Id will be logged in this set.  If the event
        // is a duplicate, we skip logging the analytics event
        @Suppress("UNCHECKED_CAST")
        var uuids : ArrayDeque<String> = target as ArrayDeque<String>
        // Stays null when the extras lack the bundle or reading them throws, and either case skips
        // the event below.
        var analyticsData: Bundle? = null

        try {
            // An intent with no extras has nothing to track, so no event is logged.
            val data = intent.extras ?: return

            // Either key may carry the id, and the first non-null one is used.
            val messageId = data.getString("google.message_id") ?: data.getString("message_id")
            // A missing or empty id bypasses deduplication, so such intents are logged every time.
            // Ids are never removed from the deque.
            if (!TextUtils.isEmpty(messageId)) {
                // if this notification has already been logged, skip tracking
                when(uuids.contains(messageId)){ true -> return else -> uuids.add(messageId!!) }
            }

            analyticsData = data.getBundle("gcm.n.analytics_data")
        }
        // go on without analytics data if the notification message info is unable to be extracted
        catch(e: RuntimeException){ Log.w(FCM_TAG, "Failed trying to get analytics data from Intent extras.", e) }

        // only log the event if the "google.c.a.e" value of the analytics data is "1"
        if (analyticsData != null && "1".equals(analyticsData.getString("google.c.a.e"))) {
            // Only the value "1" takes the conversion branch. Any other or absent value only
            // writes a debug message.
            if ("1".equals(analyticsData.getString("google.c.a.tc"))) {
                val firebaseApp = FirebaseApp.getInstance()
                val analytics = firebaseApp.get(AnalyticsConnector::class.java)
                // This message is written only when the tag is loggable at DEBUG level.
                if (Log.isLoggable(FCM_TAG, Log.DEBUG)) {
                    Log.d(
                        FCM_TAG,
                        "Received event with track-conversion=true. Setting user property and reengagement event"
                    )
                }
                // MessagingAnalytics.logNotificationOpen below sets the user property and logs the
                // campaign event itself.
                if (analytics == null) {
                    Log.w(
                        FCM_TAG,
                        "Unable to set user property for conversion tracking:  analytics library is missing"
                    )
                }
            } else if (Log.isLoggable(FCM_TAG, Log.DEBUG)) {
                Log.d(
                    FCM_TAG,
                    "Received event with track-conversion=false. Do not set user property"
                ) }

            // log the event with the analytics data
            MessagingAnalytics.logNotificationOpen(analyticsData)
        }
    }

    /**
     * See [Application.ActivityLifecycleCallbacks.onActivityPaused]
     */
    override fun onActivityPaused(activity: Activity) {
        // Mode 1 instances ignore pause events.
        if (mode == 0) {
            val app = target as YinoApplication
            // count resumed activities; the app is in background when none is left
            app.pendingCount -= 1
            // Background is entered only when the count reaches zero. For example, with A and B
            // resumed (2), pausing A leaves 1, so the app stays in the foreground.
            if (app.pendingCount == 0)
            {
                // switch flag to stopped
                app.started = false
                // notify websocket lifecycle
                WsClient.onAppBackground()
                // notify FindMe session lifecycle
                FindMeSessionMgr.onAppBackground()
            }
        }
    }

    /**
     * See [Application.ActivityLifecycleCallbacks.onActivityResumed]
     */
    override fun onActivityResumed(activity: Activity) {
        if (mode == 0) {
            val app = target as YinoApplication
            // count resumed activities
            app.pendingCount += 1
            // The foreground work runs only on the transition out of the stopped state.
            if (!app.started)
            {
                // Set first, so later resumes skip this block until a pause brings the count back
                // to zero.
                app.started = true
                WsClient.onAppForeground()
                HistoryRetentionSync.onForeground()
                // notify FindMe session lifecycle
                FindMeSessionMgr.onAppForeground()
                // clear relationship notifications when app is foregrounded
                RelationshipNotification.clearNotifications(app)
                // load pending connection requests
                if (AuthMgr.checkAuth()) ContactsViewModel.DEFAULT.refreshPendingRequests()
            }
        }
    }

    /**
     * See [Application.ActivityLifecycleCallbacks.onActivityCreated]
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Mode 0 only counts resumes and pauses; creation is handled only in mode 1.
        if (mode == 0) return

        // An activity without an intent has nothing to track.
        val intent = activity.intent
        if(intent == null)
            return

        // On API 25 and below, tracking is posted to run on a later main-looper turn instead of
        // inside onActivityCreated.
        when {
            // For API Lvl < 26, use a handler to react to notification intents
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 -> Handler(Looper.getMainLooper()).post { trackNotificationIntent(intent) }
            // otherwise track the intent directly
            else -> trackNotificationIntent(intent)
        }
    }

    /**
     * See [Application.ActivityLifecycleCallbacks.onActivityDestroyed]
     */
    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * See [Application.ActivityLifecycleCallbacks.onActivitySaveInstanceState]
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * See [Application.ActivityLifecycleCallbacks.onActivityStarted]
     */
    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * See [Application.ActivityLifecycleCallbacks.onActivityStopped]
     */
    override fun onActivityStopped(activity: Activity) {
        // no handler required
    }
}
