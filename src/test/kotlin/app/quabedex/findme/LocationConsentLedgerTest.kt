/*
 * Drives a LocationConsentLedger through a one-time grant, its expiry, a sustained grant, a revoke
 * and a failed write, with an in-memory map for storage and two clocks the test moves by hand,
 * checking which denial evaluate gives at each step.
 */
package app.quabedex.findme

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationConsentLedgerTest {
    private val store = HashMap<String, String>()
    private var writable = true
    private var wall = 1_000_000L
    private var monotonic = 50_000L
    /**
     * The write lambda reports success as writable and, only when that is true, removes the key
     * for a null value or stores it; the last argument is a no-op.
     */
    private val ledger = LocationConsentLedger(
        { store[it] },
        { key, value -> writable.also { if (it) { if (value == null) store.remove(key) else store[key] = value } } },
        { wall },
        { monotonic },
        {},
    )

    private fun denial(identity: String = "id1") =
        (ledger.evaluate("viewer", identity) as LocationConsentCheck.Denied).denial

    @Test
    fun oneTimeConsentAllowsItsIdentityUntilItEndsAndRevokeOrFailedWritesDeny() {
        assertEquals(LocationConsentDenial.NO_RECORD, denial())
        ledger.grant("viewer", "id1", sustained = false)
        assertTrue(ledger.evaluate("viewer", "id1") is LocationConsentCheck.Allowed)
        assertEquals(LocationConsentDenial.IDENTITY_MISMATCH, denial("id2"))
        // Only the monotonic clock moves here, and that alone is enough to turn the one-time grant
        // into EXPIRED.
        monotonic += LocationConsentLedger.ONCE_MS
        assertEquals(LocationConsentDenial.EXPIRED, denial())

        ledger.grant("viewer", "id1", sustained = true)
        // The sustained grant still allows after the wall clock moves ten ONCE_MS periods ahead.
        wall += 10 * LocationConsentLedger.ONCE_MS
        assertTrue(ledger.evaluate("viewer", "id1") is LocationConsentCheck.Allowed)
        assertTrue(ledger.revoke("viewer"))
        assertEquals(LocationConsentDenial.NO_RECORD, denial())

        // With writes failing, grant returns null and the viewer reads as BLOCKED rather than
        // NO_RECORD.
        writable = false
        assertNull(ledger.grant("viewer", "id1", sustained = true))
        assertEquals(LocationConsentDenial.BLOCKED, denial())
    }
}
