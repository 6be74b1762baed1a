/*
 * Prepares a group page (broadcast or hunting) against the verified roster head: the roster
 * coordinator's sendable head gives the recipients, their envelopes are sealed for the binding kind
 * negotiated with them, and the roster request is prepared; nothing is sent until the returned
 * submit runs. The not-included members' display names (rosterContactName) go to the response.
 */
package app.quabedex.services

import app.quabedex.models.PageDelivery
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.PageBinding
import java.util.concurrent.CancellationException

class GroupRosterPageSendAPI {
    internal suspend fun <E, R> prepare(
        groupId: Int,
        mode: Long,
        delivery: PageDelivery,
        timeout: Int?,
        ttl: Int?,
        vibrate: Boolean,
        envelopes: suspend (String, List<String>) -> E,
        post: suspend (GroupRosterHTTP.PreparedRequest) -> R,
        named: (R, List<String>) -> R,
    ): ApiResult<PreparedPageSend<R>> {
        val session = AuthMgr.session ?: return PageSecureAPI._notLoggedIn()
        val login = GroupRosterLogin(session, AuthMgr.beginLogin())
        return try {
            val sendable = GroupRosterCoordinator.live(groupId.toLong(), login).synchronize()
                as? GroupRosterCoordinator.Outcome.Sendable
                ?: return ApiResult.Error("group_roster_send_unavailable", "Group members are being updated")
            val recipients = sendable.sendSet.map { it.safeId }.distinct()
            val context = if (delivery == PageDelivery.NOTIFICATION) "notification" else "page"
            val kind = PageBinding.sendKind(context, recipients, mode, timeout, recipients.size)
            if (!login.current()) throw CancellationException("Group roster send scope retired")
            val body = mutableMapOf<String, Any?>(
                "group_id" to groupId,
                "delivery" to delivery.apiValue,
                "e2ee_proto" to 1,
                "e2ee_envelopes" to envelopes(kind, recipients),
                "group_nonce" to sendable.snapshot.nonce,
                "expected_head_hash" to sendable.snapshot.headHash,
            )
            timeout?.let { body["timeout"] = it }
            ttl?.let { body["ttl"] = it }
            if (kind.startsWith("_v2:")) body["page_proto"] = 2
            if (delivery == PageDelivery.NOTIFICATION) body["vibrate"] = vibrate
            val endpoint = if (mode == 2L) "/page/roster/hunting" else "/page/roster/broadcast"
            val request = GroupRosterHTTP.PreparedRequest.create(endpoint, body, login)
            val names = (sendable.pending + sendable.excluded).map { rosterContactName(it.safeId) }.distinct()
            ApiResult.Success(PreparedPageSend {
                // A refused roster request at submit time comes back as its error.
                try { ApiResult.Success(named(post(request), names)) } catch (e: GroupRosterRequestFailure) { e.error }
            })
        } catch (e: GroupRosterRequestFailure) {
            e.error
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            PageSecureAPI._e2eeError(e)
        }
    }

    companion object {
        val shared = GroupRosterPageSendAPI()
    }
}
