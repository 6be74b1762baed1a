/*
 * Describes one ping record with peer, direction, status and an optional location snapshot, read
 * and written through Gson names. isOut gates both whether an entry can be opened and whether
 * toLocation yields a LiveLocation.
 */
package app.quabedex.findme

import com.google.gson.annotations.SerializedName

data class PingEntry(
    @SerializedName("id") val id: String,
    @SerializedName("peerId") val peerId: String,
    @SerializedName("peerNickname") val peerNickname: String,
    @SerializedName("direction") val direction: String,
    @SerializedName("requestedAt") val requestedAt: Long,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("acc") val acc: Double? = null,
    @SerializedName("snapTs") val snapTs: Long? = null,
    @SerializedName("stale") val stale: Boolean? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("reason") val reason: String? = null,
    // LocationTransportPath.of()로 변환되는 전송 경로.
    @SerializedName("transport") val transport: String? = null,
) {
    /**
     * Exact match on "out"; any other value, including different case, counts as not outgoing.
     */
    val isOut: Boolean get() = direction == "out"

    // 탭 가능여부: out 방향이고 status가 null·fulfilled·failed일 때만 true.
    val isOpenable: Boolean get() =
        isOut && (status == null || status == "fulfilled" || status == "failed")

    /**
     * Returns null unless outgoing with both coordinates; missing acc, snapTs and stale fall back
     * to 0.0, 0L and false.
     */
    fun toLocation(): LiveLocation? {
        if (!isOut || lat == null || lng == null) return null
        return LiveLocation(
            peerId,
            lat,
            lng,
            acc ?: 0.0,
            snapTs ?: 0L,
            stale ?: false,
            LocationTransportPath.of(transport),
        )
    }
}
