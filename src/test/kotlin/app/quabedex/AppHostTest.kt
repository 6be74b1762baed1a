/*
 * Tests the application's host behaviour against StubHostTest's stub server: manager startup and
 * foreground tracking, reconnecting after a boot broadcast, and offering a newer update.
 */
package app.quabedex

import android.content.Intent
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.UpdateMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The application and its host pieces (push, alert service, boot, update) against the stub server. */
class AppHostTest : StubHostTest() {
    @Test fun manifestApplicationStartsItsManagersAndTracksTheForeground() {
        assertSame(app, YinoApplication.instance)
        // Startup is checked through the logs. Each expected phrase must appear within some logged
        // line.
        listOf("Yino Application started", "AuthMgr initialized", "PageAlertMgr initialized", "PushMgr initialized", "PermMgr initialized")
            .forEach { line -> assertTrue(line, Logger.logsAsStrings.any { line in it }) }
        // setup drives MainActivity to resumed, after which the app counts as started and WsClient
        // sees the foreground.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(app.started && WsClient.isInForeground)
    }

    @Test fun bootBroadcastReconnectsASignedInSession() {
        signInApp("carol")
        // The session stays signed in, but the socket is dropped and the test waits until the
        // state reads DISCONNECTED.
        WsClient.disconnect()
        idleUntil { WsClient.state.value == WsState.DISCONNECTED }
        // The boot broadcast is expected to reconnect the signed-in session. idleUntil fails the
        // test if the socket has not reconnected within 60 seconds.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleUntil { WsClient.state.value == WsState.CONNECTED }
    }

    @Test fun updateDescriptorNewerThanTheAppIsOffered() = runBlocking {
        // Before the stub server serves any descriptor, a forced check reports no update.
        assertFalse(UpdateMgr.checkUpdate(force = true)!!.hasUpdate)
        // The test expects this descriptor to count as newer than the installed build.
        server.state.setUpdate(mapOf("version" to "4.2.4", "versionCode" to 263431650L, "build" to "261210.1200"))
        val offered = UpdateMgr.checkUpdate(force = true)!!
        assertTrue(offered.hasUpdate)
        assertEquals("4.2.4", offered.version)
    }
}
