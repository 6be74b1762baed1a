/*
 * Gson target for a response with one TixDetail under "ticket"; JSON key "_res" fills res.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class TixDetailResp(
    @SerializedName("_res") val res: String,
    val ticket: TixDetail
)
