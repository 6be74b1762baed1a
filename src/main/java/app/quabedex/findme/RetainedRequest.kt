/*
 * Holds a request's client id, numeric id and expiry as JSON fields; valid requires a non-blank
 * client id and positive numbers.
 */
package app.quabedex.findme

import com.google.gson.annotations.SerializedName

data class RetainedRequest(
	@SerializedName("clientRequestId") val clientRequestId: String,
	@SerializedName("requestId") val requestId: Long,
	@SerializedName("expiresAt") val expiresAt: Long,
) {
	val valid: Boolean
		get() = !clientRequestId.isNullOrBlank() && requestId > 0L && expiresAt > 0L
}
