/*
 * Models a pending web key-share request and derives a short code from its fields. valid()
 * combines the shape checks of wellFormed() with a match against the owner's identity key.
 */
package app.quabedex.security

import com.google.gson.annotations.SerializedName
import java.security.MessageDigest

/**
 * Gson maps the snake_case JSON keys onto these fields through SerializedName.
 */
data class KeyShareRequest(
    val id: String,
    @SerializedName("safe_id") val safeId: String,
    @SerializedName("web_pk") val webPK: String,
    val bundle: String,
    @SerializedName("key_version") val keyVersion: Long,
    @SerializedName("expires_at") val expiresAt: Long,
    val session: String,
    val status: String,
) {
    // Fields joined by NUL, led by the format tag.
    fun canonical(): String = listOf(
        "yino-key-share-v1",
        safeId, id, webPK, bundle, keyVersion.toString(), expiresAt.toString(), session,
    ).joinToString("\u0000")

    // First 10 bytes of the SHA-256 of canonical(), as hex in groups of four.
    fun code(): String =
        MessageDigest.getInstance("SHA-256")
            .digest(canonical().toByteArray())
            .take(10)
            .joinToString("") { "%02X".format(it) }
            .chunked(4)
            .joinToString(" ")

    /**
     * Succeeds only when the request is well formed and its bundle and keyVersion equal those of a
     * key that isValidFor the owner.
     */
    fun valid(owner: String, key: IdentityPublicKey, nowUnix: Long): Boolean =
        wellFormed(owner, nowUnix) && key.isValidFor(owner) &&
            bundle == key.bundle && keyVersion == key.keyVersion

    /**
     * Example: with nowUnix 1000, expiresAt 1300 passes, while 1301 or 1000 fails. A zero clock
     * always fails.
     */
    fun wellFormed(owner: String, nowUnix: Long): Boolean =
        listOf(id, safeId, webPK, bundle, session, status).all { it.isNotEmpty() } &&
            safeId == owner && status == "pending" &&
            keyVersion > 0 && nowUnix > 0 && expiresAt > nowUnix &&
            // the request must expire within 300 seconds
            expiresAt - nowUnix <= 300 &&
            id.matches(Regex("[a-f0-9]{32}")) && session.matches(Regex("[a-f0-9]{64}")) &&
            webPK.matches(Regex("[A-Za-z0-9+/]{43}="))
}
