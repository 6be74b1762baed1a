/*
 * Tests error handling end to end: how codes are classified, how errors are worded and localized,
 * how retry-after texts are parsed, and how roster errors name the members concerned. The app
 * context is set before each test.
 */
package app.error

import androidx.test.core.app.ApplicationProvider
import app.api.errors.ErrorClassifier
import app.feedback.AppContextHolder
import app.quabedex.services.ApiResult
import app.quabedex.services.RosterContractErrors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorMapperTest {
    @Before
    fun holdContext() {
        // The mapper's localized lookups read the context through AppContextHolder. It is set
        // again before each test because rosterErrorsNameTheMembers clears it.
        AppContextHolder.context = ApplicationProvider.getApplicationContext()
    }

    @Test
    fun codeIsNormalizedThenClassifiedThenWorded() {
        // An HTTP 503 counts as retryable, while a 409 counts as terminal.
        assertEquals(ErrorClass.RETRYABLE, ErrorClassifier.kindOf("http_503"))
        assertEquals(ErrorClass.TERMINAL, ErrorClassifier.kindOf("http_409"))
        assertEquals(ErrorClass.WAIT, ErrorClassifier.kindOf("board_daily_quota"))
        // An unrecognised code falls back to retryable.
        assertEquals(ErrorClass.RETRYABLE, ErrorClassifier.kindOf("never_heard_of"))

        // The local error not_friends is terminal and carries its own text.
        val local = ErrorMapper.uiErrorForCode(4, "not_friends")
        assertEquals(ErrorClass.TERMINAL, local.cls)
        assertEquals(ErrorSource.LOCAL, local.origin)
        assertEquals("Not a friend", local.text)
        // Unknown codes get the generic text with the code appended as a note.
        assertEquals("Action failed, please retry (odd_code)", ErrorMapper.messageFor(ApiResult.Error("odd_code", "")))
        // Named placeholders are filled from the map, so {name} becomes Ann.
        assertEquals(
            "Verify Ann's encryption code before communicating.",
            ErrorMapper.formatMessage(ErrorMapper.resourceFor("key_unverified", mapOf("name" to "Ann"))),
        )
    }

    @Test
    fun retryAfterIsParsedCappedAndRoundedUpToSeconds() {
        assertEquals(30_000L, RetryAfterParser.parse("try_later 30 seconds")!!.waitMs)
        // 90000 seconds would be 90,000,000 ms, but the wait is capped at 86,400,000 ms, which is
        // one day.
        assertEquals(86_400_000L, RetryAfterParser.parse("try_later_auto 90000 seconds")!!.waitMs)
        // A bare try_later still parses, but it carries no wait.
        assertNull(RetryAfterParser.parse("try_later")!!.waitMs)
        // Codes that are not retry codes give null.
        assertNull(RetryAfterParser.parse("network_error"))
        // 1500 ms is rounded up to 2 whole seconds in the message.
        assertEquals(
            "Too many attempts, please try again in 2 seconds",
            ErrorMapper.messageForCode("try_later 1500 milliseconds"),
        )
    }

    @Test
    fun rosterErrorsNameTheMembers() {
        // Excluded members arrive as maps with a safe_id. The lambda passed to describe returns
        // each id unchanged.
        val details = mapOf("excluded" to listOf(mapOf("safe_id" to "ann"), mapOf("safe_id" to "bo")))
        val text = "No member can receive this yet: ann, bo. See Group security for details."
        // Members are joined with ", " in the order they were given.
        assertEquals(text, RosterContractErrors.describe("no_targets", details) { it }!!.text)
        // Without an app context the English text is filled in too.
        AppContextHolder.context = null
        assertEquals(text, RosterContractErrors.describe("no_targets", details) { it }!!.text)
    }
}
