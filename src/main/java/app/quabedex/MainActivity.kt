/*
 * Hosts the Compose navigation graph and routes each launching intent to feature handlers.
 * onCreate first runs the optional release E2EE smoke check, then passes the launch intent through
 * the handlers in a fixed order before setting content. onNewIntent repeats that order for intents
 * delivered to the running activity. Each handler defined here removes its trigger extra, so the
 * same Intent object is not acted on twice. The KeyLockr handler fills the two Compose states that
 * MainNavHost observes to resume login polling.
 */
package app.quabedex

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope

import app.quabedex.board.BoardIncomingNotification
import app.quabedex.board.BoardSessionMgr
import app.quabedex.board.openIncomingInvite
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.ReleaseE2EESmoke
import app.quabedex.security.runReleaseSmoke
import app.quabedex.services.API
import app.quabedex.services.ActivityRecreation
import app.quabedex.services.AuthMgr
import app.quabedex.services.IncomingInviteActions
import app.quabedex.services.Logger
import app.quabedex.services.notificationLaunchPageId
import app.quabedex.services.PageDeepLinkMgr
import app.quabedex.services.PagePollingMgr
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.ThemeMgr
import app.quabedex.services.TixReplyNotification
import app.quabedex.services.UpdateMgr

import androidx.activity.result.contract.ActivityResultContracts

import java.net.URI

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import sso.KeyLockrReturn

class MainActivity : ComponentActivity() {

    /**
     * Each job field holds the one outstanding coroutine for its feature; the handler cancels it
     * before replacing it, so a newer intent supersedes one that is still waiting.
     */
    var ptt_invite_job: Job? = null
    var board_invite_job: Job? = null
    var alert_job: Job? = null

    // Bumped and filled when a KeyLockr callback returns to the activity.
    val sso_retry_counter = mutableLongStateOf(0L)
    /**
     * The counter is needed because mutableStateOf ignores a write equal to the current value: a
     * second bare callback leaves this at null, and only the counter change tells observers it
     * arrived.
     */
    val sso_result_flow = mutableStateOf<String?>(null)

    init {
        // Registered in init because activity-result launchers must be registered before the
        // activity reaches STARTED; the result callback is empty, so the update flow's outcome is
        // not handled here.
        UpdateMgr.updateLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { }
    }

    val timeout_millis: Long = 5000L

    fun handleKeyLockrCallback(intent: Intent?) {
        if (intent == null) return
        val dataString = intent.dataString ?: return

        // Accept only yino://kl-sso-return, either bare or with a single
        // well-formed base64url keylockr_result query parameter.
        val callback: KeyLockrReturn? = run parse@{
            if (dataString.length > 16421) return@parse null
            val uri = runCatching { URI(dataString) }.getOrNull()
            if (uri == null || uri.scheme != "yino" || uri.host != "kl-sso-return" ||
                uri.rawUserInfo != null || uri.port != -1
            ) return@parse null
            // Any path, even a lone trailing slash, or any fragment rejects the callback.
            if (!uri.rawPath.isNullOrEmpty() || uri.rawFragment != null) return@parse null
            val rawQuery = uri.rawQuery
            if (rawQuery == null) {
                // Without a query only the exact bare form is accepted, and it yields a
                // KeyLockrReturn with a null result.
                return@parse if (dataString == "yino://kl-sso-return") KeyLockrReturn(null) else null
            }
            // The query must start with the parameter; the character loop below rejects '&' and
            // '=', so a second parameter or padding in the token also fails.
            if (!rawQuery.startsWith("keylockr_result=")) return@parse null
            val token = rawQuery.removePrefix("keylockr_result=")
            if (token.isEmpty() || token.length > 16384) return@parse null
            for (c in token) {
                if (c !in 'A'..'Z' && c !in 'a'..'z' && c !in '0'..'9' && c != '-' && c != '_') return@parse null
            }
            // Reject lengths and trailing bits that no base64url encoding produces.
            val remainder = token.length % 4
            // Index of the final character in the base64url alphabet, that is, the 6 bits it
            // encodes; the token is already known to be non-empty here.
            val lastSextet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".indexOf(token.last())
            // A remainder of 1 never occurs. With 2, the last character carries only 2 real bits,
            // so its low 4 must be zero. With 3, it carries 4, so its low 2 must be zero. Example:
            // "QQ" ends at index 16, 16 and 0xf = 0, so it is accepted; "QR" gives 17 and 0xf = 1,
            // so it is rejected.
            if (remainder != 1 && (remainder != 2 || (lastSextet and 0xf) == 0) &&
                (remainder != 3 || (lastSextet and 3) == 0)
            ) KeyLockrReturn(token) else null
        }

        if (callback == null) {
            // Only ACTION_VIEW intents are logged, so ordinary launches without a callback pass
            // quietly.
            if (intent.action == Intent.ACTION_VIEW) {
                Logger.warning("Unexpected KeyLockr callback rejected", "MainActivity")
            }
            return
        }

        // The result is written before the counter bump, so observers reacting to the counter read
        // the new value.
        sso_result_flow.value = callback.result
        sso_retry_counter.longValue = sso_retry_counter.longValue + 1L
        Logger.info("KeyLockr callback returned; resuming login polling", "MainActivity")
    }

    fun openPageFromNotification(intent: Intent?) {
        // A missing extra yields 0 and is ignored.
        val pageId = intent?.getIntExtra("page_id", 0) ?: 0
        if (pageId <= 0) return

        // Removed before the sign-in check, so the same Intent never reopens the page.
        intent?.removeExtra("page_id")
        val targetPageId = notificationLaunchPageId(
            intent?.dataString,
            pageId,
            AuthMgr.session,
            API.serverEnv,
        )

        // A null target is treated as a notification from a different sign-in or server
        // environment.
        if (targetPageId == null) {
            Logger.info("Notification belongs to another sign-in; opening the app only", "MainActivity")
            return
        }

        PageDeepLinkMgr.INSTANCE.open(targetPageId)
        Logger.info("Opening Page detail from standard notification: pageId=$targetPageId", "MainActivity")
    }

    fun handleFullScreenAlert(intent: Intent?) {
        if (intent?.getBooleanExtra("from_alert", false) != true) return
        intent.removeExtra("from_alert")
        val pageId = intent.getIntExtra("page_id", -1)
        // The flag was already removed, so an intent that fails the ownership check is still
        // consumed.
        if (!IncomingInviteActions.isCurrentOwner(this, intent)) return

        if (intent.data?.host == "page-alert") {
            // The alert takes over the lock screen only while its page is still pending; a stale
            // alert just opens the app.
            val isFresh = PagePollingMgr.pendingPages.value.any { it.id == pageId }
            if (pageId > 0 && isFresh) {
                Logger.info("Started from full-screen alert Intent; enabling lock-screen display", "MainActivity")
                setShowOverLockScreen(true)
                alert_job?.cancel()
                // Waits until the page leaves pendingPages, then clears lock-screen display.
                alert_job = lifecycleScope.launch {
                    PagePollingMgr.pendingPages.first { pages -> pages.none { it.id == pageId } }
                    setShowOverLockScreen(false)
                }
            }
        }
    }

    fun handleBoardIntent(intent: Intent?) {
        if (intent?.getBooleanExtra("from_board", false) != true) return
        intent.removeExtra("from_board")
        if (!IncomingInviteActions.isCurrentOwner(this, intent)) return

        // Reads the same session_id extra as the PTT handler; the from_board flag decides which
        // handler claims it.
        val sessionId = intent.getLongExtra("session_id", 0L)
        if (sessionId <= 0L) return
        Logger.info(
            "Started from incoming Board Intent; session=$sessionId",
            "MainActivity",
        )
        // Dismisses the incoming notification for this session before opening the invite.
        BoardIncomingNotification.cancel(this, sessionId)
        board_invite_job?.cancel()
        val initiator = intent.getStringExtra("invite_initiator")
        board_invite_job = lifecycleScope.launch {
            BoardSessionMgr.openIncomingInvite(sessionId, initiator)
        }
    }

    fun handleLocationRequest(intent: Intent?) {
        if (intent == null || !IncomingInviteActions.isCurrentOwner(this, intent)) return
        // No flag extra here; the data host selects the intent, and the request id is removed only
        // after the ownership and host checks pass.
        if (intent.data?.host != "location") return
        val requestId = intent.getLongExtra("location_request_id", 0L)
        intent.removeExtra("location_request_id")
        if (requestId > 0L) FindMeSessionMgr.openIncomingRequest(requestId)
    }

    fun handlePttIntent(intent: Intent?) {
        if (intent?.getBooleanExtra("from_ptt", false) != true) return
        intent.removeExtra("from_ptt")
        if (!IncomingInviteActions.isCurrentOwner(this, intent)) return

        val sessionId = intent.getLongExtra("session_id", 0L)
        if (sessionId <= 0L) return

        Logger.info("Started from incoming PTT Intent; session=$sessionId", "MainActivity")
        ptt_invite_job?.cancel()

        // Reset first, so an earlier invite's lock-screen display does not linger when this one
        // returns early.
        setShowOverLockScreen(false)

        // Presenting only shows the already-known call over the lock screen, and only when
        // PttSessionMgr's current incoming call matches this session.
        if (intent.getBooleanExtra("present_invite_only", false)) {
            val call = PttSessionMgr.incoming.value
            if (call?.sessionId != sessionId) return
            setShowOverLockScreen(true)
            ptt_invite_job = lifecycleScope.launch {
                // Suspends until the incoming call is cleared or replaced by another session.
                PttSessionMgr.incoming.first { it?.sessionId != sessionId }
                setShowOverLockScreen(false)
            }
        } else {
            val initiator = intent.getStringExtra("invite_initiator")
            ptt_invite_job = lifecycleScope.launch {
                PttSessionMgr.openIncomingInvite(sessionId, initiator)
            }
        }
    }

    fun setShowOverLockScreen(enabled: Boolean) {
        // setShowWhenLocked and setTurnScreenOn exist from API 27 (O_MR1); older versions use the
        // deprecated window flags instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(enabled)
            setTurnScreenOn(enabled)
        } else if (enabled) {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        } else {
            @Suppress("DEPRECATION")
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityRecreation.attach(this)
        ThemeMgr.init(this)
        // Runs the release E2EE smoke check when requested; startup stops if it fails.
        if (!runReleaseSmoke(intent?.getBooleanExtra("yino.release_e2ee_smoke", false) == true, ReleaseE2EESmoke::verify, success = {}, failure = { e -> Logger.error("Release E2EE smoke failed while ${e.message}; app startup refused", "MainActivity") })) {
            // The activity stays open with empty content; no intent handler runs and MainNavHost
            // is never created.
            setContent { }
            return
        }

        // Order matters: handleFullScreenAlert reads page_id before openPageFromNotification
        // removes it.
        handleFullScreenAlert(intent)
        handlePttIntent(intent)
        handleBoardIntent(intent)
        openPageFromNotification(intent)
        handleLocationRequest(intent)
        RelationshipNotification.open(this, intent)
        TixReplyNotification.open(this, intent)
        handleKeyLockrCallback(intent)

        Logger.info("MainActivity started", "MainActivity")

        // MainNavHost gets both SSO states, so it also reacts to callbacks delivered later through
        // onNewIntent.
        setContent { MainNavHost(ssoResults = sso_result_flow, ssoRetry = sso_retry_counter) }
    }

    override fun onDestroy() {
        super.onDestroy()
        UpdateMgr.unregisterPlayListener()
        Logger.info("MainActivity destroyed", "MainActivity")
    }

    override fun onNewIntent(intent: Intent) {
        // The handlers get the new intent directly, because setIntent is not called and the
        // activity's intent property still returns the launching one. The order matches onCreate,
        // without the smoke check.
        super.onNewIntent(intent)
        handleFullScreenAlert(intent)
        handlePttIntent(intent)
        handleBoardIntent(intent)
        openPageFromNotification(intent)
        handleLocationRequest(intent)
        RelationshipNotification.open(this, intent)
        TixReplyNotification.open(this, intent)
        handleKeyLockrCallback(intent)
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so a pending update is noticed whenever the app returns to the
        // foreground.
        UpdateMgr.checkPendingPlayUpdate()
    }
}
