/*
 * Holds page metadata: a tsA value, an optional reason and location, an owner id and two flags.
 */
package app.exit

import app.quabedex.models.PageLoc

data class _PageMeta(
    val tsA: Long,
    val reason: String?,
    val loc: PageLoc?,
    val ownerId: String,
    val apiAuthorized: Boolean,
    val legacyUnencrypted: Boolean,
)
