package app.quabedex.contacts

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.error.UiError
import app.quabedex.StubHostTest
import app.exit.RosterRefreshLambda
import app.quabedex.models.GroupMode
import app.quabedex.models.PageAction
import app.quabedex.models.PageDelivery
import app.quabedex.models.PageStatus
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.API
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupRosterLogin
import app.quabedex.ui.pendingPageActionJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Pages sent, answered and cancelled through PagesViewModel against the stub server. */
class PagesJobsTest : StubHostTest() {
    private fun signInReady(login: String) = signInApp(login).getValue("safe_id").also {
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
    }

    /** Alice and bob, contacts of each other on the stub server. */
    private fun contacts() = (signIn("alice") to signIn("bob")).also { (alice, bob) ->
        post("/contact/add", alice + ("target_id" to bob["safe_id"]))
        post("/contact/accept", bob + ("target_id" to alice["safe_id"]))
    }

    /** Runs [job] on the main thread as the program does, and waits for it. */
    private fun step(vm: PagesViewModel, job: suspend CoroutineScope.() -> Unit) {
        var done = false
        vm.viewModelScope.launch { job(); done = true }
        idleUntil { done }
    }

    @Test fun pageSentByAReachesBWhoseResponseShowsInASentHistoryAndACancelShowsToB() {
        val b = contacts().second.getValue("safe_id")
        // B's identity key is published at its sign-in: A seals the pages to it.
        signInReady("bob")
        AuthMgr.logout(true)
        signInReady("alice")
        val sender = PagesViewModel()
        val outcomes = mutableListOf<SentResult>()
        for ((i, text) in listOf("meet at 6", "never mind").withIndex()) {
            sender.startSend(ContactId(b), text, null, PageDelivery.CALL, false, {}, {}, {}) { outcomes += it as SentResult }
            idleUntil { outcomes.size == i + 1 && sender.sendStateFlow.value == SendState.IDLE }
        }
        val (first, second) = outcomes.map { (it as SentResult.Delivered).pageId }
        // A cancels the second page: its sent list shows it cancelled.
        sender.viewModelScope.launch { SentHistoryRefresh(sender).run() }
        idleUntil { sender.pages.value.size == 2 }
        sender.viewModelScope.launch(block = CancelSentPageJob(sender, AuthMgr.session!!, second) {})
        idleUntil { sender.pages.value.single { it.id == second }.status == PageStatus.CANCELLED }

        // B's received list holds both, the text opened and the second cancelled; B confirms the first.
        AuthMgr.logout(true)
        signInReady("bob")
        val receiver = PagesViewModel()
        receiver.viewModelScope.launch(block = ReceivedHistoryLoader(receiver))
        idleUntil { receiver.userPagesFlow.value.size == 2 }
        val received = receiver.userPagesFlow.value.associateBy { it.id }
        assertEquals("meet at 6", received.getValue(first).msg)
        assertEquals(PageStatus.CANCELLED, received.getValue(second).status)
        val busy = mutableStateOf(true)
        val error = mutableStateOf<UiError?>(null)
        receiver.viewModelScope.launch {
            pendingPageActionJob(received.getValue(first), PageAction.CONFIRM, API::pageRespond, {}, "Confirmed", "Declined", {}, {},
                mutableStateOf("on my way"), error, busy)
        }
        idleUntil { !busy.value }
        assertNull(error.value)

        // Back as A: the sent history shows B's confirmation with its reply.
        AuthMgr.logout(true)
        signInReady("alice")
        sender.viewModelScope.launch { SentHistoryRefresh(sender).run() }
        idleUntil { sender.pages.value.single { it.id == first }.status == PageStatus.CONFIRMED }
        assertEquals("on my way", sender.pages.value.single { it.id == first }.responseMsg)
    }

    @Test fun groupPageGoesToTheMembersOfTheSignedRoster() {
        val (alice, bob) = contacts()
        val b = bob.getValue("safe_id")
        val ops = (post("/group/create", alice + mapOf("name" to "Ops", "mode" to 0))["group_id"] as Double).toInt()
        post("/group/add_member", alice + mapOf("group_id" to ops, "target_id" to b))
        post("/contact/accept", bob + ("group_id" to ops))
        signInReady("bob")
        AuthMgr.logout(true)
        signInReady("alice")
        // A signs the member list (GroupRosterPageSendAPI sends only to a signed head), then pages the group.
        val sender = PagesViewModel()
        val review = GroupRosterViewModel(ops.toLong(), GroupRosterLogin(AuthMgr.session!!, AuthMgr.beginLogin()))
        step(sender) { RosterRefreshLambda(review)(this) }
        step(sender) { review.requestSignature(false) }
        step(sender) { review.requestApproval(review.state.value.signature!!) }
        var outcome: Any? = null
        sender.startSend(GroupSelection(ops, GroupMode.BROADCAST), "all hands", null, PageDelivery.CALL, false, {}, {}, {}) { outcome = it }
        idleUntil { outcome != null }
        val pageId = (outcome as SentResult.Delivered).pageId

        AuthMgr.logout(true)
        signInReady("bob")
        val receiver = PagesViewModel()
        receiver.viewModelScope.launch(block = ReceivedHistoryLoader(receiver))
        idleUntil { receiver.userPagesFlow.value.isNotEmpty() }
        assertEquals(pageId to "all hands", receiver.userPagesFlow.value.single().let { it.id to it.msg })
    }
}
