/*
 * Gson model of a ticket list entry: uuid, category, title, status and ts_a/ts_m timestamps.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class TixItem(
    val uuid: String,
    val category: String,
    val title: String,
    val status: String,
    @SerializedName("ts_a") val tsA: Long,
    @SerializedName("ts_m") val tsM: Long,
)
