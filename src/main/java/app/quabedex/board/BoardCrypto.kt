/*
 * Seals board strokes with XChaCha into wire maps and opens them again, binding each ciphertext to
 * its context, stroke id and author id through associated data. Decryption takes its key from a
 * BoardSessionKeyStore snapshot and rebuilds the same associated data. It returns null on any
 * malformed field or failed step.
 */
package app.quabedex.board

import app.quabedex.security.SessionBinding
import app.quabedex.security.SodiumBox
import app.quabedex.security.SodiumCrypto
import app.quabedex.services.PageWireDecoder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object BoardCrypto {
    private val gson = Gson()

    fun encryptStroke(stroke: BoardStroke, key: ByteArray, context: String, deterministic: Boolean): Map<String, Any>? {
        // A 32-byte key, a non-blank context and a non-blank stroke id are required, and the next
        // line also requires a non-blank author id; otherwise the result is null.
        if (key.size != 32 || context.isBlank() || stroke.id.isBlank()) return null
        val authorId = stroke.authorId?.takeIf { it.isNotBlank() } ?: return null
        val plain = gson.toJson(stroke.toMap()).toByteArray(Charsets.UTF_8)
        val aad = "board-stroke-v1\u0000$context\u0000${stroke.id}\u0000$authorId".toByteArray(Charsets.UTF_8)
        // Deterministic mode uses the first 24 bytes of SHA-256 over key, associated data and
        // plaintext as the nonce, so identical input seals to identical output.
        val nonce = if (deterministic) SodiumCrypto.sha256(key + aad + plain).copyOfRange(0, 24) else null
        val box = runCatching { SodiumCrypto.xchachaSeal(plain, aad, key, nonce) }.getOrNull() ?: return null
        return mapOf(
            "id" to stroke.id,
            "e2ee_proto" to 1,
            "e2ee_context" to context,
            "nonce" to box.nonce,
            "ciphertext" to box.ciphertext,
            "canvas_proto" to 2
        )
    }

    fun decryptStroke(raw: Any?, currentUid: Long, allowPermissionUpdate: Boolean = false, snapshot: BoardSessionKeyStore.Snapshot? = null): BoardStroke? {
        val session = snapshot ?: BoardSessionKeyStore.snapshot(currentUid)
        // When permission updates are allowed and there is no ring yet, plaintext items are
        // accepted so a board can bootstrap.
        val allowMissingRingBootstrap = allowPermissionUpdate && session?.ring == null
        val item = raw as? Map<*, *> ?: return if (allowMissingRingBootstrap) boardStrokeFromAny(raw) else null
        if (PageWireDecoder.protocol(item["e2ee_proto"]) != 1L) {
            // A clear tool with no points or text also passes unencrypted.
            val clearControl = item["tool"] == "clear" && !item.containsKey("points") && !item.containsKey("text")
            return if (clearControl || allowMissingRingBootstrap) boardStrokeFromAny(raw) else null
        }
        val local = session ?: return null
        val id = item["id"] as? String ?: return null
        val authorId = item["author_id"] as? String ?: return null
        val contextId = item["e2ee_context"] as? String ?: return null
        val nonce = item["nonce"] as? String ?: return null
        val ciphertext = item["ciphertext"] as? String ?: return null
        val canMigrateLegacyDraft = local.allowsLegacyDraft && local.draftContext == null && SessionBinding.validDraftContext(contextId)
        val key = local.readKey(currentUid, contextId) ?: return null
        val aad = "board-stroke-v1\u0000$contextId\u0000$id\u0000$authorId".toByteArray(Charsets.UTF_8)
        val plain = runCatching { SodiumCrypto.xchachaOpen(SodiumBox(nonce, ciphertext), aad, key) }.getOrNull() ?: return null
        val type = TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type
        val map = runCatching { gson.fromJson<Map<String, Any?>>(plain.toString(Charsets.UTF_8), type) }.getOrNull() ?: return null
        val stroke = boardStrokeFromAny(map) ?: return null
        // The decrypted stroke must carry the same id and author as the outer fields that built
        // the associated data.
        if (stroke.id != id || stroke.authorId != authorId) return null
        // The legacy draft is bound only after a successful decrypt, and a failed bind rejects the
        // stroke.
        if (canMigrateLegacyDraft && !BoardSessionKeyStore.bindLegacyDraft(currentUid, contextId, local)) return null
        return stroke
    }
}
