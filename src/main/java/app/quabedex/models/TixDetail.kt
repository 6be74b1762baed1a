/*
 * Gson model of a full ticket: the TixItem fields plus its content and comment list.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class TixDetail(
    val uuid: String,
    val category: String,
    val title: String,
    val content: String,
    val status: String,
    @SerializedName("ts_a") val tsA: Long,
    @SerializedName("ts_m") val tsM: Long,
    val comments: List<TixComment>,
)
