/*
 * Carries the inner fields of a version-one end-to-end message; Gson maps the snake_case keys
 * named below, and roster may be null.
 */
package app.quabedex.security

import com.google.gson.annotations.SerializedName

internal data class E2EEInnerV1(
    val proto: Long,
    @SerializedName("message_id") val messageId: String,
    @SerializedName("from_id") val fromId: String,
    @SerializedName("to_id") val toId: String,
    val kind: String,
    @SerializedName("created_at") val createdAt: Long,
    val payload: String,
    val roster: GroupRosterContext? = null,
)
