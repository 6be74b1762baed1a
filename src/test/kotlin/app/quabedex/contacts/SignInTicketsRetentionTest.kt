package app.quabedex.contacts

import app.quabedex.StubHostTest
import app.quabedex.models.Page
import app.quabedex.services.AuthMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import app.quabedex.services.DebugReportSendError
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.RetentionReadState
import app.quabedex.services.TixUnread
import app.quabedex.services.keptAfterRetention
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import sso.KeyLockrReturn

/** Sign-in, support tickets, history retention and the debug report against the stub server. */
// Its own sandbox (an instrumented package of its own), so the signed-in managers it leaves behind
// do not reach the other classes' tests.
@Config(instrumentedPackages = ["app.quabedex.contacts.isolated"])
class SignInTicketsRetentionTest : StubHostTest() {
    /** Signed in with its services started (a sign-in left half-started holds them from the next test). */
    private fun connected() = AuthMgr.session != null && WsClient.state.value == WsState.CONNECTED

    @Test fun keyLockrSignInCompletesFromTheCallbackResultAndAWrongResultIsRefused() {
        val vm = LoginViewModel()
        vm.startKeyLockrLogin()
        idleUntil { vm.pendingLoginId != null }
        val flowId = vm.pendingLoginId!!
        val result = keyLockrPage(flowId, "dana")

        vm.resumeKeyLockrLogin(KeyLockrReturn("QQ"))
        idleUntil { vm.effects.value != null }
        assertNull(AuthMgr.session)

        vm.resumeKeyLockrLogin(KeyLockrReturn(result))
        idleUntil { connected() }
        assertEquals("dana", AuthMgr.currUser.value?.nickname)
        assertNull(vm.pendingLoginId)
    }

    @Test fun anAliasWithAnAccountSignsInByCodeAndAWrongCodeIsRefused() {
        val mia = server.state.createAccount("Mia", "alias:mia@example.org")
        val vm = LoginViewModel()
        vm.sendCode("mia@example.org")
        idleUntil { vm.inputIdState.value == InputField.INPUT_CODE }
        vm.verifyCode("000000")
        idleUntil { vm.error.value != null && !vm.busy.value }
        assertNull(AuthMgr.session)
        vm.verifyCode(aliasCode("mia@example.org")!!)
        idleUntil { connected() }
        assertEquals(mia.safeId to "Mia", AuthMgr.currUser.value?.let { it.id to it.nickname })
    }

    @Test fun ticketCreatedShowsInTheListAReplyInItsDetailAndSupportsAnswerCountsUnreadTillOpened() {
        signInApp("erin")
        val vm = FeedbackViewModel()
        vm.updateTitle("Alarm stays silent")
        vm.updateDescription("No sound on the second page")
        vm.submit()
        idleUntil { vm.feedbackListFlow.value.any { it.title == "Alarm stays silent" } }
        val uuid = vm.selectedItemFlow.value!!

        vm.loadFeedback(uuid)
        idleUntil { vm.selectedGroupFlow.value?.uuid == uuid }
        vm.updateReply("It happens in silent mode")
        vm.sendReply(uuid)
        idleUntil { vm.selectedGroupFlow.value?.comments?.any { it.content == "It happens in silent mode" } == true }
        assertEquals("", vm.contactInfoFlow.value)

        // Support answers a second later (revisions are in seconds): the tab shell's refresh counts
        // the ticket unread until its detail is opened.
        Thread.sleep(1100)
        post("/stub/ticket_reply", mapOf("uuid" to uuid, "content" to "Fixed in 4.3"))
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Main) { TixUnread.shared.refresh() }
        idleUntil { TixUnread.shared.count.value == 1 }
        vm.loadFeedback(uuid)
        idleUntil { vm.selectedGroupFlow.value?.comments?.any { it.content == "Fixed in 4.3" } == true }
        assertEquals(0, TixUnread.shared.count.value)
    }

    /**
     * Support's reply marks the ticket unread; after a restart of the app (its unread state made
     * anew for the restored sign-in, as TixUnread.shared is on first use) the mark is still there,
     * read from the account's record (tix_unread_v1).
     */
    @Test fun aTicketReplysUnreadMarkSurvivesARestart() {
        signInApp("gina")
        val vm = FeedbackViewModel()
        vm.updateTitle("Badge stays")
        vm.updateDescription("The badge comes back")
        vm.submit()
        idleUntil { vm.feedbackListFlow.value.any { it.title == "Badge stays" } }
        val uuid = vm.selectedItemFlow.value!!
        Thread.sleep(1100)
        post("/stub/ticket_reply", mapOf("uuid" to uuid, "content" to "Looking into it"))
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Main) { TixUnread.shared.refresh() }
        idleUntil { TixUnread.shared.count.value == 1 }
        val restarted = TixUnread()
        assertEquals(setOf(uuid), restarted.unreadTickets.value)
        // Its list, loaded again, still counts the reply unread: the revisions seen came back too.
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val refreshed = GlobalScope.launch(Dispatchers.Main) { restarted.refresh() }
        idleUntil { refreshed.isCompleted }
        assertEquals(1, restarted.count.value)
    }

    @Test fun retentionSettingIsSavedAndAppliedToHistory() {
        signInApp("finn")
        val vm = HistoryRetentionViewModel()
        idleUntil { vm.readState.value == RetentionReadState.LOADED && vm.retentionDays.value != null }
        // Off to 7 days shortens the history: saved only once confirmed.
        vm.select(7)
        assertEquals(7, vm.errorMessage.value)
        vm.confirm()
        idleUntil { !vm.saving.value && HistoryRetentionSync.cutoff.value > 0 }
        assertEquals(7, vm.retentionDays.value)
        assertEquals(7, HistoryRetentionSync.cache.value?.retentionDays)

        val cutoff = HistoryRetentionSync.cutoff.value
        val old = Page.fromJson(mapOf("id" to 1, "ts_a" to cutoff - 60))
        val recent = Page.fromJson(mapOf("id" to 2, "ts_a" to cutoff + 60))
        assertEquals(listOf(2), listOf(old, recent).keptAfterRetention(cutoff).map { it.id })
    }

    @Test fun debugReportReachesTheServerAndASecondOneWaitsForTheCooldown() {
        signInApp("gina")
        val vm = DebugReportViewModel()
        vm.sendReport()
        idleUntil { vm.uiState.value.sentCode != null && !vm.uiState.value.isSending }
        val sent = server.state.debugReports.single()
        assertEquals(vm.uiState.value.sentCode, sent["code"])
        assertEquals(AuthMgr.currUser.value!!.id, sent["safe_id"])
        assertTrue((sent["logs"] as String).isNotEmpty())

        vm.sendReport()
        idleUntil { vm.uiState.value.error != null && !vm.uiState.value.isSending }
        assertTrue(vm.uiState.value.error is DebugReportSendError.Cooldown)
        assertEquals(1, server.state.debugReports.size)
    }
}
