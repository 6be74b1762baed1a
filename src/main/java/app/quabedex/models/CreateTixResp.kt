package app.quabedex.models

import com.google.gson.annotations.SerializedName

/** Server response. */
data class CreateTixResp(
    @SerializedName("_res") val res: String,
    val message: String,
    val uuid: String
)
