package app.quabedex

import app.quabedex.services.AlertService
import app.quabedex.services.FcmService
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.WsClient
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A page pushed to the app starts the full-screen alert; acknowledging it stops the alert.
 * A class of its own, so the app's singletons start with this test's application, as after a phone's restart. */
class PagePushAlertTest : StubHostTest() {
    @Test fun pagePushStartsTheFullScreenAlertAndAcknowledgeStopsIt() {
        val alice = signIn("alice")
        val bob = signInApp("bob")
        post("/contact/add", alice + ("target_id" to bob.getValue("safe_id")))
        post("/contact/accept", bob + ("target_id" to alice.getValue("safe_id")))
        post("/push/reg", bob + mapOf("push_token" to "bob-device", "platform" to "android"))
        // Without the socket the page can only come by push.
        WsClient.disconnect()
        val sent = post("/page/direct", alice + mapOf("to_user_id" to bob["safe_id"], "e2ee_proto" to 1,
            "e2ee_envelopes" to gson.toJson(mapOf(bob["safe_id"] to "sealed"))))
        val pageId = (sent["page_id"] as Number).toInt()
        val push = server.drainPushes("bob-device").single { it["action"] == "page_received" }

        // Firebase hands a message on from its own worker thread.
        val fcm = Robolectric.buildService(FcmService::class.java).create().get()
        val worker = Thread { fcm.onMessageReceived(RemoteMessage.Builder("bob-device").setData(push).build()) }.apply { start() }
        idleUntil { !worker.isAlive }
        val start = shadowOf(app).nextStartedService
        assertEquals(AlertService::class.java.name, start.component!!.className)

        val service = Robolectric.buildService(AlertService::class.java, start).create().startCommand(0, 1).get()
        val alert = shadowOf(service).lastForegroundNotification
        assertEquals(pageId, shadowOf(alert.fullScreenIntent).savedIntent.getIntExtra("page_id", -1))
        assertEquals(pageId, PageAlertMgr.currPageId.value)

        service.onStartCommand(shadowOf(alert.actions.single().actionIntent).savedIntent, 0, 2)
        assertNull(PageAlertMgr.currPageId.value)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
