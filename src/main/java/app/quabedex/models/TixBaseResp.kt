/*
 * Gson model of a basic reply: the _res result string and a message.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class TixBaseResp(
    @SerializedName("_res") val res: String,
    val message: String,
)
