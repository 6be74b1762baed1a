package app.quabedex.ui

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.IdentitySecretRecord
import app.quabedex.security.SodiumIdentityCrypto
import app.quabedex.services.AuthMgr
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.server.StubGroups

/**
 * The group's Security tab from MainActivity against the stub server: an admin reviews and signs the
 * member list, a member accepts the owner's security reset. The changes reach the server while the
 * app is signed out, so GroupRosterAutoSigner (run on group_updated) leaves them to the screen.
 */
@Config(qualifiers = "w320dp-h720dp")
class GroupRosterScreenTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    private fun signInWithKey(login: String) = signInApp(login).also {
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY && server.state.accounts.getValue(it.safeId).key != null }
    }

    /** Waits until [text] shows, scrolling the Security tab's list to it (a lazy list composes only what shows), and taps it. */
    private fun tap(text: String) {
        idleUntil { shows(text) }
        ui.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun shows(text: String): Boolean {
        ui.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { list ->
            runCatching { ui.onAllNodes(hasScrollToNodeAction())[list].performScrollToNode(hasText(text)) }
        }
        return ui.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openSecurity() = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        tap("Groups")
        tap("Ops")
        tap("Security")
    }

    /** [owner] makes Ops with [member] as a contact, who accepts; returns its id. */
    private fun ops(owner: Map<String, String>, member: Map<String, String>): Int {
        post("/contact/add", owner + ("target_id" to member.safeId))
        post("/contact/accept", member + ("target_id" to owner.safeId))
        val ops = (post("/group/create", owner + mapOf("name" to "Ops", "mode" to 0))["group_id"] as Double).toInt()
        post("/group/add_member", owner + mapOf("group_id" to ops, "target_id" to member.safeId))
        post("/contact/accept", member + ("group_id" to ops))
        return ops
    }

    @Test
    fun anAdminSignsTheReviewedMemberList() {
        val alice = signIn("alice").also { publishKey(it) }
        signInWithKey("bob")
        AuthMgr.logout(true)
        val ops = ops(signIn("bob"), alice)
        signInWithKey("bob")
        openSecurity()
        tap("Review member list")
        tap("Approve member list")
        idleUntil { ui.onAllNodesWithText("The member list is verified.").fetchSemanticsNodes().isNotEmpty() }
        val head = server.state.groups.groups.getValue(ops.toLong()).head!!.json
        assertEquals(2, (head["members"] as List<*>).size)
        assertEquals(AuthMgr.session!!.safeId, head["signer_id"])
    }

    @Test
    fun theOwnerRebuildsTheGroupsTrustWithHerNewKey() {
        val alice = signIn("alice").also { publishKey(it) }
        signInWithKey("bob")
        AuthMgr.logout(true)
        val ops = ops(signIn("bob"), alice)
        signInWithKey("bob")
        val first = openSecurity()
        tap("Review member list")
        tap("Approve member list")
        idleUntil { ui.onAllNodesWithText("The member list is verified.").fetchSemanticsNodes().isNotEmpty() }
        first.pause().stop().destroy()
        // Another phone of bob's replaces his key and this one resets its own: the signed list no longer names his key.
        publishKey(signIn("bob"))
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.MISMATCH || IdentityKeyMgr.state.value == IdentityKeyState.MISSING_SECRET }
        assertEquals(true, onMain { IdentityKeyMgr.resetIdentity(AuthMgr.safeId!!) })
        openSecurity()
        tap("Rebuild group trust")
        // The review's confirm under its explanation, above Cancel.
        idleUntil { shows("Cancel") }
        ui.onNode(hasTestTag("group.roster.confirm")).performClick()
        // The new list is a reset's root, signed by his new key.
        idleUntil { server.state.groups.groups.getValue(ops.toLong()).head!!.json["reset_from_hash"].let { it is String && it.isNotEmpty() } }
        assertEquals(server.state.accounts.getValue(AuthMgr.session!!.safeId).key!!.version, (server.state.groups.groups.getValue(ops.toLong()).head!!.json["signer_key_version"] as Number).toLong())
    }

    @Test
    fun aMemberAcceptsTheOwnersSecurityReset() {
        val alice = signIn("alice")
        val secret = publishKey(alice)
        val bob = signInWithKey("bob")
        val ops = ops(alice, bob)
        val store = GroupRosterStore(SecureStore.shared(), ServerEnv.PROD, bob.safeId) { true }
        ownerSigns(alice, secret, ops, reset = false)
        idleUntil { store.checkpoint(ops.toLong()) != null }
        AuthMgr.logout(true)
        val nonce = ownerSigns(alice, secret, ops, reset = true)
        signInWithKey("bob")
        openSecurity()
        idleUntil { shows("Security reset by ${alice.safeId}") }
        tap("Accept security reset")
        idleUntil { ui.onAllNodesWithText("The member list is verified.").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(nonce, store.checkpoint(ops.toLong())!!.nonce)
    }

    /** The owner signs the server's member list as the next node, or as a reset's root under a new nonce; returns its nonce. */
    private fun ownerSigns(owner: Map<String, String>, secret: IdentitySecretRecord, ops: Int, reset: Boolean): String {
        @Suppress("UNCHECKED_CAST") val snapshot = post("/group/roster", owner + ("group_id" to ops))["roster"] as Map<String, Any?>
        val head = snapshot["head"] as Map<*, *>?
        val nonce = if (reset) (1..32).joinToString("") { "%02x".format(it) } else snapshot["group_nonce"] as String
        val node = mapOf(
            "proto" to 1, "environment" to "prod", "group_id" to ops, "group_nonce" to nonce,
            "reset_from_hash" to if (reset) snapshot["head_hash"] else "", "sequence" to if (reset || head == null) 1 else (head["sequence"] as Double).toLong() + 1,
            "previous_hash" to if (reset) "" else snapshot["head_hash"], "members" to snapshot["members"], "signer_id" to owner.safeId,
            "signer_key_version" to server.state.accounts.getValue(owner.safeId).key!!.version,
        )
        val signed = node + ("signature" to SodiumIdentityCrypto.sign(StubGroups.canonical(node), secret))
        val done = post(if (reset) "/group/roster/reset" else "/group/roster/confirm", owner + mapOf(
            "expected_nonce" to snapshot["group_nonce"], "expected_revision" to snapshot["revision"],
            "expected_head_hash" to snapshot["head_hash"], "node" to signed,
        ))
        assertEquals(null, done["code"])
        return nonce
    }
}
