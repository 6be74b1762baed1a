/*
 * Starts a StubServer for each test instance and stops it after the test, then exercises its rules
 * through OkHttp calls. post sends a JSON map and parses whatever reply comes back, whatever the
 * HTTP status; refusals are therefore read from "code", and Gson turns JSON numbers into Double,
 * hence the toLong calls. signIn runs the three-call sign-in and yields a safe_id and token pair.
 * The single test walks one server state in order, so that later steps rely on earlier ones: the
 * contact is accepted before any page is sent, and the block comes after the page is delivered.
 */
package stubs.server

import app.quabedex.services.AccountDeletionReceipt
import com.google.gson.Gson
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The stub server's state rules, over plain HTTP and WebSocket. */
class StubServerRulesTest {
    /**
     * Started with 0 as its port argument; the test reaches the server only through apiUrl and
     * wsUrl.
     */
    private val server = StubServer.start(0)
    /**
     * Redirects are not followed, so signIn can read the authorize page's Location header instead
     * of landing on its target.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val gson = Gson()

    @After
    fun stop() = server.stop()

    private fun post(path: String, body: Map<String, Any?>): Map<String, Any?> {
        val request = Request.Builder().url(server.apiUrl + path)
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
        @Suppress("UNCHECKED_CAST")
        return http.newCall(request).execute().use { gson.fromJson(it.body!!.string(), Map::class.java) as Map<String, Any?> }
    }

    private class User(val safeId: String, val token: String) {
        /**
         * The extra pairs are added after safe_id and token, so an extra with either of those keys
         * would replace it.
         */
        fun auth(vararg extra: Pair<String, Any?>) = mapOf("safe_id" to safeId, "token" to token) + extra
    }

    /** KeyLockr sign-in: start, the sign-in page's callback, then the status poll with its result. */
    private fun signIn(login: String): User {
        val flow = post("/web/kl_login_start", mapOf("login_proto" to 2))["flow_id"] as String
        // Before the sign-in page's callback, polling the flow reports pending.
        assertEquals("pending", post("/web/kl_login_status", mapOf("flow_id" to flow))["status"])
        val page = http.newCall(Request.Builder().url("${server.apiUrl}/keylockr/authorize?flow_id=$flow&login=$login").build()).execute()
        // The header is required (!! throws without it), and everything after "keylockr_result="
        // is taken, including any later query text.
        val result = page.use { it.header("Location")!!.substringAfter("keylockr_result=") }
        val done = post("/web/kl_login_status", mapOf("flow_id" to flow, "keylockr_result" to result))
        assertEquals("done", done["status"])
        return User(done["safe_id"] as String, done["token"] as String)
    }

    @Test
    fun tokensContactsPagesBlocksAndRosterHeadFollowTheServerState() {
        val alice = signIn("alice")
        val bob = signIn("bob")
        // Unknown, missing and logged-out tokens are refused with the codes the app maps.
        assertEquals("not_logged_in", post("/contact/list", mapOf("safe_id" to alice.safeId, "token" to "nope"))["code"])
        assertEquals("auth_required", post("/contact/list", emptyMap())["code"])
        // This is a second token for the same login. Logging it out must leave alice's first token
        // working, as the later calls made with alice show.
        val spare = signIn("alice")
        assertEquals("ok", post("/my/logout", spare.auth())["_res"])
        assertEquals("not_logged_in", post("/contact/list", spare.auth())["code"])

        // A request, its acceptance, then a page that reaches bob by WebSocket and as a queued push.
        assertEquals("ok", post("/push/reg", bob.auth("push_token" to "bob-device", "platform" to "android"))["_res"])
        // Paging before any contact request is refused with not_friends.
        assertEquals("not_friends", post("/page/direct", alice.auth("to_user_id" to bob.safeId, "e2ee_proto" to 1,
            "e2ee_envelopes" to "{}"))["code"])
        assertEquals("pending", post("/contact/add", alice.auth("target_id" to bob.safeId))["status"])
        assertEquals("accepted", post("/contact/accept", bob.auth("target_id" to alice.safeId))["status"])
        val frames = LinkedBlockingQueue<String>()
        val socket = http.newWebSocket(Request.Builder().url(server.wsUrl).header("Authorization", "Bearer ${bob.safeId}:${bob.token}").build(),
            object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { frames.add(text) } })
        // The first frame must say connected before the page is sent, so that bob's socket is
        // known to the server.
        assertTrue(frames.poll(5, TimeUnit.SECONDS)!!.contains("\"connected\""))
        // The envelopes are keyed by safe_id, and bob's event must carry only the envelope under
        // his id.
        val envelopes = gson.toJson(mapOf(alice.safeId to "for-alice", bob.safeId to "for-bob"))
        val sent = post("/page/direct", alice.auth("to_user_id" to bob.safeId, "delivery" to "call", "e2ee_proto" to 1, "e2ee_envelopes" to envelopes))
        val pageId = (sent["page_id"] as Double).toLong()
        // Frames are read until a page_received arrives. A poll timeout yields null, which ends
        // the sequence, and first then throws.
        val event = generateSequence { gson.fromJson(frames.poll(5, TimeUnit.SECONDS), Map::class.java) }
            .first { it["type"] == "page_received" }
        assertEquals("for-bob", (event["page"] as Map<*, *>)["e2ee_envelope"])
        // The push carries page_id as a string, so it is compared with the number's text.
        assertEquals(pageId.toString(), server.drainPushes("bob-device").single { it["action"] == "page_received" }["page_id"])
        socket.close(1000, null)

        // The roster chain takes a node only on the current head hash.
        val key = Ed25519PrivateKeyParameters(SecureRandom())
        val signPk = b64(key.generatePublicKey().encoded)
        // The signed expiry is taken from the server's own publish window.
        val window = (post("/my/key_status", alice.auth())["publish_expires_at"] as Double).toLong()
        val nonce = "n-" + System.nanoTime()
        // The proof signs the fields joined by NUL characters; the one public key serves as both
        // sign_pk and enc_pk.
        val proof = sign(key, listOf("yino-key-publish-v2", alice.safeId, signPk, signPk, nonce, window.toString()).joinToString("\u0000").toByteArray())
        val publish = alice.auth("publish_proto" to 2, "holder_proto" to 2, "expires_at" to window, "sign_pk" to signPk, "enc_pk" to signPk,
            "client_nonce" to nonce, "proof" to proof)
        // A bad proof is refused, and the same nonce is then still accepted with the good proof.
        assertEquals("invalid_proof", post("/my/key_publish", publish + ("proof" to sign(key, "other".toByteArray())))["code"])
        assertEquals("ok", post("/my/key_publish", publish)["_res"])
        val groupId = (post("/group/create", alice.auth("name" to "Ops", "mode" to 0))["group_id"] as Double).toLong()
        @Suppress("UNCHECKED_CAST")
        val roster = post("/group/roster", alice.auth("group_id" to groupId))["roster"] as Map<String, Any?>
        val node = mutableMapOf<String, Any?>("proto" to 1, "environment" to "prod", "group_id" to groupId, "group_nonce" to roster["group_nonce"],
            "reset_from_hash" to "", "sequence" to 1, "previous_hash" to "", "members" to roster["members"], "signer_id" to alice.safeId,
            "signer_key_version" to 1, "signature" to "")
        // The node is signed while its signature field is still empty, then the signature is
        // stored in it.
        node["signature"] = sign(key, StubGroups.canonical(node))
        val confirm = alice.auth("expected_nonce" to roster["group_nonce"], "expected_revision" to roster["revision"], "node" to node)
        // A head hash of 64 zeros is not the fresh group's head, which the next call shows to be
        // empty.
        assertEquals("roster_head_moved", post("/group/roster/confirm", confirm + ("expected_head_hash" to "0".repeat(64)))["code"])
        val head = post("/group/roster/confirm", confirm + ("expected_head_hash" to ""))["roster"] as Map<*, *>
        // The confirmed head becomes the hash of the submitted node.
        assertEquals(StubGroups.nodeHash(node), head["head_hash"])

        // A board starts only under a session id its starter prepared.
        val prepared = post("/session/prepare", alice.auth("kind" to "board", "to_user_id" to bob.safeId))["session_id"]
        val start = alice.auth("to_user_id" to bob.safeId, "e2ee_proto" to 1, "e2ee_envelopes" to envelopes)
        // 999 was never prepared, so the start is refused.
        assertEquals("session_prepare_expired", post("/board/start", start + ("prepared_session_id" to 999))["code"])
        assertEquals(prepared, post("/board/start", start + ("prepared_session_id" to prepared))["session_id"])

        // Once bob blocks alice, her page to him is refused.
        assertEquals("ok", post("/contact/block", bob.auth("target_id" to alice.safeId))["_res"])
        assertEquals("blocked", post("/page/direct", alice.auth("to_user_id" to bob.safeId, "e2ee_proto" to 1, "e2ee_envelopes" to envelopes))["code"])

        // Deleting bob's account pushes a receipt the app's own check accepts for his sign-in, and ends his token.
        server.state.deleteAccount(bob.safeId)
        val receipt = server.drainPushes("bob-device").single { it["action"] == "account_deleted" }
        // The receipt is checked for environment prod, bob's id, the digest of his token and the
        // current time in seconds; verify must return a result carrying his safe_id.
        assertEquals(bob.safeId, AccountDeletionReceipt.verify(receipt, "prod", bob.safeId,
            AccountDeletionReceipt.credentialDigest(bob.token), System.currentTimeMillis() / 1000)?.safeId)
        assertEquals("not_logged_in", post("/contact/list", bob.auth())["code"])
    }

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    /**
     * This is an Ed25519 signature over the whole message, Base64-encoded.
     */
    private fun sign(key: Ed25519PrivateKeyParameters, message: ByteArray) =
        b64(Ed25519Signer().apply { init(true, key); update(message, 0, message.size) }.generateSignature())
}
