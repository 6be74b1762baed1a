/*
 * Checks how Page.fromJson reads a decoded JSON map. Nested from and group objects win over the
 * flat from_id and group_id, numbers given as doubles or strings are converted, and unknown or
 * zero values fall back to defaults.
 */
package app.quabedex.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageTest {
    @Test
    fun fromJsonPrefersNestedIdsAndReadsLocalFlags() {
        val page = Page.fromJson(
            mapOf(
                "id" to 7.0, "type" to 1, "status" to 4,
                "from" to mapOf("safe_id" to "A1", "nickname" to "Ann"), "from_id" to "ignored",
                "group" to mapOf("id" to "12", "name" to "Ops"), "group_id" to 3,
                "resp_msg" to "ok", "local_content_error" to "undecryptable",
                "loc" to mapOf("lat" to 1.5, "lng" to 2.5, "acc" to 10, "ts" to 100L),
            )
        )
        assertEquals(7, page.id)
        assertEquals("A1", page.fromId)
        assertNull(page.fromNickname) // the nickname is bound to the top-level sender id, which differs
        // The group id arrives as the string "12" in the nested object and is read as the number
        // 12, while the flat group_id 3 is ignored.
        assertEquals(12, page.groupId)
        assertEquals("Ops", page.groupName)
        assertEquals("ok", page.responseMsg)
        // Status code 4 reads as CANCELLED, whereas 5 in the next test is unknown and falls back
        // to PENDING.
        assertEquals(PageStatus.CANCELLED, page.status)
        assertEquals(1.5, page.loc!!.lat, 0.0)
        assertFalse(page.canRespond)
        assertTrue(page.isSent("A1"))
    }

    @Test
    fun unknownValuesFallBackToDefaults() {
        val page = Page.fromJson(mapOf("status" to 5, "group_id" to "0", "to" to mapOf("safe_id" to "B2")))
        assertEquals(PageStatus.PENDING, page.status)
        // A group_id of "0" yields no group rather than group 0.
        assertNull(page.groupId)
        assertEquals("B2", page.toId)
        // With neither a from object nor a from_id, fromId is the empty string, not null.
        assertEquals("", page.fromId)
        assertTrue(page.canCancel)
    }
}
