package app.quabedex.services

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.PersistableBundle
import app.error.ErrorMapper
import app.quabedex.StubHostTest
import app.quabedex.models.GroupRole
import app.quabedex.models.User
import app.quabedex.models.wire
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterCheckpoint
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.RosterNotice
import app.quabedex.security.SodiumIdentityCrypto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobService
import org.robolectric.shadows.ShadowLooper

/** The services jobs through the app's own client, against the stub server. */
class ServicesJobsTest : StubHostTest() {
    /**
     * Runs [block] off the main thread while this (main) thread turns the main looper, so the
     * app's Dispatchers.Main steps (banners, sign-out, the page reads) run as on a device.
     */
    private fun <T> io(block: suspend CoroutineScope.() -> T): T {
        val work = CoroutineScope(Dispatchers.IO).async(block = block)
        val end = System.currentTimeMillis() + 30_000
        while (!work.isCompleted) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        ShadowLooper.idleMainLooper()
        return runBlocking { work.await() }
    }

    /** KeyLockr sign-in through API.kt (the stub's sign-in page answers the callback), then AuthMgr.login. */
    private suspend fun appSignIn(login: String): AuthSession {
        val flow = (API.klLoginStart() as ApiResult.Success).data.flow_id
        val done = (API.klLoginStatus(flow, keyLockrPage(flow, login)) as ApiResult.Success).data
        assertEquals(LoginResult.OK, AuthMgr.login(User(done.safe_id!!, done.nickname ?: login), done.token!!, AuthMgr.beginLogin()))
        return AuthMgr.session!!
    }

    @Test
    fun signedCallIsAnsweredAndARevokedTokenSignsOut() = io {
        val me = appSignIn("alice")
        assertTrue(API.contactList() is ApiResult.Success)
        // The server drops the token: the next signed call gives not_logged_in, mapped to its UI
        // text, and the still-current session is signed out.
        post("/my/logout", mapOf("safe_id" to me.safeId, "token" to me.token))
        val refused = API.contactList() as ApiResult.Error
        assertEquals("not_logged_in", refused.code)
        assertEquals(ErrorMapper.messageForCode("not_logged_in"), ErrorMapper.uiErrorFor(refused).message)
        while (AuthMgr.session != null) Thread.sleep(5)
        // Without a session nothing is sent.
        assertEquals("auth_required", (API.contactList() as ApiResult.Error).code)
    }

    @Test
    fun webSocketEventReachesItsConsumerByWsEventName() = io {
        appSignIn("bob")
        val bob = AuthMgr.session!!
        val alice = signIn("alice")
        val connected = async(start = CoroutineStart.UNDISPATCHED) { WsClient.events.first { it is WsEvent.Connected } }
        WsClient.connect()
        withTimeout(10_000) { connected.await() }
        val request = async(start = CoroutineStart.UNDISPATCHED) { WsClient.events.first { it is WsEvent.ContactRequest } }
        post("/contact/add", mapOf("safe_id" to alice["safe_id"], "token" to alice["token"], "target_id" to bob.safeId))
        assertEquals(alice["safe_id"], (withTimeout(10_000) { request.await() } as WsEvent.ContactRequest).from)
    }

    @Test
    fun pollingFetchesASentPageIntoThePendingList() = io {
        val bob = appSignIn("bob")
        val alice = signIn("alice")
        val auth = mapOf("safe_id" to alice["safe_id"], "token" to alice["token"])
        post("/contact/add", auth + ("target_id" to bob.safeId))
        assertTrue(API.contactAccept(alice.safeId) is ApiResult.Success)
        val sent = post("/page/direct", auth + mapOf("to_user_id" to bob.safeId, "delivery" to "call", "e2ee_proto" to 1,
            "e2ee_envelopes" to gson.toJson(mapOf(alice["safe_id"] to "a", bob.safeId to "b"))))
        PagePollingMgr.refresh()
        val page = PagePollingMgr.pendingPages.value.single()
        assertEquals((sent["page_id"] as Double).toInt(), page.id)
        // This envelope was not sealed for bob's key, so the row is kept with its content error.
        assertEquals("invalid_e2ee_envelope", page.contentError)
    }

    /** The parameters the system hands InviteDeliveryJob for [job] (its hidden constructor: id and extras). */
    private fun parameters(job: JobInfo): JobParameters {
        val constructor = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }
        var ids = 0
        val arguments = constructor.parameterTypes.map {
            when (it) {
                Int::class.javaPrimitiveType -> if (ids++ == 0) job.id else 0
                Boolean::class.javaPrimitiveType -> false
                PersistableBundle::class.java -> job.extras
                else -> null
            }
        }
        return constructor.newInstance(*arguments.toTypedArray()) as JobParameters
    }

    /**
     * A pushed page's fallback job (InviteDeliveryJob) delivers only while it is current: one
     * scheduled under an earlier sign-in of the same account, or run again once delivered,
     * finishes without delivering (inviteWorkIsCurrent).
     */
    @Test
    fun aStaleInviteJobFinishesWithoutDelivering() {
        val alice = signIn("alice")
        val bob = signInApp("bob")
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
        val sent = post("/page/direct", alice + mapOf("to_user_id" to bob.safeId, "e2ee_proto" to 1,
            "e2ee_envelopes" to gson.toJson(mapOf(bob.safeId to "sealed"))))
        val payload = mapOf("page_id" to (sent["page_id"] as Double).toInt().toString())
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        fun scheduled() = scheduler.getPendingJob(InviteDeliveryJob.enqueue(app, "page", payload, AuthMgr.session!!)!!.jobId)!!
        val stale = scheduled()
        // Bob signs out and in again: the job scheduled before is another sign-in's.
        AuthMgr.logout(true)
        signInApp("bob")
        WsClient.disconnect()
        val service = Robolectric.buildService(InviteDeliveryJob::class.java).create().get()
        assertFalse(service.onStartJob(parameters(stale)))
        val current = scheduled()
        while (shadowOf(app).nextStartedService != null) Unit
        assertTrue(service.onStartJob(parameters(current)))
        idleUntil { Shadow.extract<ShadowJobService>(service).isJobFinished }
        assertFalse(Shadow.extract<ShadowJobService>(service).isRescheduleNeeded)
        assertEquals(AlertService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // Delivered, the same job run again is not current.
        assertFalse(service.onStartJob(parameters(current)))
    }

    @Test
    fun accountDeletionReceiptEndsTheSession() = io {
        val me = appSignIn("carol")
        assertTrue(API.pushRegister("carol-device") is ApiResult.Success)
        post("/stub/delete_account", mapOf("safe_id" to me.safeId))
        val push = server.drainPushes("carol-device").single { it["action"] == "account_deleted" }
        AuthMgr.receiveAccountDeletion(push, AuthMgr.accountDeletionTicket()!!)
        while (AuthMgr.session != null) Thread.sleep(5)
    }

    @Test
    fun rosterCatchUpRefusesAChainUnderAnotherNonce() = io {
        val me = appSignIn("erin")
        val login = GroupRosterLogin(me, AuthMgr.beginLogin())
        val secret = SodiumIdentityCrypto.generate()
        val key = SodiumIdentityCrypto.derivePublic(me.safeId, secret)
        val owner = GroupRoster.Member(me.safeId, GroupRole.OWNER.wire, 0, 1, key.signPK, key.encPK)
        // A node signed by the owner: a reset's root when there is no previous node, else the next one.
        fun node(nonce: String, previous: GroupRoster?): GroupRoster {
            val unsigned = GroupRoster(1, login.environmentName, 9001, nonce, "ab".repeat(32), (previous?.sequence ?: 0L) + 1,
                previous?.nodeHash ?: "", listOf(owner), me.safeId, 1, "")
            return unsigned.copy(signature = SodiumIdentityCrypto.sign(unsigned.canonical, secret))
        }
        // Notices stand at a node of an older chain; the stored head is node 34 of the group's chain.
        val ledger = GroupRosterNoticeHub.ledger(login.environment.env, me.safeId)
        assertTrue(ledger.initialize(emptyList()))
        assertTrue(ledger.baseline(9001, GroupRosterCheckpoint(9001, "22".repeat(32), "33".repeat(32), 5, "44".repeat(32))))
        val chain = generateSequence(node("11".repeat(32), null)) { node("11".repeat(32), it) }.take(34).toList()
        val store = GroupRosterStore(SecureStore.shared(), login.environment.env, me.safeId) { true }
        store.acceptReset(chain[0], null)
        store.advance(store.checkpoint(9001)!!, chain[0], chain.subList(1, 33))
        store.advance(store.checkpoint(9001)!!, chain[32], chain.subList(33, 34))
        // The server answers the catch-up with the root of another chain, under a nonce the group never had.
        val foreign = node("55".repeat(32), null)
        GroupRosterNoticeHub.catchUp(9001, login) { _, _, _ ->
            GroupRosterChainPage("55".repeat(32), 1, foreign.nodeHash, listOf(foreign), 1, foreign.nodeHash, false, null, null)
        }
        assertEquals(emptyList<RosterNotice>(), GroupRosterNoticeHub.notices(9001, login))
    }
}
