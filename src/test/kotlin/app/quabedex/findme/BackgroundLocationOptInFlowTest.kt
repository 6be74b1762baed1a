/*
 * Drives BackgroundLocationOptInFlow step by step with hand-built permission snapshots and checks
 * the effects each call returns. The path runs from the already-granted shortcut through the
 * disclosure, the foreground request, the education dialog and the settings trip, ending in a
 * decline on return. The flow keeps state between calls, so they must come in this order.
 */
package app.quabedex.findme

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundLocationOptInFlowTest {
    private val target = OptInTarget.ContactAuto("account", "viewer")
    private fun perms(foreground: Boolean, background: Boolean) = LocationPermissionSnapshot(30, foreground, background)

    @Test
    fun optInShowsTheDisclosureAsksForWhatIsMissingAndStaysActiveUntilItEnds() {
        // Already granted: done at once, no disclosure.
        assertEquals(listOf(OptInEffect.Complete(target)), BackgroundLocationOptInFlow { true }.start(target, perms(true, true)))
        val flow = BackgroundLocationOptInFlow { true }
        assertEquals(listOf(OptInEffect.ShowDisclosure), flow.start(target, perms(false, false)))
        assertEquals(listOf(OptInEffect.LaunchForeground), flow.agree(perms(false, false)))
        // Android 11+: background location only through the settings screen, after the education dialog.
        assertEquals(listOf(OptInEffect.ShowBackgroundEducation), flow.onForegroundResult(perms(true, false)))
        assertEquals(listOf(OptInEffect.OpenSettings), flow.confirmEducation())
        // Leaving the app for settings keeps the flow active. Coming back with background still
        // missing ends it with a SYSTEM decline.
        flow.onAppPaused()
        assertTrue(flow.isActive)
        assertEquals(listOf(OptInEffect.Decline(OptInDeclineReason.SYSTEM)), flow.onAppResumed(perms(true, false)))
        assertFalse(flow.isActive)
    }
}
