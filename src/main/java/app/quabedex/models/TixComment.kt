/*
 * Gson model of one ticket comment: author type and id, text and ts_a timestamp.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class TixComment(
    val id: Int,
    @SerializedName("author_type") val authorType: String,
    @SerializedName("author_id") val authorId: String,
    val content: String,
    @SerializedName("ts_a") val tsA: Long,
)
