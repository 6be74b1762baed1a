/*
 * Dispatches contacts-screen callbacks on kind; each takes one untyped argument and returns either
 * a disposer or Unit. The pending branch refreshes the request lists, rebuilds group invites from
 * the server rows while keeping newer local invites, and sets loginBlocked. The search branch
 * fills the search results or records an error.
 */
package app.quabedex.pages2

import app.feedback.ContactListKind
import app.feedback.ContactsViewModel
import app.feedback.GroupInviteStore
import app.quabedex.models.PendingContact
import app.quabedex.models.PendingGroupInvite
import app.quabedex.models.pendingContactsFromServer
import app.quabedex.pages.ContactErrorMapper
import app.quabedex.services.ApiResult
import app.quabedex.services.ContactPendingResponse
import app.quabedex.services.ContactSearchResponse
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.readFailureNeedsRecovery

/**
 * Callbacks of the contacts screen, selected by [kind]:
 *
 * - 0, 1 : disposers for the screen's effects
 * - 2 : applies a loaded pending-requests result
 * - 3 : sets `registrationBlocked`
 * - 4 : sets `searching`
 * - else : applies a user search result
 */
private class ContactsCallbacks(private val kind: Int, private val viewModel: ContactsViewModel) :
    (Any?) -> Any {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p: Any?): Any =
      when (kind) {
        0 -> CompositionDisposer(viewModel, 0)
        1 -> CompositionDisposer(viewModel, 1)
        2 -> {
          // The pair's first value marks when the load started and is compared with the
          // inviteAddedAt entries below.
          val loaded = p as Pair<Long, ApiResult<ContactPendingResponse>>
          with(viewModel) {
            val gotSentinel = loaded.first
            val result = loaded.second
            when (result) {
              is ApiResult.Success -> {
                errors.set(ContactListKind.PENDING, null)
                contactsView.value = pendingContactsFromServer(result.data.received)
                outgoingRequestsView.value = pendingContactsFromServer(result.data.sent)

                // Drop expired dismissals, take the server's invites and keep local
                // invites that were added after this request started.
                val store = GroupInviteStore
                val groupInvites = result.data.group_invites
                val now = System.currentTimeMillis()
                // Expiry uses milliseconds: a dismissal whose value is at or before now is
                // removed, so its group can be listed again in this same load.
                store.dismissedUntil.entries.removeAll { it.value <= now }
                val nowSeconds = System.currentTimeMillis() / 1000
                val parsed =
                    groupInvites.mapNotNull { row ->
                      val groupId = (row["group_id"] as? Number)?.toInt() ?: return@mapNotNull null
                      if (store.dismissedUntil.containsKey(groupId)) return@mapNotNull null
                      val groupName = row["group_name"] as? String ?: return@mapNotNull null
                      val inviterId = row["inviter_id"] as? String ?: return@mapNotNull null
                      val inviterNickname =
                          row["inviter_nickname"] as? String ?: return@mapNotNull null
                      // A missing ts_a falls back to the current time in seconds, matching the
                      // unit of nowSeconds.
                      val sentAt = (row["ts_a"] as? Number)?.toLong() ?: nowSeconds
                      PendingGroupInvite(groupId, groupName, inviterId, inviterNickname, sentAt)
                    }
                // When the server sends the same group twice, only the first row is kept.
                val fresh = parsed.distinctBy { it.groupId }
                val freshIds = fresh.map { it.groupId }.toSet()
                // A local invite survives only if the server did not send its group and it was
                // added strictly after the load began; for example, with a start of 1000, an
                // added-at of 1001 keeps it, while 1000 or no entry drops it.
                val kept =
                    store.invites.value.filter { invite ->
                      !freshIds.contains(invite.groupId) &&
                          (store.inviteAddedAt[invite.groupId]?.let { it > gotSentinel } ?: false)
                    }
                // Added-at entries are pruned to the groups now listed, so ids of dropped invites
                // do not linger.
                store.inviteAddedAt.keys.retainAll(freshIds + kept.map { it.groupId }.toSet())
                // Server invites come first, then the kept local ones.
                store.invites.value = fresh + kept

                Logger.info(
                    buildString {
                        append("Loaded ")
                        append(contactsView.value.size)
                        append(" incoming requests, ")
                        append(outgoingRequestsView.value.size)
                        append(" outgoing requests, ")
                        append(result.data.group_invites.size)
                        append(" group invites")
                    },
                    "ContactsVM",
                )
                // A successful load clears loginBlocked; on error it is set from
                // readFailureNeedsRecovery for the code.
                loginBlocked = false
              }
              is ApiResult.Error -> {
                Logger.error(
                    LogPrivacyFormatter.apiResultError(
                        "Pending request load failed",
                        result.code,
                    ),
                    "ContactsVM",
                )
                errors.set(
                    ContactListKind.PENDING,
                    ContactErrorMapper.fromError(result),
                )
                loginBlocked = readFailureNeedsRecovery(result.code)
              }
            }
          }
          Unit
        }
        3 -> {
          // Branches 3 and 4 cast the argument to Boolean, so a null or non-Boolean argument
          // throws.
          viewModel.registrationBlocked.value = p as Boolean
          Unit
        }
        4 -> {
          viewModel.searching.value = p as Boolean
          Unit
        }
        else -> {
          val result = p as ApiResult<ContactSearchResponse>
          with(viewModel) {
            when (result) {
              is ApiResult.Success -> {
                val user = result.data.user
                searchResult.value = PendingContact.fromJson(user)
                // verifyResult takes the user's status only when it is a String, and is null
                // otherwise.
                verifyResult.value = user["status"] as? String
              }
              is ApiResult.Error -> {
                Logger.error("User search failed: code=${result.code}", "ContactsVM")
                // A failed search leaves searchResult and verifyResult unchanged.
                errors.set(ContactListKind.SEARCH, ContactErrorMapper.fromError(result))
              }
            }
          }
          Unit
        }
      }
}
