/*
 * User model that Gson fills from safe_id, or that fromJson builds from a raw map.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("safe_id") val id: String,
    val nickname: String,
    val avatar: String? = null,
) {
    companion object {
        fun fromJson(json: Map<*, *>): User {
            return User(
                id = json["safe_id"] as? String ?: json["id"] as? String ?: "",
                nickname = json["nickname"] as? String ?: "",
                avatar = json["avatar"] as? String
            )
        }
    }
}
