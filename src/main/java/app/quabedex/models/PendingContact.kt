/*
 * Holds a pending contact's id, nickname and key snapshot, parsed from a JSON map.
 */
package app.quabedex.models

import app.quabedex.security.ContactKeySnapshot

import com.google.gson.annotations.SerializedName

/** A pending contact with its key snapshot. */
data class PendingContact(
    @SerializedName("safe_id") val safeId: String, val nickname: String,
    val keySnapshot: ContactKeySnapshot = ContactKeySnapshot.Unavailable,
) {
    companion object {
        fun fromJson(json: Map<String, Any?>): PendingContact {
            // The id is read first because the key snapshot parser also takes it; a missing id
            // becomes an empty string.
            val safeId = json["safe_id"] as? String ?: ""
            return PendingContact(
                safeId,
                json["nickname"] as? String ?: "",
                ContactKeySnapshot.fromMap(json, safeId)
            )
        }
    }
}
