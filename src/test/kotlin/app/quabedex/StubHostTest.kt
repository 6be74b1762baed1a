package app.quabedex

import android.content.Intent
import android.os.Looper
import app.quabedex.contacts.ContactId
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.GroupMode
import app.quabedex.models.PageDelivery
import app.quabedex.models.User
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.pages.ToastController
import app.quabedex.services.AuthMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.StubServer
import stubs.start.publishIdentityKey

/** The app's host against the stub server: the application, keystore, Firebase and signed-in sessions. */
@RunWith(RobolectricTestRunner::class)
abstract class StubHostTest {
    companion object {
        // Before the application is created, so AuthMgr.init finds the keystore.
        @BeforeClass @JvmStatic fun keystore() = AndroidKeyStoreStandIn.install()
    }

    protected val server = StubServer.start(0)
    protected val app = RuntimeEnvironment.getApplication() as YinoApplication
    protected val http = OkHttpClient.Builder().followRedirects(false).build()
    protected val gson = Gson()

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

    protected fun post(path: String, body: Map<String, Any?>): Map<*, *> = http.newCall(
        Request.Builder().url(server.apiUrl + path).post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build(),
    ).execute().use { gson.fromJson(it.body!!.string(), Map::class.java) }

    /** The KeyLockr page stand-in signs [login] in for the flow and hands back its callback result. */
    protected fun keyLockrPage(flowId: String, login: String): String =
        http.newCall(Request.Builder().url("${server.apiUrl}/keylockr/authorize?flow_id=$flowId&login=$login").build())
            .execute().use { it.header("Location")!!.substringAfter("keylockr_result=") }

    /** The code alias_ping "sent" to [id] (the stand-in for the SMS or e-mail), or null. */
    protected fun aliasCode(id: String) = (post("/stub/alias_code", mapOf("id" to id))["result"] as Map<*, *>)["code"] as String?

    /** KeyLockr sign-in on the stub server; returns safe_id and token. */
    protected fun signIn(login: String): Map<String, String> {
        val flow = post("/web/kl_login_start", mapOf("login_proto" to 2))["flow_id"] as String
        val done = post("/web/kl_login_status", mapOf("flow_id" to flow, "keylockr_result" to keyLockrPage(flow, login)))
        return mapOf("safe_id" to done["safe_id"] as String, "token" to done["token"] as String)
    }

    protected val Map<String, String>.safeId get() = getValue("safe_id")

    /** The app's account makes the group Ops and invites [members], who each accept; returns the group's id. */
    protected fun appMakesOpsWith(vararg members: Map<String, String>): Int {
        val groups = GroupsViewModel.EMPTY
        groups.createGroup("Ops", GroupMode.BROADCAST)
        idleUntil { groups.groups.value.any { it.name == "Ops" } }
        val ops = groups.groups.value.single { it.name == "Ops" }.id
        members.forEach { groups.addMember(ops, it.safeId) }
        idleUntil { members.all { (post("/contact/pending", it)["group_invites"] as List<*>).isNotEmpty() } }
        members.forEach { post("/contact/accept", it + ("group_id" to ops)) }
        return ops
    }

    /** The signed-in [account] publishes a new identity key as the app does (the start's publishIdentityKey); its secret. */
    protected fun publishKey(account: Map<String, String>) = publishIdentityKey(::post, account)

    /** Erin (the app, signed in last, her key ready) and dana, contacts of each other; dana's SafeID. */
    protected fun erinWithContactDana(): String {
        val erin = signIn("erin")
        val dana = signInApp("dana").safeId.also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }
        post("/contact/add", erin + ("target_id" to dana))
        post("/contact/accept", signIn("dana") + ("target_id" to erin.safeId))
        AuthMgr.logout(true)
        signInApp("erin").also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }
        return dana
    }

    /** The app's account pages [to] "come down" (a call) as its send does, [withLocation] carrying its fix; the page's id on the server. */
    protected fun pageSent(to: String, withLocation: Boolean = false): Long {
        var sent = false
        PagesViewModel().startSend(ContactId(to), "come down", null, PageDelivery.CALL, withLocation, {}, {}, {}) { sent = true }
        idleUntil { sent }
        return server.state.pages.pages.keys.single()
    }

    /** A page's notification tapped: MainActivity opened with its page_id intent. */
    protected fun pageNotificationTapped(pageId: Long) =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("page_id", pageId.toInt())).setup()

    /** The same sign-in, taken over by the app's AuthMgr. */
    protected fun signInApp(login: String): Map<String, String> = signIn(login).also {
        AuthMgr.login(User(it.getValue("safe_id"), login), it.getValue("token"), AuthMgr.beginLogin())
        idleUntil { WsClient.state.value == WsState.CONNECTED }
    }

    /** Runs [block] on the main thread as the app's screens do, idling until it is done. */
    protected fun <T> onMain(block: suspend () -> T): T {
        var out: Result<T>? = null
        CoroutineScope(Dispatchers.Main).launch { out = runCatching { block() } }
        idleUntil { out != null }
        return out!!.getOrThrow()
    }

    /** Until ToastController's message goes (five seconds on the looper's clock): a toast lies over the buttons below it. */
    protected fun toastGone() = idleUntil(clock = true) { ToastController.messageFlow.value == null }

    /** Runs the main looper until [done]; with [clock] its clock runs too, so the app's delays come due as on a phone. */
    protected fun idleUntil(clock: Boolean = false, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            if (clock) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
