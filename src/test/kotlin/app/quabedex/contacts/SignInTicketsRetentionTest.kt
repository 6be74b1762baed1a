package app.quabedex.contacts

import android.os.Looper
import app.quabedex.YinoApplication
import app.quabedex.models.Page
import app.quabedex.models.User
import app.quabedex.services.AuthMgr
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.keptAfterRetention
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sso.KeyLockrReturn
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.StubServer

/** Issue 12: KeyLockr sign-in, support tickets and history retention against the stub server. */
// Its own sandbox (an instrumented package of its own), so the signed-in managers it leaves behind
// do not reach the other classes' tests.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.quabedex.contacts.isolated"])
class SignInTicketsRetentionTest {
    companion object {
        @BeforeClass @JvmStatic fun keystore() = AndroidKeyStoreStandIn.install()
    }

    private val server = StubServer.start(0)
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val gson = Gson()

    @Before fun host() {
        System.setProperty("yino.server", server.apiUrl)
        val app = RuntimeEnvironment.getApplication() as YinoApplication
        // AuthMgr's sign-in registers for push, which needs Firebase.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(
            app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("yino").setApiKey("stub").build(),
        )
    }

    @After fun stop() {
        AuthMgr.logout(true)
        server.stop()
        System.clearProperty("yino.server")
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** The KeyLockr page stand-in signs [login] in for the flow and hands back its callback result. */
    private fun keyLockrPage(flowId: String, login: String): String =
        http.newCall(Request.Builder().url("${server.apiUrl}/keylockr/authorize?flow_id=$flowId&login=$login").build())
            .execute().use { it.header("Location")!!.substringAfter("keylockr_result=") }

    private fun signInApp(login: String) {
        val post = { path: String, body: Map<String, Any?> ->
            http.newCall(Request.Builder().url(server.apiUrl + path)
                .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build())
                .execute().use { gson.fromJson(it.body!!.string(), Map::class.java) }
        }
        val flow = post("/web/kl_login_start", mapOf("login_proto" to 2))["flow_id"] as String
        val done = post("/web/kl_login_status", mapOf("flow_id" to flow, "keylockr_result" to keyLockrPage(flow, login)))
        AuthMgr.login(User(done["safe_id"] as String, login), done["token"] as String, AuthMgr.beginLogin())
    }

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
        idleUntil { AuthMgr.session != null }
        assertEquals("dana", AuthMgr.currUser.value?.nickname)
        assertNull(vm.pendingLoginId)
    }

    @Test fun ticketCreatedShowsInTheListAndAReplyShowsInItsDetail() {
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
    }

    @Test fun retentionSettingIsSavedAndAppliedToHistory() {
        signInApp("finn")
        val vm = HistoryRetentionViewModel()
        idleUntil { vm.available.value }
        vm.setRetention(0, 7)
        idleUntil { !vm.saving.value && HistoryRetentionSync.cutoff.value > 0 }
        assertEquals(7, vm.retentionDays.value)
        assertEquals(7, HistoryRetentionSync.cache.value?.retentionDays)

        val cutoff = HistoryRetentionSync.cutoff.value
        val old = Page.fromJson(mapOf("id" to 1, "ts_a" to cutoff - 60))
        val recent = Page.fromJson(mapOf("id" to 2, "ts_a" to cutoff + 60))
        assertEquals(listOf(2), listOf(old, recent).keptAfterRetention(cutoff).map { it.id })
    }
}
