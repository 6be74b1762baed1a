package app.quabedex.contacts

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.exit.RosterRefreshLambda
import app.quabedex.StubHostTest
import app.quabedex.models.GroupMode
import app.quabedex.models.GroupRole
import app.quabedex.models.PendingContact
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.AuthMgr
import app.quabedex.services.ContactHistoryBoundaryStore
import app.quabedex.services.GroupRosterLogin
import app.quabedex.ui.BlockedUser
import app.quabedex.ui.unblockContact
import app.quabedex.ui2.PendingContactAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The contacts and groups jobs through their view models, the app signed in against the stub server. */
class ContactsJobsTest : StubHostTest() {
    private val contacts = ContactsViewModel.DEFAULT
    private val groups = GroupsViewModel.EMPTY

    /** An account at the stub that has published an identity key. */
    private fun peer(login: String) = signIn(login).also { publishKey(it) }

    /** Runs [job] as the program does (on the main thread) and waits for it. */
    private fun step(job: suspend CoroutineScope.() -> Unit) {
        var done = false
        contacts.viewModelScope.launch { job(); done = true }
        idleUntil { done }
    }

    private fun ids(rows: Any?) = (rows as List<*>).map { (it as Map<*, *>)["safe_id"] }

    @Test
    fun searchAddAcceptDeclineRemarkClearBlockUnblockAndDelete() {
        val alice = peer("alice")
        val carol = peer("carol")
        val bob = signInApp("bob")
        // Bob finds carol by SafeID and adds her: she sees his request.
        contacts.search(carol.safeId)
        idleUntil { contacts.searchResult.value is PendingContact }
        PendingContactAction(contacts, contacts.searchResult.value as PendingContact, 0)()
        idleUntil { bob.safeId in ids(post("/contact/pending", carol)["received"]) }
        idleUntil { contacts.sentRequests.value.any { it.safeId == carol.safeId } }
        // Alice's request reaches bob live; he accepts and both lists hold the other.
        post("/contact/add", alice + ("target_id" to bob.safeId))
        idleUntil { contacts.pendingRequests.value.any { it.safeId == alice.safeId } }
        PendingContactAction(contacts, contacts.pendingRequests.value.single { it.safeId == alice.safeId }, 1)()
        idleUntil { contacts.contacts.value.any { it.safeId == alice.safeId } }
        assertEquals(listOf(bob.safeId), ids(post("/contact/list", alice)["contacts"]))
        // Dave's request is declined: it leaves bob's list and the server's, and neither holds the other.
        val dave = peer("dave")
        post("/contact/add", dave + ("target_id" to bob.safeId))
        idleUntil { contacts.pendingRequests.value.any { it.safeId == dave.safeId } }
        step { contacts.rejectContact(dave.safeId) }
        idleUntil { contacts.pendingRequests.value.none { it.safeId == dave.safeId } }
        assertEquals(emptyList<Any>(), post("/contact/pending", bob)["received"])
        assertEquals(emptyList<Any>(), post("/contact/list", dave)["contacts"])
        // A remark saved by bob shows in his list.
        contacts.remarkEditor.setTarget("Al", alice.safeId)
        contacts.saveRemark(contacts.contacts.value.single { it.safeId == alice.safeId })
        idleUntil { contacts.contacts.value.single { it.safeId == alice.safeId }.remark == "Al" }
        // Alice's key changes: confirming the key bob was shown before is refused, her new one is verified.
        fun shown() = server.state.accounts.getValue(alice.safeId).key!!.let { IdentityPublicKey(alice.safeId, it.signPk, it.encPk, it.bundle, it.version, it.updatedAt) }
        val old = shown().also { publishKey(alice) }
        contacts.confirmIdentity(old, alice.safeId) {}
        idleUntil { contacts.messageHost.messages[MessageSlot.ACCEPTANCE] != null }
        var verified = false
        contacts.confirmIdentity(shown(), alice.safeId) { verified = true }
        idleUntil { verified }
        // Bob clears his history with alice: the boundary is stored and his earlier page is gone from it.
        check("page_id" in post("/page/direct", bob + mapOf("to_user_id" to alice.safeId, "e2ee_proto" to 1, "e2ee_envelopes" to mapOf(alice.safeId to "x"))))
        Thread.sleep(1_000)
        var boundary: Long? = null
        contacts.viewModelScope.launch { boundary = ContactHistoryClearer(alice.safeId).clearHistory() }
        idleUntil { boundary != null }
        assertEquals(boundary, ContactHistoryBoundaryStore.read(alice.safeId))
        assertEquals(emptyList<Any>(), post("/page/history", bob + ("contact_id" to alice.safeId))["pages"])
        // Once bob blocks alice her page to him is refused; unblocking lifts it.
        contacts.blockContact(alice.safeId)
        idleUntil { alice.safeId in ids(post("/contact/blocked", bob)["blocked"]) }
        assertEquals("blocked", post("/page/direct", alice + mapOf("to_user_id" to bob.safeId, "e2ee_proto" to 1, "e2ee_envelopes" to "{}"))["code"])
        val blocked = mutableStateOf(listOf(BlockedUser(alice.safeId, "alice")))
        contacts.viewModelScope.launch { unblockContact(blocked.value.single(), "Unblocked", blocked) }
        idleUntil { blocked.value.isEmpty() }
        assertEquals(emptyList<Any>(), post("/contact/blocked", bob)["blocked"])
        // Carol accepts (live to bob), then bob deletes her from both lists.
        post("/contact/accept", carol + ("target_id" to bob.safeId))
        idleUntil { contacts.contacts.value.any { it.safeId == carol.safeId } }
        contacts.removeContact(carol.safeId)
        idleUntil { contacts.contacts.value.none { it.safeId == carol.safeId } }
        assertEquals(emptyList<Any>(), post("/contact/list", carol)["contacts"])
    }

    @Test
    fun groupCreateInviteAcceptRenameAdminTransferAndLeave() {
        val alice = peer("alice")
        val bob = signInApp("bob")
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
        // Bob creates a group and invites alice; she accepts and shows among its members.
        val ops = appMakesOpsWith(alice)
        groups.selectGroup(ops)
        idleUntil { groups.members.value.any { it.safeId == alice.safeId } }
        // Bob renames it, makes alice admin and hands the group over to her: the server and his list follow.
        var renamed = false
        groups.updateGroup(ops, "Ops East", GroupMode.BROADCAST.value, null) { renamed = true }
        idleUntil { renamed && groups.groups.value.any { it.id == ops && it.name == "Ops East" } }
        groups.setAdmin(ops, alice.safeId, true)
        idleUntil { groups.members.value.any { it.safeId == alice.safeId && it.role == GroupRole.ADMIN } }
        var handed = false
        groups.transferOwnership(ops, alice.safeId) { handed = true }
        idleUntil { handed && groups.members.value.any { it.safeId == alice.safeId && it.role == GroupRole.OWNER } }
        assertEquals(GroupRole.ADMIN, groups.members.value.single { it.safeId == bob.safeId }.role)
        post("/group/transfer", alice + mapOf("group_id" to ops, "target_id" to bob.safeId))
        // Alice's invites to three groups of hers reach bob; he accepts one (then it is in his list) and declines the
        // others, one of them already withdrawn by alice: the server no longer holds it, so it is dropped all the same.
        val (mine, other, gone) = listOf("Field", "Desk", "Gone").map { name ->
            (post("/group/create", alice + mapOf("name" to name, "mode" to 0))["group_id"] as Double).toInt()
                .also { post("/group/add_member", alice + mapOf("group_id" to it, "target_id" to bob.safeId)) }
        }
        // The invites come as group_invite_request events; the pending load asks for them as well.
        var asked = 0L
        idleUntil {
            if (System.currentTimeMillis() - asked > 1_000) contacts.refreshPendingRequests().also { asked = System.currentTimeMillis() }
            groups.pendingInvites.value.map { it.groupId }.containsAll(listOf(mine, other, gone))
        }
        groups.acceptInvite(mine)
        groups.declineInvite(other)
        post("/group/remove_member", alice + mapOf("group_id" to gone, "target_id" to bob.safeId))
        groups.declineInvite(gone)
        idleUntil { groups.groups.value.any { it.id == mine } && groups.pendingInvites.value.isEmpty() }
        assertEquals(listOf(alice.safeId), ids(post("/group/members", alice + ("group_id" to other))["members"]))
        // Alice leaving bob's group shows in his members; bob leaving hers shows in hers.
        post("/group/leave", alice + ("group_id" to ops))
        idleUntil { groups.members.value.none { it.safeId == alice.safeId } }
        groups.leaveGroup(mine)
        idleUntil { bob.safeId !in ids(post("/group/members", alice + ("group_id" to mine))["members"]) }
    }

    @Test
    fun rosterSignedByAdminReachesMemberAStaleConsentIsRefusedAndAChangeNeedsReview() {
        val alice = peer("alice")
        val bob = signIn("bob")
        // Bob's group is formed before his app signs in and publishes its own key, which signs.
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
        val ops = (post("/group/create", bob + mapOf("name" to "Ops", "mode" to 0))["group_id"] as Double).toLong()
        post("/group/add_member", bob + mapOf("group_id" to ops, "target_id" to alice.safeId))
        post("/contact/accept", alice + ("group_id" to ops))
        signInApp("bob")
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY && server.state.accounts.getValue(bob.safeId).key != null }
        // Two review screens of bob's prepare consent to the unsigned member list.
        val (first, second) = List(2) { GroupRosterViewModel(ops, GroupRosterLogin(AuthMgr.session!!, AuthMgr.beginLogin())) }
        for (review in listOf(first, second)) {
            step { RosterRefreshLambda(review)(this) }
            assertTrue(review.state.value.outcome is GroupRosterCoordinator.Outcome.NeedsSignature)
            step { review.requestSignature(false) }
        }
        // The second one's signed roster is confirmed by the server and alice sees it as the head.
        step { second.requestApproval(second.state.value.signature!!) }
        assertTrue(second.state.value.outcome is GroupRosterCoordinator.Outcome.Sendable)
        fun roster() = post("/group/roster", alice + ("group_id" to ops))["roster"] as Map<*, *>
        assertEquals(listOf(1.0, false, 2), roster().let { listOf(it["head_sequence"], it["dirty"], (it["members"] as List<*>).size) })
        // The first consent names the old head: it is refused and nothing more is signed.
        step { first.requestApproval(first.state.value.signature!!) }
        assertEquals("The member list changed. Review it again.", first.state.value.error)
        assertEquals(1.0, roster()["head_sequence"])
        // Alice's new key changes the member list under that head: unsigned, bob's review shows it as needing review.
        publishKey(alice)
        step { RosterRefreshLambda(second)(this) }
        assertEquals(1L, (second.state.value.outcome as GroupRosterCoordinator.Outcome.NeedsSignature).snapshot.headSequence)
    }
}
