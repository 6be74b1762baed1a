/*
 * The program's start here: the host's part, no more. Robolectric stands in for the phone: it
 * starts YinoApplication from the manifest and MainActivity, with the stub server (stubs/server)
 * on loopback and `yino.server` pointing the app at it, the keystore stand-in installed, and
 * Firebase initialised with plain options; the maps view and the fused location provider are the
 * stand-ins of stubs/maps and stubs/location, the package manager's APK check and the installed app's
 * signer (the stub's release key) those of stubs/apk, a directory's sync that of stubs/fs, and a location publishing service the app starts is
 * run. With `-Dyino.stub=URL` it uses a stub server already
 * running alone instead, so that two starts against it are two phones; `-Dyino.device=NAME` is
 * the phone's push device (and its folder under target/start). A plain step file drives it as a
 * user would:
 *
 *   open <uri>             start MainActivity with a VIEW intent (later: hand it a new intent)
 *   tap <text>             click the node showing that text (or described so, an icon button)
 *   type <label> = <text>  type into the text field showing that label
 *   wait <ms>              let the app run (main looper and network) for that long
 *   waitfor <text>         let the app run until that text shows (at most two minutes)
 *   clear <label>          empty the text field showing that label
 *   typelast <text>        set the text of the last text field shown (a dialog's, which may have no label)
 *   scrollto <text>        scroll the node showing that text into view
 *   push                   hand every push the stub server queued for this device to FcmService
 *   account <login>        another user signs in on the stub server through KeyLockr and publishes
 *                          an identity key as the app does; the first account made gets SafeID
 *                          100001, the next 100002, …
 *   keylockr <login>       the KeyLockr app: take the sign-in link the app opened last, sign <login>
 *                          in on the stub server's sign-in page stand-in and return its callback
 *   screenshot <name>      write target/start/<name>.png
 *   taplast <text>         tap the last node showing that text (a button under a title of the same words)
 *   hold <text> / release <text>  put a finger down on that node and keep it there / lift it
 *   tone                   the microphone (Robolectric's AudioRecord) hears a 440 Hz tone
 *   mic allow|deny         answer the system's microphone permission dialog (allow also grants it)
 *   back                   come back from the screen the app opened for a result (the app's settings)
 *   draw                   drag a finger across the middle of the screen (a stroke on a board)
 *   stub <path> <json>     a server-side event (/stub/web_signin, /stub/update, …); $me (the signed-in
 *                          SafeID) and $ticket (the newest ticket; one phone) filled in
 *   code <label> = <alias> type the code the stub server sent to <alias> into that field
 *   notification           tap the newest notification (its title and text printed)
 *   background             the user leaves the app (home): the activity pauses and stops
 *   foreground             the user comes back to it: the activity restarts and resumes
 *   location <lat> <lng>   the phone's location manager gets this fix (Robolectric's ShadowLocationManager)
 *   grant <permission>     the user grants this permission (e.g. android.permission.ACCESS_FINE_LOCATION)
 *   toggle <text>          flip the switch beside that label
 *   alert                  the page alert the app started (AlertService) runs, as the phone's system runs it:
 *                          the service opens the app at its page (its intent handed to MainActivity)
 *   ping <nickname>        what the contact's screen runs for Actions, Find me, Request location
 *                          (FindMeSessionMgr.ping, ui/ContactDetailParts.kt)
 *   installer              the system's package installer takes the APK the app handed it (its VIEW
 *                          intent) and reads it through the app's file provider
 *
 * Run: mvn -B -o test -Dtest=YinoStart -Dyino.steps=stubs/start/example.steps (two phones: README)
 * The app's log goes to target/start/app.log.
 */
package stubs.start

import android.Manifest
import android.app.Activity
import androidx.compose.ui.test.performTouchInput
import app.quabedex.contacts.ContactsViewModel
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.shadows.ShadowAudioRecord
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.swipe
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.location.Location
import android.location.LocationManager
import app.quabedex.MainActivity
import app.quabedex.security.IdentityPublishProof
import app.quabedex.security.IdentitySecretRecord
import app.quabedex.security.SodiumIdentityCrypto
import app.quabedex.services.IdentityPublishExpectation
import app.quabedex.services.identityPublishParams
import app.quabedex.services.AuthMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.LocationPublishService
import app.quabedex.services.AlertService
import app.quabedex.services.FcmService
import app.quabedex.services.Logger
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.io.File
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL
import java.util.Base64
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.apk.ShadowMappedApkSource
import stubs.apk.ShadowSigningInfoOfDetails
import stubs.apk.signInstalledApp
import stubs.audio.ShadowAudioTrackShorts
import stubs.fs.ShadowLinuxDirectories
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.push.ShadowFirebaseMessaging
import stubs.location.ShadowLocationServices
import stubs.maps.ShadowMapView
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = [ShadowFirebaseMessaging::class, ShadowAudioTrackShorts::class, ShadowMapView::class, ShadowLocationServices::class,
    ShadowMappedApkSource::class, ShadowSigningInfoOfDetails::class, ShadowLinuxDirectories::class],
    instrumentedPackages = ["com.google.firebase.messaging", "com.google.android.gms.maps", "com.google.android.gms.location"])
class YinoStart {
    companion object {
        // Before the application starts: AuthMgr opens its secure storage at once.
        @BeforeClass @JvmStatic fun keystore() = AndroidKeyStoreStandIn.install()
    }

    @get:Rule val ui = createEmptyComposeRule()

    /** The page alert (AlertService) the app started last, which the step `alert` runs. */
    private var alertStart: Intent? = null

    private val device = System.getProperty("yino.device") ?: "start-device"
    private val out = File("target/start", System.getProperty("yino.device").orEmpty()).apply { mkdirs() }
    private val gson = Gson()
    private lateinit var apiUrl: String
    /** The code the web page shows for the newest `stub` event that has one (a key-share request): `$code` in `tap`. */
    private var webCode = ""

    @Test fun run() {
        val server = if (System.getProperty("yino.stub") == null) StubServer.start(0) else null
        apiUrl = System.getProperty("yino.stub") ?: server!!.apiUrl
        System.setProperty("yino.server", apiUrl)
        val app = RuntimeEnvironment.getApplication()
        signInstalledApp(app, Base64.getDecoder().decode(post("/stub/release_cert", emptyMap())["result"] as String))
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("yino").setApiKey("stub").build())
        val fcm = Robolectric.buildService(FcmService::class.java).create().get()
        fcm.onNewToken(device)
        ShadowFirebaseMessaging.pushToken = device
        var activity: ActivityController<MainActivity>? = null
        try {
            File(System.getProperty("yino.steps") ?: "stubs/start/example.steps").readLines()
                .map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEach { line ->
                    val verb = line.substringBefore(' ')
                    val arg = line.substringAfter(' ', "").trim()
                    when (verb) {
                        "open" -> {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(arg), app, MainActivity::class.java)
                            activity?.newIntent(intent) ?: run { activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup() }
                        }
                        "tap" -> ui.onAllNodes(hasText(arg.replace("\$code", webCode)) or hasContentDescription(arg)).onFirst().performClick()
                        "taplast" -> ui.onAllNodes((hasText(arg) or hasContentDescription(arg)) and hasClickAction()).onLast().performClick()
                        "account" -> {
                            // An e-mail or phone alias signs its account in by code on another device, a login through KeyLockr.
                            val done = if ('@' in arg || arg.startsWith('+')) {
                                post("/web/alias_ping", mapOf("id" to arg, "send_code" to true))
                                val code = (post("/stub/alias_code", mapOf("id" to arg))["result"] as Map<*, *>)["code"]
                                post("/web/alias_verify", mapOf("id" to arg, "code" to code))
                            } else {
                                val flow = post("/web/kl_login_start", mapOf("login_proto" to 2))["flow_id"] as String
                                post("/web/kl_login_status", mapOf("flow_id" to flow,
                                    "keylockr_result" to keyLockrCallback(flow, arg).substringAfter("keylockr_result=")))
                            }
                            publishIdentityKey(::post, mapOf("safe_id" to done["safe_id"] as String, "token" to done["token"] as String))
                        }
                        "type" -> ui.onNode(hasSetTextAction() and hasText(arg.substringBefore(" = ")))
                            .performTextInput(arg.substringAfter(" = "))
                        "wait" -> run(arg.toLong())
                        "waitfor" -> {
                            val end = System.currentTimeMillis() + 120_000
                            while (ui.onAllNodes(hasText(arg) or hasContentDescription(arg)).fetchSemanticsNodes().isEmpty()) {
                                check(System.currentTimeMillis() < end) { "no \"$arg\" shown: $line" }
                                run(100)
                            }
                        }
                        "push" -> (gson.fromJson(URL("$apiUrl/stub/pushes?token=$device").readText(), Map::class.java)["pushes"] as List<*>).forEach { queued ->
                            val data = (queued as Map<*, *>).entries.associate { (k, v) -> k.toString() to v.toString() }
                            // Firebase hands a message on from its own worker thread; the main looper runs meanwhile.
                            val worker = Thread { fcm.onMessageReceived(RemoteMessage.Builder(device).setData(data).build()) }
                            worker.start()
                            while (worker.isAlive) run(20)
                        }
                        "keylockr" -> {
                            val link = Uri.parse(shadowOf(activity!!.get()).nextStartedActivity.dataString)
                            val callback = keyLockrCallback(link.getQueryParameter("tmp_id")!!, arg)
                            activity!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(callback), app, MainActivity::class.java))
                        }
                        "screenshot" -> File(out, "$arg.png").outputStream().use {
                            val decor = activity!!.get().window.decorView
                            val shot = decor.drawToBitmap()
                            // Dialogs are windows of their own: each drawn over the activity's, where it sits.
                            val canvas = Canvas(shot)
                            windowRoots().filter { v -> v !== decor && v.isShown }.forEach { v ->
                                val at = IntArray(2).also { xy -> v.getLocationOnScreen(xy) }
                                canvas.save()
                                canvas.translate(at[0].toFloat(), at[1].toFloat())
                                v.draw(canvas)
                                canvas.restore()
                            }
                            shot.compress(Bitmap.CompressFormat.PNG, 100, it)
                        }
                        "stub" -> webCode = ((post(arg.substringBefore(' '), gson.fromJson(arg.substringAfter(' ', "{}").replace("\$me", AuthMgr.safeId.orEmpty()).replace("\$token", AuthMgr.session?.token.orEmpty())
                            .replace("\$ticket", server?.state?.tickets?.tickets?.keys?.lastOrNull().orEmpty()), Map::class.java).mapKeys { it.key.toString() })
                            ["result"] as? Map<*, *>)?.get("code") as? String).orEmpty()
                        "code" -> ui.onNode(hasSetTextAction() and hasText(arg.substringBefore(" = ")))
                            .performTextInput((post("/stub/alias_code", mapOf("id" to arg.substringAfter(" = ")))["result"] as Map<*, *>)["code"] as String)
                        "notification" -> shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last().let { posted ->
                            println("notification: ${posted.extras.getCharSequence("android.title")}: ${posted.extras.getCharSequence("android.text")}")
                            activity!!.newIntent(shadowOf(posted.contentIntent).savedIntent) }
                        // The user leaves the app and comes back, as on a phone (restart starts the activity again).
                        "background" -> activity!!.pause().stop()
                        "foreground" -> activity!!.restart().resume()
                        "hold" -> ui.onAllNodes(hasText(arg) or hasContentDescription(arg)).onFirst().performTouchInput { down(center) }
                        "release" -> ui.onAllNodes(hasText(arg) or hasContentDescription(arg)).onFirst().performTouchInput { up() }
                        "tone" -> ShadowAudioRecord.setSourceProvider { Tone() }
                        "mic" -> activity!!.get().let { a -> if (arg == "allow") shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
                            shadowOf(a).lastRequestedPermission?.let { r -> a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { if (arg == "allow") 0 else -1 }) } }
                        "back" -> shadowOf(activity!!.get()).let { a -> a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null) }
                        "clear" -> ui.onNode(hasSetTextAction() and hasText(arg)).performTextClearance()
                        "typelast" -> ui.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(arg)
                        // A lazy list composes only what shows: it is scrolled to the text first.
                        "scrollto" -> ui.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { list ->
                            runCatching { ui.onAllNodes(hasScrollToNodeAction())[list].performScrollToNode(hasText(arg) or hasContentDescription(arg)) }
                        }.also { ui.onAllNodes(hasText(arg) or hasContentDescription(arg)).onFirst().performScrollTo() }
                        // A finger drawn across the middle of the screen (a stroke on a board).
                        "draw" -> ui.onAllNodes(isRoot()).onFirst().performTouchInput { swipe(center - Offset(width / 4f, 0f), center + Offset(width / 4f, height / 10f), 300) }
                        "location" -> shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
                            .apply { latitude = arg.split(' ')[0].toDouble(); longitude = arg.split(' ')[1].toDouble(); accuracy = 8f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
                        "grant" -> shadowOf(app).grantPermissions(arg)
                        "alert" -> {
                            Robolectric.buildService(AlertService::class.java, checkNotNull(alertStart) { "no page alert started: $line" }).create().startCommand(0, 1)
                            // Its intent names the app's entry alias of MainActivity, which the phone hands to the running activity.
                            generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { started ->
                                started.component?.let { app.packageManager.getActivityInfo(it, 0) }?.let { it.targetActivity ?: it.name } == MainActivity::class.java.name
                            }?.let { activity!!.newIntent(it) }
                        }
                        // The switch beside a label (a settings row): the toggleable node level with the text.
                        "toggle" -> ui.onAllNodes(hasText(arg)).onFirst().fetchSemanticsNode().boundsInRoot.let { label ->
                            ui.onAllNodes(isToggleable()).fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in label.top..label.bottom }
                                .let { ui.onAllNodes(isToggleable())[it].performClick() }
                        }
                        "ping" -> ContactsViewModel.shared.contacts.value.first { it.nickname == arg }.let { FindMeSessionMgr.ping(it.safeId, it.nickname) }
                        "installer" -> generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.type == "application/vnd.android.package-archive" }
                            .let { apk -> checkNotNull(apk) { "no APK handed to the installer: $line" }
                                println("installer: ${apk.data}, ${app.contentResolver.openInputStream(apk.data!!)!!.use { it.readBytes().size }} bytes") }
                        else -> error("unknown step: $line")
                    }
                    run(0)
                }
        } finally {
            File(out, "app.log").writeText(Logger.logsAsStrings.joinToString("\n"))
            activity?.pause()?.stop()?.destroy()
            server?.stop()
        }
    }

    /** The KeyLockr sign-in page stand-in signs [login] in for the flow; its callback URI. */
    private fun keyLockrCallback(flowId: String, login: String): String {
        val page = URL("$apiUrl/keylockr/authorize?flow_id=$flowId&login=$login").openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        return page.getHeaderField("Location")
    }

    /** A POST of [body] as JSON to the stub server's API; its answer. */
    private fun post(path: String, body: Map<String, Any?>): Map<*, *> = (URL(apiUrl + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(gson.toJson(body).toByteArray()) }
        inputStream.reader().use { gson.fromJson(it, Map::class.java) }
    }

    /** The root views of the app's windows (the activity's and its dialogs'), oldest first. */
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null))
        return (views as List<*>).filterIsInstance<View>()
    }

    /**
     * Lets the main looper and Compose's clock (so frames and delays come due) and the app's network threads run for [ms];
     * both clocks move by the time that passed, as a phone's do (a toast's five seconds end five seconds later).
     */
    private fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        var last = System.currentTimeMillis() - 20
        do {
            val step = (System.currentTimeMillis() - last).coerceIn(1, 200)
            last += step
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // The host's part: a location publishing service the app started runs; a page alert's start is kept for `alert`.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.let { started ->
                when (started.component?.className) {
                    LocationPublishService::class.java.name -> Robolectric.buildService(LocationPublishService::class.java, started).create().startCommand(0, 1)
                    AlertService::class.java.name -> alertStart = started
                }
            }
            ui.mainClock.advanceTimeBy(step)
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }
}

/**
 * [account] (safe_id and token) publishes a new identity key as the app's IdentityKeyMgr does: the
 * window from /my/key_status, the proof over IdentityPublishProof's bytes and identityPublishParams'
 * body (naming the key it replaces, if any) to /my/key_publish. Returns the key's secret.
 */
internal fun publishIdentityKey(post: (String, Map<String, Any?>) -> Map<*, *>, account: Map<String, String>): IdentitySecretRecord {
    val safeId = account.getValue("safe_id")
    val status = post("/my/key_status", account)
    val expiresAt = (status["publish_expires_at"] as Number).toLong()
    val secret = SodiumIdentityCrypto.generate()
    val key = SodiumIdentityCrypto.derivePublic(safeId, secret)
    val nonce = SodiumIdentityCrypto.nonce()
    val proof = SodiumIdentityCrypto.sign(IdentityPublishProof.canonical(safeId, key.signPK, key.encPK, nonce, expiresAt), secret)
    val current = status["key"] as Map<*, *>?
    val expected = current?.let { IdentityPublishExpectation((it["key_version"] as Number).toLong(), it["bundle"] as String) }
    val done = post("/my/key_publish", account + identityPublishParams(key.signPK, key.encPK, nonce, expiresAt, proof, expected))
    check(done["_res"] == "ok") { "key_publish: ${done["code"]}" }
    return secret
}

/** A 440 Hz tone at 16 kHz, as the microphone hears it. */
private class Tone : ShadowAudioRecord.AudioRecordSource {
    private var t = 0L
    override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
        for (i in offsetInShorts until offsetInShorts + sizeInShorts) audioData[i] = (8000 * sin(2 * PI * 440 * t++ / 16000)).toInt().toShort()
        return sizeInShorts
    }
}
