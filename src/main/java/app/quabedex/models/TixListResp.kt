/*
 * Gson target for a response with a TixItem list under "results", plus "_res" into res.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class TixListResp(
    @SerializedName("_res") val res: String,
    val results: List<TixItem>
)
