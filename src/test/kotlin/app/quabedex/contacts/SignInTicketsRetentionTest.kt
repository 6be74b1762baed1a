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
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import sso.KeyLockrReturn

/** Issue 12: sign-in, support tickets, history retention and the debug report against the stub server. */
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

    /** The code alias_ping "sent", read from the stub (the stand-in for the SMS or e-mail). */
    private fun aliasCode(id: String): String = http.newCall(Request.Builder().url("${server.apiUrl}/stub/alias_code?id=$id").build())
        .execute().use { (gson.fromJson(it.body!!.string(), Map::class.java)["result"] as Map<*, *>)["code"] as String }

    @Test fun aNewAliasRegistersByCodeAndThenSignsInByCodeAndAWrongCodeIsRefused() {
        val vm = LoginViewModel()
        vm.sendCode("mia@example.org")
        idleUntil { vm.inputIdState.value == InputField.INPUT_CODE }
        vm.verifyCode(aliasCode("mia@example.org"))
        idleUntil { vm.availableNumbers.value.isNotEmpty() && vm.inputIdState.value == InputField.SELECT_NUMBER }
        vm.selectNumber(vm.availableNumbers.value.first())
        vm.updateInputNickname("Mia")
        vm.completeRegistration()
        idleUntil { connected() }
        val mia = AuthMgr.currUser.value!!
        assertEquals("Mia" to vm.availableNumbers.value.first(), mia.nickname to mia.id)

        AuthMgr.logout(true)
        val again = LoginViewModel()
        again.sendCode("mia@example.org")
        idleUntil { again.inputIdState.value == InputField.INPUT_CODE }
        again.verifyCode("000000")
        idleUntil { again.error.value != null && !again.busy.value }
        assertNull(AuthMgr.session)
        again.verifyCode(aliasCode("mia@example.org"))
        idleUntil { connected() }
        assertEquals(mia.id, AuthMgr.currUser.value?.id)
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
