package app.exit

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Hold-to-send: a hold released before it arms only shows the hint; held a second, it arms and its release sends; slid onto cancel it sends nothing. */
@RunWith(RobolectricTestRunner::class)
class HoldControllerTest {
    @Test
    fun aHoldSendsOnlyOnceArmedAndNotFromTheCancelZone() {
        var now = 0L
        val hold = HoldController(RuntimeEnvironment.getApplication()) { now }
        val sent = mutableListOf<Int?>()
        var cancels = 0
        hold.onReasonSelected = { sent += it }
        hold.onCancel = { cancels++ }

        // Released after 400 ms: back to idle with the early-release hint, nothing sent.
        hold.dispatch(TouchDown(1, ButtonTag.instance, now))
        now = 400; hold.dispatch(ReleaseEvent(1, ButtonTag.instance, now))
        assertEquals(HoldPhase.IDLE, hold.state.phase)
        assertTrue(hold.confirmVisible)
        assertEquals(1, cancels)

        // Held on the second reason row until armed, then released there: that reason is sent.
        now = 1000; hold.dispatch(TouchDown(2, ReasonTag(1), now))
        assertFalse(hold.confirmVisible)
        now = 2000; hold.dispatch(TickEvent(now))
        assertEquals(HoldPhase.ARMED, hold.state.phase)
        hold.dispatch(ReleaseEvent(2, ReasonTag(1), now))
        assertEquals(HoldPhase.PREPARING, hold.state.phase)
        assertEquals(listOf<Int?>(1), sent)
        hold.dispatch(ContactRowLambda)
        hold.dispatch(SubmitSuccess)
        assertEquals(HoldPhase.IDLE, hold.state.phase)

        // Armed on the button, then slid onto the cancel zone and released: nothing is sent.
        now = 3000; hold.dispatch(TouchDown(3, ButtonTag.instance, now))
        now = 4100; hold.dispatch(TickEvent(now))
        hold.dispatch(PointerMove(3, CancelTag.instance, now))
        hold.dispatch(ReleaseEvent(3, CancelTag.instance, now))
        assertEquals(HoldPhase.IDLE, hold.state.phase)
        assertEquals(listOf<Int?>(1), sent)
        assertEquals(2, cancels)
    }
}
