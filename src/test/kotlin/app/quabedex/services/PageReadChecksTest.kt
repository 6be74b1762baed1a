package app.quabedex.services

import app.quabedex.StubHostTest
import app.quabedex.contacts.ContactId
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendState
import app.quabedex.contacts.SentResult
import app.quabedex.contacts.verifyContact
import app.quabedex.models.PageDelivery
import app.quabedex.pages.ToastController
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.IdentityPublicKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The page read path's checks: the binding ledger (PageBindingStore.accept) binds a binding to one page, and an
 * opened page whose author's key changed waits for the verification prompt (PageSecureAPIReadDecoder9).
 */
class PageReadChecksTest : StubHostTest() {
    private fun signInReady(login: String) = signInApp(login).also {
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
    }

    /** Alice (signed in on the app) pages bob; returns the page ids. */
    private fun alicePages(bob: String, vararg texts: String): List<Int> {
        signInReady("alice")
        val sender = PagesViewModel()
        val outcomes = mutableListOf<SentResult>()
        for ((i, text) in texts.withIndex()) {
            sender.startSend(ContactId(bob), text, null, PageDelivery.CALL, false, {}, {}, {}) { outcomes += it as SentResult }
            idleUntil { outcomes.size == i + 1 && sender.sendStateFlow.value == SendState.IDLE }
        }
        AuthMgr.logout(true)
        return outcomes.map { (it as SentResult.Delivered).pageId }
    }

    private fun contacts() = (signIn("alice") to signIn("bob")).also { (alice, bob) ->
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
    }

    @Test fun aPageBindingReplayedUnderAnotherPageIsRefused() {
        val (alice, bob) = contacts()
        signInReady("bob"); AuthMgr.logout(true)
        val page = alicePages(bob.safeId, "meet at 6").single()
        signInReady("bob")
        // The page arrives live: its binding is committed to its page id.
        val wire = onMain { (API.pageDetailWire(page) as ApiResult.Success).data.page }
        assertEquals("meet at 6", (onMain { PageSecureAPI.decodeIncoming(wire) } as ApiResult.Success).data["msg"])
        // The server hands the same sealed envelope out again as another page: refused.
        val replay = (post("/page/direct", alice + mapOf("to_user_id" to bob.safeId, "e2ee_proto" to 1,
            "e2ee_envelopes" to mapOf(bob.safeId to wire["e2ee_envelope"]))))["page_id"] as Double
        assertEquals("invalid_e2ee_envelope", (onMain { PageSecureAPI.detail(replay.toInt()) } as ApiResult.Error).code)
        assertEquals("meet at 6", (onMain { PageSecureAPI.detail(page) } as ApiResult.Success).data.page["msg"])
    }

    /** Bob verified alice's first key; the server loses it, alice's app publishes another and pages him "come down". Bob is signed in again. */
    private fun aPageFromAChangedKey(): Pair<Map<String, String>, Int> {
        val (alice, bob) = contacts()
        publishKey(alice)
        signInReady("bob")
        @Suppress("UNCHECKED_CAST")
        val first = IdentityPublicKey.fromMap(post("/my/key_status", alice)["key"] as Map<String, Any?>)!!
        onMain { verifyContact(AuthMgr.session!!, ContactsViewModel.DEFAULT, alice.safeId, first) {} }
        AuthMgr.logout(true)
        post("/stub/key_forget", mapOf("safe_id" to alice.safeId))
        val page = alicePages(bob.safeId, "come down").single()
        signInReady("bob")
        return alice to page
    }

    @Test fun aPageFromAChangedKeyOpensOnlyOnceThePromptIsConfirmed() {
        val (alice, page) = aPageFromAChangedKey()
        val reader = PagesViewModel()
        ToastController.currentMessage.value = null
        // Opened, the page waits for the prompt on alice's new key; cancelled, it is not shown.
        reader.loadPage(page, null)
        idleUntil { CommunicationVerification.prompt.value?.peerID == alice.safeId }
        CommunicationVerification.cancel()
        idleUntil { ToastController.currentMessage.value != null }
        assertNull(reader.pageDetail.value)
        // Opened again and confirmed, it reads.
        reader.loadPage(page, null)
        idleUntil { CommunicationVerification.prompt.value?.peerID == alice.safeId }
        onMain { CommunicationVerification.confirm() }
        idleUntil { reader.pageDetail.value != null }
        assertEquals("come down", reader.pageDetail.value!!.msg)
    }

    /** A page closed while its read waits at the prompt: the read is no longer wanted, its prompt goes (request_cancelled). */
    @Test fun aPageClosedAtThePromptDropsItsRead() {
        val (alice, page) = aPageFromAChangedKey()
        val reader = PagesViewModel()
        reader.loadPage(page, null)
        idleUntil { CommunicationVerification.prompt.value?.peerID == alice.safeId }
        // The detail's back: its read is abandoned, and the prompt it waited on goes with it.
        reader.closePageDetail()
        idleUntil(clock = true) { CommunicationVerification.prompt.value == null }
        assertNull(reader.pageDetail.value)
    }
}
