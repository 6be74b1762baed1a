/*
 * Carries a key-share lookup reply: a found flag, the server's clock reading and a request that
 * may be null.
 */
package app.quabedex.security

import app.quabedex.services.ApiNullable
import com.google.gson.annotations.SerializedName

data class KeyShareResponse(
    val found: Boolean,
    @SerializedName("server_time") val serverTime: Long,
    @ApiNullable(contract = "docs/api.10.e2ee.md § Phone-approved Web sharing: found=false omits request")
    val request: KeyShareRequest?,
)
