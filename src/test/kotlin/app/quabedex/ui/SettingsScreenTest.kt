package app.quabedex.ui

import android.content.Intent
import app.quabedex.services.TixReplyNotification
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.pages.ToastController
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.AuthMgr
import app.quabedex.services.ThemeMgr
import app.quabedex.services.ThemeMode
import app.quabedex.services.UpdateMgr
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Base64
import stubs.apk.ShadowMappedApkSource
import stubs.apk.ShadowSigningInfoOfDetails
import stubs.apk.signInstalledApp
import stubs.fs.ShadowLinuxDirectories
import stubs.server.ReleaseApk

/** The settings screen, signed in against the stub server: a nickname edited and saved there reaches the server and shows as saved. */
@Config(shadows = [ShadowMappedApkSource::class, ShadowSigningInfoOfDetails::class, ShadowLinuxDirectories::class])
class SettingsScreenTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    /** Signed in, the app shows its tabs: the tab bar's Settings opens the settings screen. */
    private fun openSettings() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNode(hasText("Settings") and hasClickAction()).performClick()
    }

    @Test
    fun savesTheNickname() {
        val me = signInApp("dana")
        openSettings()
        ui.onNodeWithText("Nickname").performClick()
        ui.onNode(hasSetTextAction()).performTextReplacement("Dana K")
        ui.onNodeWithText("Save").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Dana K").fetchSemanticsNodes().isNotEmpty() && ui.onAllNodesWithText("Save").fetchSemanticsNodes().isEmpty() }
        assertEquals("Dana K", server.state.accounts.getValue(me.getValue("safe_id")).nickname)
        assertEquals("Dana K", AuthMgr.currUser.value?.nickname)
    }

    @Test
    fun signsOut() {
        val me = signInApp("erik")
        openSettings()
        ui.onNodeWithText("Logout").performScrollTo().performClick()
        // Confirming in the dialog signs out here and on the server (the session's token is revoked).
        ui.onNodeWithText("OK").performClick()
        idleUntil { AuthMgr.currUser.value == null && server.state.sessionOf(me["safe_id"], me["token"]) == null }
    }

    @Test
    fun keepsTheHistoryRetentionChosen() {
        val me = signInApp("fay")
        openSettings()
        ui.waitUntil(15_000) { ui.onAllNodes(hasTestTag("historyRetention.field") and hasText("Off")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithTag("historyRetention.field").performScrollTo().performClick()
        ui.onNodeWithTag("historyRetention.option.7").performClick()
        // Off to 7 days shortens the history, so it is saved only once confirmed.
        ui.onNodeWithText("OK").performClick()
        idleUntil { server.state.accounts.getValue(me.getValue("safe_id")).retentionDays == 7 }
    }

    @Test
    fun filesATicketAndRepliesInItsThread() {
        signInApp("gus")
        openSettings()
        ui.onNodeWithText("Feedback").performScrollTo().performClick()
        ui.onNodeWithText("Create Feedback").performClick()
        // An empty ticket: the server refuses it and the form says so.
        ui.onNodeWithText("Submit").performScrollTo().performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Failed to submit feedback").fetchSemanticsNodes().isNotEmpty() }
        // Filed as a feature request (the category picker), its row shows its category and status badge.
        ui.onNodeWithText("Feature Request").performScrollTo().performClick()
        ui.onNode(hasSetTextAction() and hasText("Title")).performTextReplacement("Alarm stays silent")
        ui.onNode(hasSetTextAction() and hasText("Describe your feedback...")).performTextReplacement("No sound on the second page")
        ui.onNodeWithText("Submit").performScrollTo().performClick()
        // Made, the form gives way to the list showing the ticket.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Create Feedback").fetchSemanticsNodes().isNotEmpty() && ui.onAllNodesWithText("Alarm stays silent").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("feature", server.state.tickets.tickets.values.single().category)
        ui.onNodeWithText("Feature").assertExists()
        ui.onNodeWithText("Pending").assertExists()
        ui.onNodeWithText("Alarm stays silent").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("No sound on the second page").fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasSetTextAction() and hasText("Reply")).performTextReplacement("It happens in silent mode")
        ui.onNodeWithText("Send").performClick()
        // The reply reaches the server and the thread, reloaded, shows it as the user's.
        idleUntil { server.state.tickets.tickets.values.single().comments.any { it["content"] == "It happens in silent mode" } }
        ui.waitUntil(15_000) { ui.onAllNodesWithText("You").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aReplyNotificationForATicketThatFailsToOpenSaysSo() {
        signInApp("ida")
        // The tap of a reply notification whose ticket the ticket service does not list.
        val tap = Intent(app, MainActivity::class.java).putExtra("action", "ticket_replied").putExtra("app", "Sample")
            .putExtra("ticket_uuid", "3f2c7a9e-1b4d-4c8e-9a6f-0d5e2b7c1a34")
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Failed to load ticket details").fetchSemanticsNodes().isNotEmpty() }
        TixReplyNotification.clear()
    }

    @Test
    fun showsTheUpdateTheServerOffersWithItsChangelogAndHandsItToTheInstaller() {
        signInApp("hal")
        signInstalledApp(app, ReleaseApk.certificate.encoded)
        openSettings()
        // Posted once the launch check has read the descriptor (up to date then), so only the settings' check finds it.
        idleUntil { app.getSharedPreferences("update_prefs", 0).getLong("last_check_ms", 0) > 0 && !UpdateMgr.isChecking.value }
        post("/stub/update", mapOf("version" to "4.3.0", "versionCode" to 263431700, "changelog_en" to "Alarms ring in silent mode again."))
        ui.onNodeWithText("Check for Updates").performScrollTo().performClick()
        // The installed version, then the one found.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("4.3.0").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("4.2.3").assertExists()
        ui.onNodeWithText("Alarms ring in silent mode again.").assertExists()
        ui.onNodeWithText("Update").performClick()
        // Its signer the installed app's, the APK goes to the system's installer through the app's file provider.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertArrayEquals(server.state.updateApk(), app.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() })
    }

    @Test
    fun showsAnUpdateCheckThatFailed() {
        signInApp("hal")
        openSettings()
        // No server answers there: the check fails, which is not "up to date".
        System.setProperty("yino.server", "http://127.0.0.1:1")
        ui.onNodeWithText("Check for Updates").performScrollTo().performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Failed to check for updates").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("You are up to date").assertDoesNotExist()
    }

    @Test
    fun refusesAnUpdateSignedByAnotherKey() {
        signInApp("hal")
        signInstalledApp(app, ReleaseApk.certificate.encoded)
        val foreign = ReleaseApk.build("4.3.0", 263431700, ReleaseApk.newKey())
        post("/stub/update", mapOf("version" to "4.3.0", "versionCode" to 263431700, "apk_base64" to Base64.getEncoder().encodeToString(foreign)))
        val offered = onMain { UpdateMgr.checkUpdate(force = true)!! }
        // The archive parses, but its signer is not the installed app's: nothing reaches the installer and the file goes.
        assertFalse(onMain { UpdateMgr.downloadAndInstall(app, offered) })
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(emptyList<String>(), File(app.cacheDir, "update").list()!!.toList())
    }

    @Test
    fun resetsTheOwnKeyAfterAnotherPhoneReplacedIt() {
        signInApp("ivy")
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        openSettings()
        // Another phone signs ivy in and publishes its own key: this phone's no longer matches it.
        publishKey(signIn("ivy"))
        val replaced = server.state.accounts.values.single { it.login == "ivy" }.key!!
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Reset identity key").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("Reset identity key").performScrollTo().performClick()
        // Confirmed after its warning, the reset publishes this phone's new key over the other one.
        ui.onNodeWithText("ends trust with your contacts", substring = true).assertExists()
        ui.onNodeWithText("Reset").performClick()
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY && server.state.accounts.values.single { it.login == "ivy" }.key!!.version > replaced.version }
        assertNotEquals(replaced.signPk, IdentityKeyMgr.publicKey.value!!.signPK)
    }

    @Test
    fun warnsWhenTheOwnKeyResetFails() {
        signInApp("ivy")
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        openSettings()
        publishKey(signIn("ivy"))
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Reset identity key").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("Reset identity key").performScrollTo().performClick()
        // No server answers there: the new key is not published, and the reset says communication is unavailable.
        System.setProperty("yino.server", "http://127.0.0.1:1")
        ui.onNodeWithText("Reset").performClick()
        idleUntil { ToastController.messageFlow.value?.message == "Secure communication is unavailable." }
    }

    @Test
    fun startsPlaysUpdateFlowAtLaunchAndOffersTheDownloadedUpdate() {
        signInApp("kim")
        val play = FakeAppUpdateManager(app).apply { setUpdateAvailable(263431700, AppUpdateType.FLEXIBLE) }
        UpdateMgr.playUpdateManager = play
        try {
            // RootContent's launch-time check finds Play's update and starts its flow through MainActivity's launcher.
            Robolectric.buildActivity(MainActivity::class.java).setup()
            idleUntil { play.isConfirmationDialogVisible }
            play.userAcceptsUpdate()
            play.downloadStarts()
            play.downloadCompletes()
            idleUntil { UpdateMgr.isPlayUpdateReady.value }
        } finally {
            UpdateMgr.unregisterPlayListener()
            UpdateMgr.playUpdateManager = null
        }
    }

    @Test
    fun runsTheReleaseE2EESmokeCheckTheIntentAsksFor() {
        // Passed, the start goes on to the sign-in screen; failed, it would leave the window empty.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("yino.release_e2ee_smoke", true)).setup()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Send code").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun keepsTheThemeChosen() {
        signInApp("lou")
        openSettings()
        ui.onNodeWithText("Dark").performClick()
        // The next start reads the choice back.
        ThemeMgr.init(app)
        assertEquals(ThemeMode.DARK, ThemeMgr.themeMode.value)
    }

    @Test
    fun endsAWebSignInTheUserDidNotMake() {
        val me = signInApp("max")
        openSettings()
        post("/stub/web_signin", mapOf("safe_id" to me.safeId, "browser" to "chrome", "os" to "windows"))
        idleUntil(clock = true) { ui.onAllNodesWithText("New Web sign-in").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("This wasn't me — end it").performScrollTo().performClick()
        // Only the server's answer that the web session ended brings the card's notice.
        idleUntil(clock = true) { ui.onAllNodesWithText("Web session ended.").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun showsTheWebKeyShareCodesAndNoneMatchRefusesTheRequest() {
        val me = signInApp("nia")
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        openSettings()
        val code = (post("/stub/key_share", mapOf("safe_id" to me.safeId))["result"] as Map<*, *>)["code"] as String
        // The card reads the request on its poll: the code the web page shows is among the ones it offers.
        idleUntil(clock = true) { ui.onAllNodesWithText(code).fetchSemanticsNodes().isNotEmpty() && ui.onAllNodes(hasText("None match") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // The card scrolls inside the settings list: the row below it brings its last button into view.
        ui.onNodeWithText("Keep history").performScrollTo()
        ui.onNodeWithText("None match").performClick()
        idleUntil(clock = true) { server.state.api.keyShare(me.safeId)?.get("status") == "denied" }
    }
}
