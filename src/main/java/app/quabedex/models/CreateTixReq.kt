package app.quabedex.models

import com.google.gson.annotations.SerializedName

/** Request body for creating a ticket. */
data class CreateTixReq(
    val app: String,
    @SerializedName("device_id") val deviceId: String,
    val platform: String,
    val category: String,
    val title: String,
    val content: String,
    val email: String? = null,
    @SerializedName("push_token") val pushToken: String? = null,
    @SerializedName("push_platform") val pushPlatform: String? = null,
    @SerializedName("push_environment") val pushEnvironment: String? = null,
    @SerializedName("push_app_id") val pushAppId: String? = null
)
