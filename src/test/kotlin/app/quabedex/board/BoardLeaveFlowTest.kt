/*
 * Tests the leave path: deliverBoardLeave sends the canvas first, and when that send fails it
 * sends again with no strokes, calls the retire callback once and returns the first send's error.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoardLeaveFlowTest {
    @Test
    fun failedLeaveWithCanvasIsResentBareAndRetiresTheSession() = runBlocking {
        val sent = mutableListOf<List<Map<String, Any>>?>()
        var retired = 0
        val canvas = listOf(mapOf<String, Any>("id" to "s1"))
        val result = deliverBoardLeave(
            ApiResult.Success(canvas),
            { strokes -> sent += strokes; if (strokes != null) ApiResult.Error("too_large", "x") else ApiResult.Success(Unit) },
            { retired++ },
            { error("no warning expected") },
        )
        assertEquals(listOf(canvas, null), sent)
        assertEquals(1, retired)
        assertEquals("too_large", (result as ApiResult.Error).code)
        // A gone session is retired locally, keeping a recoverable canvas as a draft.
        assertEquals(BoardLeaveFailure.RETIRE_AND_PRESERVE, boardLeaveFailureOutcome("session_ended", true))
        // For the same true flag, a network error maps to PRESERVE_AND_WARN instead of retiring.
        assertEquals(BoardLeaveFailure.PRESERVE_AND_WARN, boardLeaveFailureOutcome("network", true))
    }
}
