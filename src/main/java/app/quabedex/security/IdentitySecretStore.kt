/*
 * Stores a local identity's signing and encryption secret keys as one JSON record per environment
 * and id through SecureStore, plus a separate pending record that holds a replacement key until
 * promotePending swaps it in. Each write first encodes the data, then runs it back through the
 * same decoder the read path uses, so a record that fails the length or canonical Base64 checks is
 * not written. promotePending holds the store's lock while it gathers key-history and
 * location-consent entries and writes them in one update together with the new record and the
 * pending removal. readLegacy decrypts entries from two older SharedPreferences files with an
 * AES-GCM Keystore key, and retireLegacy deletes those files and the key afterwards.
 */
package app.quabedex.security

import android.content.Context
import android.util.Base64
import app.quabedex.findme.LocationConsentRebind
import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.BigInteger
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.io.encoding.Base64 as KotlinBase64

/**
 * 本機身分金鑰保管庫。
 *
 * 舊實作把每把私鑰單獨以 Android Keystore 主鍵加密後存 SharedPreferences；
 * 現在改為單一完整 record，交由 [SecureStore] 保存。私鑰以 JSON 存放，讀出後驗證
 * 解碼長度為 64/32 byte，且重新編碼後與原字串一致。
 */
object IdentitySecretStore {
    private const val TAG = "IdentitySecretStore"
    private val gson = Gson()

    // 舊保管庫名稱，僅供遷移讀取與清除。
    private const val PREFS_NAME = "yino_e2ee_identity"
    private const val PIN_PREFS_NAME = "yino_e2ee_pins"
    private const val KEY_ALIAS = "yino.e2ee.identity.wrap.v1"
    /**
     * Legacy blobs are laid out as a 12-byte IV, then the ciphertext, then a 16-byte tag, and
     * readLegacy slices them using these lengths.
     */
    private const val GCM_IV_BYTES = 12
    private const val GCM_TAG_BYTES = 16
    /**
     * The Cipher API takes the tag length in bits, so 16 × 8 = 128.
     */
    private const val GCM_TAG_BITS = GCM_TAG_BYTES * 8

    /**
     * 儲存完整私鑰 record，寫入前先驗證；失敗時記錄錯誤並回傳 false。
     */
    fun save(
        env: ServerEnv,
        safeId: String,
        record: IdentitySecretRecord,
        store: SecureStore = SecureStore.shared(),
    ): Boolean = try {
        val json = gson.toJson(record)
        // Running the JSON back through _decode means a record with missing, wrongly sized or
        // non-canonical keys throws here and lands in the catch, so update is never called with
        // it.
        _decode(json)
        val scope = SecureScope.identity(env, safeId)
        // A false result from update is returned as is, without logging.
        store.update(values = mapOf(scope to json))
    } catch (e: Exception) {
        // Only a fixed message is logged, never the exception or its text.
        Logger.error("Identity secret persistence failed; original data retained", TAG)
        false
    }

    /** 讀 record；不存在回 null，內容損壞則拋出例外。 */
    fun load(
        env: ServerEnv,
        safeId: String,
        store: SecureStore = SecureStore.shared(),
    ): IdentitySecretRecord? {
        // An absent entry gives null, but a present entry that fails _decode throws, so callers
        // can tell absence from corruption.
        val json = store.read(SecureScope.identity(env, safeId)) ?: return null
        return _decode(json)
    }

    /** 寄存待升級的新私鑰，不影響現行 slot。 */
    fun savePending(
        env: ServerEnv,
        safeId: String,
        record: PendingIdentityRecord,
        store: SecureStore = SecureStore.shared(),
        meta: PendingResetMeta = PendingResetMeta.MANUAL,
    ): Boolean {
        // Decoding the freshly built JSON makes an invalid entry, such as an AUTO origin with no
        // revision, throw before update. Unlike save, this method has no catch, so the exception
        // reaches the caller.
        val json = _encodePending(PendingIdentityEntry(record, meta))
        _decodePending(json)
        return store.update(values = mapOf(SecureScope.identityPending(env, safeId) to json))
    }

    /**
     * Drops the reset metadata and keeps only the key record; a corrupt entry still throws from
     * _decodePending.
     */
    fun loadPending(
        env: ServerEnv,
        safeId: String,
        store: SecureStore = SecureStore.shared(),
    ): PendingIdentityRecord? = loadPendingEntry(env, safeId, store)?.record

    fun loadPendingEntry(
        env: ServerEnv,
        safeId: String,
        store: SecureStore = SecureStore.shared(),
    ): PendingIdentityEntry? =
        store.read(SecureScope.identityPending(env, safeId))?.let(::_decodePending)

    /**
     * Removes only the pending scope and leaves the current identity record as it is.
     */
    fun dropPending(
        env: ServerEnv,
        safeId: String,
        store: SecureStore = SecureStore.shared(),
    ): Boolean = store.update(removing = setOf(SecureScope.identityPending(env, safeId)))

    /**
     * 以 pending 私鑰取代現行私鑰：同一次 update 寫入新 record 與側記錄，並移除 pending。
     */
    fun promotePending(
        env: ServerEnv,
        safeId: String,
        record: PendingIdentityRecord,
        store: SecureStore = SecureStore.shared(),
        plan: PromotionPlan = PromotionPlan.NONE,
    ): Boolean {
        // Only the secret half of the pending record goes into the identity slot; the expected
        // version and bundle are not stored there.
        val newJson = gson.toJson(record.secret)
        // 寫入前重做完整性檢查。
        _decode(newJson)
        // Locking on the store instance keeps two promotions on the same store from interleaving
        // their side-record reads and the combined write.
        return synchronized(store) {
            // 把身分公鑰歷史與位置綁定的輪替併入同一次 update；側記錄讀不到時只記錄錯誤，
            // 仍以空集合繼續升級私鑰。
            val extraPuts = try {
                val histories = OwnKeyHistoryStore({ store })
                    .promotionValues(store, env, safeId, plan.history)
                // Rebind values come from the current location-consent entries for this env and
                // id, moved from plan.rebindFrom to plan.newBundle.
                val rebinds = LocationConsentRebind
                    .values(
                        entries = store.entries(SecureScope.locationConsentPrefix(env, safeId)),
                        from = plan.rebindFrom,
                        to = plan.newBundle,
                    )
                // If a key appears in both maps, the rebind value wins, because map plus keeps the
                // right-hand entry.
                histories + rebinds
            } catch (e: Exception) {
                Logger.error("Promotion side records unreadable type=${e.javaClass.simpleName}", TAG)
                emptyMap()
            }
            // The identity entry is added last, so it overrides any same-named key in extraPuts.
            // The pending scope is removed in the same call.
            store.update(
                values = extraPuts + (SecureScope.identity(env, safeId) to newJson),
                removing = setOf(SecureScope.identityPending(env, safeId)),
            )
        }
    }

    /** 解密並驗證舊保管庫內容，回傳待遷移的鍵值。 */
    internal fun readLegacy(
        context: Context,
        identityPrefsName: String = PREFS_NAME,
        pinPrefsName: String = PIN_PREFS_NAME,
        wrappingAlias: String = KEY_ALIAS,
    ): Map<String, String> {
        val prefs = context.getSharedPreferences(identityPrefsName, Context.MODE_PRIVATE)
        val pinPrefs = context.getSharedPreferences(pinPrefsName, Context.MODE_PRIVATE)
        val identityRaw = prefs.all
        val pinRaw = pinPrefs.all
        val migrated = mutableMapOf<String, String>()
        // The Keystore key is looked up only when there is identity data, so a device with only
        // pin entries migrates without it.
        if (identityRaw.isNotEmpty()) {
            val wrappingKey = KeyStore.getInstance("AndroidKeyStore")
                .apply { load(null) }
                .getKey(wrappingAlias, null) as? SecretKey
                ?: throw IllegalStateException("missing_identity_wrap")
            for ((scope, value) in identityRaw) {
                // A key must be identity. followed by a non-blank suffix; a bare identity. or a
                // non-String value is rejected.
                require(scope.startsWith("identity.") && !scope.substringAfter("identity.").isBlank() && value is String) { "invalid_legacy_identity" }
                val encoded = Base64.decode(value, Base64.NO_WRAP)
                val ivStart = 0
                val ivEnd = ivStart + GCM_IV_BYTES
                // The blob must be longer than 12 + 16 = 28 bytes, so at least one ciphertext byte
                // sits between the IV and the tag.
                require(encoded.size > ivEnd + GCM_TAG_BYTES) { "invalid_legacy_identity" }
                val plaintext = Cipher.getInstance("AES/GCM/NoPadding").run {
                    // The IV is bytes 0 until 12. Everything after it, ciphertext plus the
                    // trailing tag, goes to doFinal, which throws if the tag does not verify.
                    init(Cipher.DECRYPT_MODE, wrappingKey, GCMParameterSpec(GCM_TAG_BITS, encoded, ivStart, GCM_IV_BYTES))
                    doFinal(encoded, ivEnd, encoded.size - ivEnd)
                }
                // The decrypted bytes are zeroed in finally even if building the String throws;
                // the String copy itself remains.
                val json = try {
                    plaintext.toString(Charsets.UTF_8)
                } finally {
                    plaintext.fill(0)
                }
                // Each decrypted record must pass the same checks as save, or the whole migration
                // stops with an exception.
                _decode(json)
                migrated[scope] = json
            }
        }
        for ((scope, value) in pinRaw) {
            // A pin key must not already be present in the migrated map.
            require(scope.startsWith("pin.") && value is String && scope !in migrated) { "invalid_legacy_pin" }
            val pin = gson.fromJson(value, ContactKeyPin::class.java)
            // A pin needs a non-blank bundle, a keyVersion of at least 1 and a non-negative
            // confirmedAt. The original JSON string is migrated, not a reserialized one.
            require(pin.bundle.isNotBlank() && pin.keyVersion > 0L && pin.confirmedAt >= 0L) { "invalid_legacy_pin" }
            migrated[scope] = value
        }
        // Nothing is deleted here; the legacy files and key remain until retireLegacy runs.
        return migrated
    }

    /** 清除舊保管庫與包裝金鑰；任一 commit 失敗即拋出。 */
    internal fun retireLegacy(
        context: Context,
        identityPrefsName: String = PREFS_NAME,
        pinPrefsName: String = PIN_PREFS_NAME,
        wrappingAlias: String = KEY_ALIAS,
    ) {
        // commit is used so that failure can be detected. If the identity clear fails, the pin
        // file and the key are left untouched.
        check(context.getSharedPreferences(identityPrefsName, Context.MODE_PRIVATE).edit().clear().commit()) { "identity_cleanup_failed" }
        check(context.getSharedPreferences(pinPrefsName, Context.MODE_PRIVATE).edit().clear().commit()) { "pin_cleanup_failed" }
        // The entry is deleted only if the alias exists, so a repeat call after success does not
        // fail on a missing alias.
        KeyStore.getInstance("AndroidKeyStore")
            .apply { load(null) }
            .takeIf { it.containsAlias(wrappingAlias) }
            ?.deleteEntry(wrappingAlias)
    }

    private fun _decode(json: String): IdentitySecretRecord {
        // A JSON null makes fromJson return null, which is turned into invalid_identity_secret.
        val record = gson.fromJson(json, IdentitySecretRecord::class.java)
            ?: throw IllegalArgumentException("invalid_identity_secret")
        _requireCanonicalSecrets(record)
        return record
    }

    private fun _decodePending(json: String): PendingIdentityEntry {
        // asJsonObject throws for any JSON that is not an object.
        val root = JsonParser.parseString(json).asJsonObject
        val baseKeys = setOf("signSecretKey", "encSecretKey", "expected_key_version", "expected_bundle")
        val originKeys = baseKeys + "origin"
        val fullKeys = originKeys + "expected_holder_revision"
        // Exactly three key sets pass: the four base fields, the base fields plus origin, or those
        // plus expected_holder_revision. Any extra or missing key rejects the entry, so every
        // later get finds its field.
        require(root.keySet() == baseKeys || root.keySet() == originKeys || root.keySet() == fullKeys) { "invalid_pending_identity" }
        // The key version must be a whole number of at least 1, while the holder revision below
        // may be 0.
        val version = _decodePendingCount(root, "expected_key_version", positive = true)
        val bundle = _decodePendingText(root, "expected_bundle")
        require(bundle.startsWith("yino-key-v1:")) { "invalid_pending_identity" }
        val record = IdentitySecretRecord(
            _decodePendingText(root, "signSecretKey"),
            _decodePendingText(root, "encSecretKey"),
        )
        _requireCanonicalSecrets(record)
        // An origin string that ResetOrigin.of does not recognise is rejected, and a missing
        // origin means MANUAL.
        val origin = if (root.has("origin")) {
            ResetOrigin.of(_decodePendingText(root, "origin"))
                ?: throw IllegalArgumentException("invalid_pending_identity")
        } else {
            ResetOrigin.MANUAL
        }
        val holderRevision = if (root.has("expected_holder_revision")) {
            _decodePendingCount(root, "expected_holder_revision", positive = false)
        } else {
            null
        }
        // 不變式：來源為 AUTO 的 pending 必有 revision，其他來源必沒有；
        // 舊格式(無來源欄)視為 MANUAL，也沒有 revision。
        require((origin == ResetOrigin.AUTO) == (holderRevision != null)) { "invalid_pending_identity" }
        return PendingIdentityEntry(
            PendingIdentityRecord(record, version, bundle),
            PendingResetMeta(origin, holderRevision),
        )
    }

    /**
     * Whole-valued JSON numbers pass: 3, 3.0 and 3e0 all strip to scale 0 or less, while 3.5 keeps
     * scale 1 and fails.
     */
    private fun _decodePendingCount(root: JsonObject, field: String, positive: Boolean): Long {
        val primitive = root.get(field)
        require(primitive.isJsonPrimitive && primitive.asJsonPrimitive.isNumber) { "invalid_pending_identity" }
        val count = primitive.asBigDecimal
        val validSign = if (positive) count.signum() > 0 else count.signum() >= 0
        require(
            validSign &&
                (if (count.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else count.stripTrailingZeros()).scale() <= 0,
        ) { "invalid_pending_identity" }
        // longValueExact throws an ArithmeticException, not an IllegalArgumentException, for
        // values beyond the Long range, such as 2^63.
        return count.longValueExact()
    }

    private fun _decodePendingText(root: JsonObject, field: String): String {
        val primitive = root.get(field)
        require(primitive.isJsonPrimitive && primitive.asJsonPrimitive.isString) { "invalid_pending_identity" }
        return primitive.asString
    }

    /**
     * origin is always written and the revision only when it is non-null, so the output always
     * matches the second or third key set that _decodePending accepts.
     */
    private fun _encodePending(entry: PendingIdentityEntry): String {
        val record = entry.record
        return JsonObject().apply {
            addProperty("signSecretKey", record.secret.signSecretKey)
            addProperty("encSecretKey", record.secret.encSecretKey)
            addProperty("expected_key_version", record.expectedKeyVersion)
            addProperty("expected_bundle", record.expectedBundle)
            addProperty("origin", entry.meta.origin.wire)
            entry.meta.expectedHolderRevision?.let { addProperty("expected_holder_revision", it) }
        }.toString()
    }

    /**
     * The sign key must decode to 64 bytes and the enc key to 32, which encode to 88 and 44 padded
     * characters. Re-encoding must give back the exact string, so unpadded, whitespace-containing
     * or non-canonical forms fail.
     */
    @OptIn(ExperimentalEncodingApi::class)
    private fun _requireCanonicalSecrets(record: IdentitySecretRecord) {
        val codec = KotlinBase64.Default
        val signSecret = record.signSecretKey
        val encSecret = record.encSecretKey
        // This catches JSON that lacks either key, because Gson leaves the missing field null.
        require(signSecret != null && encSecret != null) { "invalid_identity_secret" }
        // Malformed Base64 throws IllegalArgumentException here, before the size checks run.
        val sign = codec.decode(signSecret)
        val enc = codec.decode(encSecret)
        try {
            require(
                sign.size == 64 &&
                    enc.size == 32 &&
                    codec.encode(sign) == signSecret &&
                    codec.encode(enc) == encSecret,
            ) { "invalid_identity_secret" }
        } finally {
            // The decoded key bytes are zeroed whether or not the check passes.
            sign.fill(0)
            enc.fill(0)
        }
    }
}
