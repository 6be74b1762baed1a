/*
 * Checks the stroke sealing round trip: a stroke sealed under a random 32-byte key for
 * "session:7", with the author stamp added, decrypts to the original once that key is installed
 * for session 7.
 */
package app.quabedex.board

import app.quabedex.security.SodiumCrypto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoardCryptoTest {
    @Test
    fun strokeSealedByOneIsReadByTheOtherUnderTheSessionKeyOnly() {
        val key = SodiumCrypto.random(32)
        val stroke = BoardStroke(id = "s1", points = listOf(BoardPoint(0.5f, 0.25f)), author_id = "alice", ts = 5)
        // The server relays the sealed stroke with its author stamped on it.
        val relayed = BoardCrypto.encryptStroke(stroke, key, "session:7", false)!! + ("author_id" to "alice")
        assertTrue(BoardSessionKeyStore.install(7, key))
        assertEquals(stroke, BoardCrypto.decryptStroke(relayed, 7))
        // Replacing the relayed author with another name, or reading under session 8, must give
        // null instead of a stroke.
        assertNull(BoardCrypto.decryptStroke(relayed + ("author_id" to "mallory"), 7))
        assertNull(BoardCrypto.decryptStroke(relayed, 8))
    }
}
