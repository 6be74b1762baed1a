/*
 * Routes Firebase data pushes to app managers, choosing a branch by the payload's "action" value.
 * Some branches finish on the calling thread. Others launch on a shared Main-dispatcher scope so
 * they can suspend. Invite delivery and notification previews block the calling thread with
 * runBlocking for a bounded time while they try to act at once, and queue a background job as a
 * fallback. Account deletion goes through three constructor lambdas, so the ticket lookup, the
 * handling and the dispatch can each be replaced.
 */
package app.quabedex.services

import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.LocationMgr
import app.quabedex.models.Page
import app.quabedex.models.normalizePageGroupId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.quabedex.contacts.GroupsViewModel.Companion.EMPTY as GroupList
import app.quabedex.contacts.ContactsViewModel.Companion.DEFAULT as IncomingRequests

/**
 * The defaults read the ticket from AuthMgr, pass data and ticket to AuthMgr, and run the action
 * as a coroutine on pushScope.
 */
class FcmService(
  private val deletionTicket: () -> String? = { AuthMgr.accountDeletionTicket() },
  private val receiveDeletion: (Map<String, String>, String) -> Unit = { data, ticket ->
    AuthMgr.receiveAccountDeletion(data, ticket)
  },
  private val dispatchDeletion: (() -> Unit) -> Unit = { action -> pushScope.launch { action() } },
) : FirebaseMessagingService() {
  companion object {
    private const val TAG = "FcmService"
    private const val LOC_READY_TIMEOUT_MS = 8_000L
    private const val INVITE_DELIVERY_TIMEOUT_MS = 8_000L
    /**
     * This lives in the companion object, so every service instance shares one scope. It is
     * created on first use and runs its work on the main thread.
     */
    private val pushScope by lazy { loggedScope(Dispatchers.Main, TAG) }
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    val messageId = remoteMessage.messageId
    Logger.info("FCM message received: $messageId", TAG)

    // A message with an empty data map is logged but never routed.
    if (remoteMessage.data.isNotEmpty()) {
      _handleDataMessage(remoteMessage.data)
    }
  }

  override fun onNewToken(token: String) {
    Logger.info("FCM token refreshed", TAG)
    PushMgr.onTokenRefresh(token)
  }

  internal fun _handleDataMessage(data: Map<String, String>) {
    val action = data["action"]
    Logger.info("Processing push: action=$action", TAG)

    when (action) {
      "notification_received" -> {
        // A missing or non-numeric page_id becomes 0, and the page is still published with that
        // id, for example "abc" gives 0.
        val pageId = data["page_id"]?.toIntOrNull() ?: 0
        Logger.info("Silent notification received: pageId=$pageId", TAG)

        val user = AuthMgr.session
        // The session is read once here. The preview below uses this captured user, not a fresh
        // read.
        val target = LightNotificationMgr.show(applicationContext, data, user)
        WsClient.publishNotificationFromPush(
          Page(
            pageId,
            data["type"]?.toIntOrNull() ?: 0,
            1,
            data["from_id"] ?: "",
            AuthMgr.safeId,
            normalizePageGroupId(data["group_id"]),
            null,
          ),
        )
        // The preview runs only when show returned a target and a session existed at receipt time.
        if (target != null && user != null) {
          _previewNotification(data, target, user)
        }
      }

      "page_received" -> {
        val pageId = data["page_id"]?.toIntOrNull()
        Logger.info("Page received: pageId=$pageId, action=$action", TAG)

        // Only positive ids are delivered. "0", "-3" or a missing value log a warning instead.
        if (pageId != null && pageId > 0) {
          _deliverInvite("page", data)
        } else {
          Logger.warning("Invalid pageId: $pageId", TAG)
        }
      }

      "location_request" -> {
        _deliverInvite("location", data)
      }

      "location_ping_result" -> {
        val name = action
        Logger.info("Find Me push received: $name", TAG)
        pushScope.launch { FindMeSessionMgr.handlePush(name, data) }
      }

      "location_ping_requested",
      "location_watch_started",
      "location_watch_stopped",
      -> {
        Logger.info("Find Me owner push received: $action", TAG)
        pushScope.launch {
          // A ping request goes to both managers right away and only then waits up to 8 s for
          // location readiness. Watch start and stop wait first.
          if (action == "location_ping_requested") {
            LocationMgr.handlePush(action, data)
            FindMeSessionMgr.handlePush(action, data)
            WsClient.ensureLocReady(LOC_READY_TIMEOUT_MS)
          } else {
            // 定位就緒後才交給 LocationMgr 處理
            WsClient.ensureLocReady(LOC_READY_TIMEOUT_MS)
            LocationMgr.handlePush(action, data)
          }
        }
      }

      "board_started" -> {
        Logger.info("Incoming Board push received: session=${data["session_id"]}", TAG)
        _deliverInvite("board", data)
      }

      "ptt_session_started" -> {
        Logger.info("Incoming PTT push received: session=${data["session_id"]}", TAG)
        _deliverInvite("ptt", data)
      }

      "group_invited",
      "group_invite_request",
      "group_dissolved",
      "group_removed",
      -> {
        val groupId = data["group_id"]
        Logger.info("Group notification ($action): groupId=$groupId", TAG)
        RelationshipNotification.receive(action, data)
        // Invite requests refresh the incoming-request list. Every other group event refreshes the
        // group list.
        if (action == "group_invite_request") {
          IncomingRequests.refresh()
        } else {
          GroupList.refresh()
        }
      }

      "group_roster_sync" -> {
        val groupId = data.groupRosterSyncGroupId()
        Logger.info("Group roster sync push: groupId=$groupId", TAG)
        // A payload without a resolvable group id triggers nothing.
        groupId?.let(GroupRosterAutoSigner::trigger)
      }

      "location_request_approved",
      "location_request_denied",
      -> {
        Logger.info("Find Me push received: $action", TAG)
        pushScope.launch { FindMeSessionMgr.handlePush(action, data) }
      }

      "contact_request" -> {
        val requestId = data["user_id"]
        Logger.info(LogPrivacyFormatter.contactRequest(requestId), TAG)
        RelationshipNotification.receive(action, data)
        IncomingRequests.refresh()
      }

      "contact_accepted" -> {
        val accepterId = data["user_id"]
        Logger.info(LogPrivacyFormatter.contactAccepted(accepterId), TAG)
      }

      "account_deleted" -> {
        // Without a ticket, the whole handler returns and no deletion runs. By default the
        // deletion runs later on pushScope, not inline.
        val ticket = deletionTicket() ?: return
        dispatchDeletion { receiveDeletion(data, ticket) }
      }

      "web_signin" -> {
        WsClient.publishWebSignInFromPush()
        RelationshipNotification.receive(action, data)
      }

      "key_share_requested" -> {
        WsClient.publishKeyShareFromPush()
        RelationshipNotification.receive(action, data)
      }

      "page_cancelled",
      "page_expired",
      "page_responded",
      -> {
        val pageId = data["page_id"]?.toIntOrNull()
        Logger.info("Page ended ($action): pageId=$pageId, Stopping alert", TAG)
        // An unparseable page id skips stopping polling and the alert, but the decline-reason
        // notice below is still evaluated.
        if (pageId != null) {
          PagePollingMgr.removePage(pageId)
          AlertService.stop(pageId)
        }
        // Because && short-circuits, claim runs only for reasons that DeclineReasonCopy handles.
        if (
          DeclineReasonCopy.handles(data["reason"]) &&
          PageResultNoticeBook.claim(data)
        ) {
          DeclineReasonCopy.notify(
            data["reason"],
            DeclineReasonCopy.pageResponderName(
              data["responder_id"],
              data["responder_nickname"],
            ),
          )
        }
      }

      "ticket_replied" -> {
        TixReplyNotification.receive(applicationContext, data)
      }

      else -> {
        // Unknown actions and a missing action both end here.
        Logger.warning(LogPrivacyFormatter.pushEvent(action, data), TAG)
      }
    }
  }

  /**
   * 在限時內嘗試立即送達邀請；未完成時由排程工作接手。
   */
  internal fun _deliverInvite(
    kind: String,
    payload: Map<String, String>,
    session: AuthSession? = AuthMgr.session,
    currentAuth: () -> AuthSession? = { AuthMgr.session },
    enqueue: () -> InviteDeliveryJob.Receipt? = {
      if (session != null) InviteDeliveryJob.enqueue(applicationContext, kind, payload, session) else null
    },
    deliver: suspend () -> InviteDeliveryResult = {
      InviteDeliveryJob.deliver(kind, payload)
    },
    complete: (InviteDeliveryJob.Receipt) -> Unit = {
      InviteDeliveryJob.complete(applicationContext, it)
    },
  ) {
    // With no session nothing is enqueued or attempted. This also makes the null check inside the
    // default enqueue unreachable on this path.
    val auth = session ?: return
    var scheduled = false
    // The calling thread is blocked until the handoff returns, bounded by the 8 s invite timeout
    // passed below.
    val handoff = runBlocking {
      deliverInviteWithHandoff(
        INVITE_DELIVERY_TIMEOUT_MS,
        {
          val receipt = enqueue()
          // This flag records only whether enqueue produced a receipt, and it is used only in the
          // warning log.
          scheduled = receipt != null
          receipt
        },
        {
          // Identity comparison means a replaced session object counts as a change even if it
          // holds equal data. Returning true then treats the invite as finished without delivering
          // it.
          withContext(Dispatchers.Main.immediate) {
            // 登入狀態已變更時不再立即送達
            if (currentAuth() === auth) deliver().isComplete else true
          }
        },
        complete,
      )
    }
    // A false result means immediate delivery did not complete in time. Whether a fallback job
    // exists is known only from the scheduled flag.
    if (!handoff) {
      Logger.warning("Immediate invite delivery incomplete; scheduled fallback=$scheduled", TAG)
    }
  }

  /** 在限時內更新輕通知預覽，並排程工作作為後備。 */
  internal fun _previewNotification(
    data: Map<String, String>,
    target: LightNotificationTarget,
    auth: AuthSession,
    enqueue: () -> InviteDeliveryJob.Receipt? = {
      InviteDeliveryJob.enqueue(applicationContext, "notification_preview", data, auth)
    },
    attempt: suspend () -> Boolean = {
      LightNotificationMgr.preview(applicationContext, data, target, 2500L)
    },
  ) {
    // The same 2500 ms limit bounds both this handoff and the default preview attempt.
    val handoff = runBlocking {
      previewLightNotificationWithHandoff(2500L, enqueue, attempt)
    }
    // The two flags are independent, so both can be true when the immediate update succeeds and a
    // job was also queued.
    Logger.info("Notification preview immediate=${handoff.updated} scheduled=${handoff.scheduled}", TAG)
  }
}
