package app.quabedex

import android.content.Intent
import android.os.Looper
import app.quabedex.models.User
import app.quabedex.services.AlertService
import app.quabedex.services.AuthMgr
import app.quabedex.services.FcmService
import app.quabedex.services.Logger
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.UpdateMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.StubServer

/** The application and its host pieces (push, alert service, boot, update) against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AppHostTest {
    companion object {
        // Before the application is created, so AuthMgr.init finds the keystore.
        @BeforeClass @JvmStatic fun keystore() = AndroidKeyStoreStandIn.install()
    }

    private val server = StubServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as YinoApplication
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val gson = Gson()

    @Before fun host() {
        System.setProperty("yino.server", server.apiUrl)
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(
            app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("yino").setApiKey("stub").build(),
        )
    }

    @After fun stop() {
        AuthMgr.logout(true)
        server.stop()
        System.clearProperty("yino.server")
    }

    private fun post(path: String, body: Map<String, Any?>): Map<*, *> = http.newCall(
        Request.Builder().url(server.apiUrl + path).post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build(),
    ).execute().use { gson.fromJson(it.body!!.string(), Map::class.java) }

    /** KeyLockr sign-in on the stub server; returns safe_id and token. */
    private fun signIn(login: String): Map<String, String> {
        val flow = post("/web/kl_login_start", mapOf("login_proto" to 2))["flow_id"]
        val result = http.newCall(Request.Builder().url("${server.apiUrl}/keylockr/authorize?flow_id=$flow&login=$login").build())
            .execute().use { it.header("Location")!!.substringAfter("keylockr_result=") }
        val done = post("/web/kl_login_status", mapOf("flow_id" to flow, "keylockr_result" to result))
        return mapOf("safe_id" to done["safe_id"] as String, "token" to done["token"] as String)
    }

    /** The same sign-in, taken over by the app's AuthMgr. */
    private fun signInApp(login: String): Map<String, String> = signIn(login).also {
        AuthMgr.login(User(it.getValue("safe_id"), login), it.getValue("token"), AuthMgr.beginLogin())
        idleUntil { WsClient.state.value == WsState.CONNECTED }
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test fun manifestApplicationStartsItsManagersAndTracksTheForeground() {
        assertSame(app, YinoApplication.instance)
        listOf("Yino Application started", "AuthMgr initialized", "PageAlertMgr initialized", "PushMgr initialized", "PermMgr initialized")
            .forEach { line -> assertTrue(line, Logger.logsAsStrings.any { line in it }) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(app.started && WsClient.isInForeground)
    }

    @Test fun bootBroadcastReconnectsASignedInSession() {
        signInApp("carol")
        WsClient.disconnect()
        idleUntil { WsClient.state.value == WsState.DISCONNECTED }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleUntil { WsClient.state.value == WsState.CONNECTED }
    }

    @Test fun updateDescriptorNewerThanTheAppIsOffered() = runBlocking {
        assertFalse(UpdateMgr.checkUpdate(force = true)!!.hasUpdate)
        server.state.setUpdate(mapOf("version" to "4.2.4", "versionCode" to 263431650L, "build" to "261210.1200"))
        val offered = UpdateMgr.checkUpdate(force = true)!!
        assertTrue(offered.hasUpdate)
        assertEquals("4.2.4", offered.version)
    }
}
