/*
 * Request body for adding a comment. Gson writes device_id and the push fields under snake_case
 * names and content under its own name, and the push fields default to null.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class AddCommentRequest(
    @SerializedName("device_id") val deviceId: String,
    val content: String,
    @SerializedName("push_token") val pushToken: String? = null,
    @SerializedName("push_platform") val pushPlatform: String? = null,
    @SerializedName("push_environment") val pushEnvironment: String? = null,
    @SerializedName("push_app_id") val pushAppId: String? = null
)
