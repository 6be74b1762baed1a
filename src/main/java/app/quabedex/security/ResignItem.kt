/*
 * Builds a resign entry from a Gson JsonObject. It requires a string api_key_id and a predecessor
 * version read through IntegrationDelegation.integer. An optional certificate is parsed alongside.
 */
package app.quabedex.security

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** 待重新签名的集成条目，带有前一版本的版本号与哈希。 */
data class ResignItem(
    val apiKeyId: String,
    val name: String,
    val predecessorVersion: Long,
    val predecessorHash: String,
    val certificate: IntegrationDelegation?,
) {
    companion object {
        /**
         * Returns null unless the value is a JSON string primitive; a number such as 5 is not
         * turned into text.
         */
        private fun JsonObject.text(key: String): String? =
            (get(key) as? JsonPrimitive)?.takeIf { it.isString }?.asString

        /** 缺少 api_key_id 或 predecessor_version 时返回 null；证书无法解析时按无证书处理。 */
        fun parse(json: JsonObject): ResignItem? {
            val apiKeyId = json.text("api_key_id") ?: return null
            val version = IntegrationDelegation.integer(json.get("predecessor_version"))
                ?: return null
            // A non-object certificate also becomes null; only E2EEEnvelopeException is swallowed,
            // and other exceptions propagate.
            val certificate = try {
                (json.get("certificate") as? JsonObject)?.let { IntegrationDelegation.parse(it) }
            } catch (e: E2EEEnvelopeException) {
                null
            }
            // A missing name or predecessor_hash becomes an empty string, not null.
            return ResignItem(
                apiKeyId = apiKeyId,
                name = json.text("name").orEmpty(),
                predecessorVersion = version,
                predecessorHash = json.text("predecessor_hash").orEmpty(),
                certificate = certificate,
            )
        }
    }
}
