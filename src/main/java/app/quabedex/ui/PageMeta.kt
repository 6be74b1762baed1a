/*
 * Data class holding six page metadata fields, with generated equality and copy.
 */
package app.quabedex.ui

import app.quabedex.models.PageLoc

data class _PageMeta(
    val tsA: Long,
    val reason: String?,
    val loc: PageLoc?,
    val ownerId: String,
    val apiAuthorized: Boolean,
    val legacyUnencrypted: Boolean
)
