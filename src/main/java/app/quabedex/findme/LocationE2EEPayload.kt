package app.quabedex.findme

import com.google.gson.annotations.SerializedName

/**
 * The location payload sealed inside the E2EE envelope, serialized with Gson.
 */
internal data class LocationE2EEPayload(
    // The sender's own id; checked against the envelope's sender on open.
    @SerializedName("owner_id") val ownerId: String,
    val lat: Double,
    val lng: Double,
    val acc: Double,
    val spd: Double,
    val hdg: Double,
    val ts: Long,
)
