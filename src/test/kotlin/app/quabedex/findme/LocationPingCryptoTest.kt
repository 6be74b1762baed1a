/*
 * Seals a location payload to an event id, an owner and a viewer, then checks that it opens with
 * the same three. Opening it for another viewer fails with an AEAD error.
 */
package app.quabedex.findme

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationPingCryptoTest {
    private val event = "0123456789abcdef0123456789abcdef"

    @Test
    fun pingSealOpensOnlyForItsEventOwnerAndViewer() {
        val payload = """{"lat":25.03,"lng":121.56}""".toByteArray()
        val sealed = LocationPingCrypto.seal(payload, event, "owner1", "viewer1")
        assertArrayEquals(payload, LocationPingCrypto.open(sealed, event, "owner1", "viewer1"))
        val other = assertThrows(LocationOpenException::class.java) {
            LocationPingCrypto.open(sealed, event, "owner1", "viewer2")
        }
        assertEquals(LocationOpenFailure.AEAD, other.failure)
        // Sealing refuses the uppercase form of the same event id.
        assertThrows(IllegalArgumentException::class.java) {
            LocationPingCrypto.seal(payload, event.uppercase(), "owner1", "viewer1")
        }
    }
}
