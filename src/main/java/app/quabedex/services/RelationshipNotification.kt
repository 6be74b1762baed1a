/*
 * Shows system notifications for contact and group events and routes taps on them back into the
 * app. receive turns push data into a RelationshipNotice. It skips the notice when there is no
 * session, when the app is in the foreground, or when notifications are blocked; otherwise it
 * posts it under a key-based tag, with an intent that carries the tab and the session scope. open
 * checks that intent against the current owner and scope, then publishes the tab through
 * pendingTab, refreshes contacts and groups, and clears every relationship notification. The UI
 * calls consumeNavigation once it has acted on the tab.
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
import app.quabedex.R
import app.quabedex.YinoApplication
import app.quabedex.findme.NotificationChannels
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.api.errors.StringResolver
import app.quabedex.contacts.ContactsViewModel
import app.feedback.GroupViewModel

object RelationshipNotification {
    private const val CHANNEL_ID = "yino_relationship_events_v1"
    private const val TAG_PREFIX = "yino-relationship-"
    private const val EXTRA_TAB = "relationship_tab"
    private const val EXTRA_SCOPE = "relationship_scope"

    /**
     * The tab requested by a tapped notification: group notices use 1, the others 0. It stays set
     * until consumeNavigation resets it to null.
     */
    private val _pendingTab = MutableStateFlow<Int?>(null)
    val pendingTab: StateFlow<Int?> = _pendingTab.asStateFlow()

    fun consumeNavigation() { _pendingTab.value = null }

    fun open(context: Context, intent: Intent?) {
        // Intents that belong to another owner or work scope, or that are not aimed at the
        // relationship host, are ignored, so an old notification cannot navigate inside a
        // different session.
        if (intent == null || !IncomingInviteActions.isCurrentOwner(context, intent) ||
            intent.data?.host != "relationship" ||
            intent.getStringExtra(EXTRA_SCOPE) != AuthMgr.session?.workScope()) return
        // The extra is removed as soon as it is read, so delivering the same intent again does not
        // navigate twice; -1 marks a missing extra and fails the range check below.
        val tab = intent.getIntExtra(EXTRA_TAB, -1).also { intent.removeExtra(EXTRA_TAB) }
        if (tab !in 0..1) return
        _pendingTab.value = tab
        ContactsViewModel.DEFAULT.refreshPendingRequests()
        if (tab == 1) GroupViewModel.DEFAULT_INSTANCE.refreshSession()
        clearNotifications(context)
    }

    fun receive(action: String, data: Map<String, Any?>) {
        val session = AuthMgr.session ?: return
        val context = YinoApplication.instance
        // loc_args arrives as a JSON array string; malformed JSON is logged and the whole push is
        // dropped rather than shown with partial text.
        val args = try {
            (data["loc_args"] as? String)
                ?.let { Gson().fromJson(it, Array<String>::class.java).toList() }
                ?: emptyList()
        } catch (e: RuntimeException) {
            Logger.error("Invalid relationship notification parameters", "RelationshipNotification", e)
            return
        }
        val notice = relationshipNotice(action, data, args, StringResolver::get) ?: return
        if (WsClient.isInForeground) return
        val enabled = NotificationManagerCompat.from(context)
        if (!enabled.areNotificationsEnabled()) {
            Logger.warning("Notification permission missing; cannot display relationship notification",
                "RelationshipNotification")
            return
        }
        // The channel is registered first, then looked up by CHANNEL_ID; importance NONE means the
        // user has turned it off, so nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val created = NotificationChannels.relationshipChannel(StringResolver.get("Notification"))
            NotificationChannels.configure(created)
            enabled.createNotificationChannel(created)
            val channel = enabled.getNotificationChannel(CHANNEL_ID)
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) return
        }
        val intent = IncomingInviteActions.openIntent(context)
        // Putting the safe id, scope and key in the data URI makes each intent distinct. Every
        // PendingIntent uses request code 0, so equal intents would share one, and
        // FLAG_UPDATE_CURRENT would overwrite its extras.
        intent.data = Uri.Builder().scheme("yino-invite").authority("relationship").appendPath(session.safeId)
            .appendPath(session.workScope()).appendPath(notice.key).build()
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(EXTRA_TAB, notice.tab)
        intent.putExtra(EXTRA_SCOPE, session.workScope())
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The session is checked again just before posting and again after it, so a sign-out or
        // account switch during this work leaves no notification for the old session.
        if (AuthMgr.session != session) return
        try {
            // The tag is the prefix plus the notice key, with id 0. A newer notice for the same
            // contact or group replaces the older one, and cancel and clearNotifications can find
            // it.
            enabled.notify(TAG_PREFIX + notice.key, 0, NotificationCompat.Builder(context, CHANNEL_ID).apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle(notice.title)
                setContentText(notice.text)
                setContentIntent(pendingIntent)
                setAutoCancel(true)
                setOnlyAlertOnce(true)
                setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                setPriority(NotificationCompat.PRIORITY_HIGH)
            }.build())
            if (AuthMgr.session != session || WsClient.isInForeground)
                cancel(context, notice.key)
        } catch (e: SecurityException) {
            Logger.error("System rejected relationship notification", "RelationshipNotification", e)
        }
    }

    fun clearNotifications(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Only notifications whose tag carries the relationship prefix are cancelled; the app's
        // other notifications stay.
        manager.activeNotifications.filter { it.tag?.startsWith(TAG_PREFIX) == true }.forEach {
            manager.cancel(it.tag, it.id)
        }
    }

    fun reset(context: Context) { consumeNavigation(); clearNotifications(context) }

    fun cancel(context: Context, key: String) {
        // Uses the same tag and id 0 that receive posts with.
        context.getSystemService(NotificationManager::class.java)?.cancel(TAG_PREFIX + key, 0)
    }
}
