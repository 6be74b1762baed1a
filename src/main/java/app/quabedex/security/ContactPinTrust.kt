/*
 * Decides how far a contact's public identity key can be trusted by comparing it with a locally
 * stored pin, and turns communication-gate states into user-facing text. Pins are stored as JSON
 * strings: encodeContactPin writes them and readContactPin parses them back, rejecting any
 * malformed record as Unreadable instead of trusting part of it. contactTrustStatus takes that
 * read result together with the live key and any storage-pressure signal. appendContactKeyChange
 * maintains the bounded history of key changes kept inside each pin. The message helpers depend on
 * AppContextHolder.context being set, and several of them throw when it is not.
 */
package app.quabedex.security

import app.quabedex.R
import app.quabedex.services.Logger
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.BigInteger
import app.feedback.AppContextHolder
import app.api.errors.StringResolver

fun contactTrustStatus(
    peerId: String,
    key: IdentityPublicKey?,
    pin: ContactPinRead,
    storageKind: PinStoragePressure.Kind? = null
): ContactKeyTrustStatus {
    // A missing or invalid key takes precedence over every other signal, so storage problems are
    // reported only for contacts that have a usable key.
    if (key == null || !key.isValidFor(peerId)) return ContactKeyTrustStatus.NoKey
    // Any storage-pressure signal returns before the pin is consulted, so FULL or FAILED is
    // reported even when a readable pin exists.
    if (storageKind != null) return when (storageKind) {
        PinStoragePressure.Kind.FULL -> ContactKeyTrustStatus.StorageFull
        PinStoragePressure.Kind.FAILED -> ContactKeyTrustStatus.StorageRetry
    }
    val stored = when (pin) {
        ContactPinRead.Absent -> return ContactKeyTrustStatus.Unverified
        ContactPinRead.Unreadable -> return ContactKeyTrustStatus.StorageUnavailable
        is ContactPinRead.Present -> pin.pin
    }
    // PeerKeyRule.decide compares the stored version and bundle with the presented ones. A newer
    // key becomes Changed, and a rollback or conflict becomes Anomaly carrying the stored bundle.
    return when (PeerKeyRule.decide(
        stored.keyVersion, stored.bundle, key.keyVersion, key.bundle
    )) {
        PeerKeyVerdict.ACCEPTED_NEWER -> ContactKeyTrustStatus.Changed(stored.bundle)
        PeerKeyVerdict.ROLLBACK -> ContactKeyTrustStatus.Anomaly("key_rollback", stored.bundle)
        PeerKeyVerdict.CONFLICT -> ContactKeyTrustStatus.Anomaly("key_conflict", stored.bundle)
        PeerKeyVerdict.PINNED, PeerKeyVerdict.SAME, PeerKeyVerdict.UNREADABLE, PeerKeyVerdict.STORAGE_FULL -> {
            // Trusted requires a 128-bit fingerprint confirmation and an exact match of bundle and
            // version. For example, a pin at version 3 with the same bundle but fingerprintBits 64
            // or null yields only Accepted.
            val fullVerification = stored.fingerprintBits == 128
                    && stored.bundle == key.bundle
                    && stored.keyVersion == key.keyVersion
            if (fullVerification) ContactKeyTrustStatus.Trusted else ContactKeyTrustStatus.Accepted
        }
    }
}

/**
 * When namedTextRes supplies a resource, the name is formatted into it, and a missing context
 * throws. Otherwise the English message is localized through StringResolver if a context exists,
 * or returned unchanged.
 */
fun ContactCommunicationGateState.blockedText(name: String): String {
    val resId = namedTextRes()
    if (resId != null) {
        val context = AppContextHolder.context
            ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
        return context.getString(resId, name)
    }
    val englishText = blockedMessage()
    val context = AppContextHolder.context
    return if (context != null) StringResolver.resolve(context, englishText) else englishText
}

/**
 * Some states read string resources and throw when no context is set, while others return English
 * text directly; STORAGE_RETRY localizes only when a context is available.
 */
fun ContactCommunicationGateState.blockedMessage(): String = when (this) {
    ContactCommunicationGateState.READY -> "Secure communication is ready."
    ContactCommunicationGateState.CONTACT_KEY_LOADING -> "Loading this contact's encryption code…"
    ContactCommunicationGateState.CONTACT_KEY_UNAVAILABLE -> "This contact's encryption code could not be loaded. Check your network and try again."
    ContactCommunicationGateState.CONTACT_KEY_MISSING -> {
        val context = AppContextHolder.context
            ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
        context.getString(R.string.mgmt_contact_key_missing, *emptyArray<Any>())
    }
    ContactCommunicationGateState.CONTACT_KEY_ANOMALY -> {
        val context = AppContextHolder.context
            ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
        context.getString(R.string.mgmt_contact_key_anomaly, *emptyArray<Any>())
    }
    ContactCommunicationGateState.CONTACT_KEY_STORAGE_UNAVAILABLE -> "Secure storage is unavailable. Restart the app; if this continues, reinstall to reset local data."
    ContactCommunicationGateState.CONTACT_KEY_STORAGE_FULL -> {
        val context = AppContextHolder.context
            ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
        context.getString(R.string.mgmt_contact_key_storage_full, *emptyArray<Any>())
    }
    ContactCommunicationGateState.CONTACT_KEY_STORAGE_RETRY -> {
        val context = AppContextHolder.context
        if (context != null) {
            StringResolver.resolve(context, "Secure storage on this device is temporarily unreadable.")
        } else {
            "Secure storage on this device is temporarily unreadable."
        }
    }
    ContactCommunicationGateState.IDENTITY_KEY_LOADING -> "Preparing peer-to-peer encryption…"
    ContactCommunicationGateState.IDENTITY_KEY_UNAVAILABLE -> "This device's encryption code could not be checked. Check your network and try again."
    // Own-identity states take their text from _ownNotice, which falls back to the enum name.
    ContactCommunicationGateState.IDENTITY_KEY_MISSING_SECRET -> _ownNotice(IdentityKeyState.MISSING_SECRET)
    ContactCommunicationGateState.IDENTITY_KEY_MISMATCH -> _ownNotice(IdentityKeyState.MISMATCH)
    ContactCommunicationGateState.IDENTITY_KEY_FAILED -> "This device's encryption code is invalid. Communication is blocked."
    ContactCommunicationGateState.SIGNED_OUT -> "Secure communication is unavailable."
}

/**
 * Only these source values survive reading a change history, because readContactKeyChanges drops
 * entries whose source is not in this set.
 */
val PIN_CHANGE_SOURCES = setOf("contact", "roster", "page", "session")

fun appendContactKeyChange(
    changes: List<ContactKeyChange>,
    fromVersion: Long,
    key: IdentityPublicKey,
    at: Long,
    source: String
): Pair<List<ContactKeyChange>, ContactKeyChange?> {
    val digest = IdentityPublicKey.fingerprint(key.bundle)
    // A change with the same target version and fingerprint is already recorded, so the list comes
    // back untouched and a null second value signals that nothing was added.
    if (changes.any { it.toVersion == key.keyVersion && it.digest == digest }) {
        return Pair(changes, null)
    }
    val change = ContactKeyChange(fromVersion, key.keyVersion, at, source, digest)
    // History is capped at the five newest entries, so appending to a list of five drops the
    // oldest.
    return Pair((changes + change).takeLast(5), change)
}

/**
 * A null read means no pin exists (Absent), while any parse failure or exception counts as
 * Unreadable, so callers can tell missing storage from corrupt storage.
 */
fun readContactPin(peerId: String, read: () -> String?): ContactPinRead = try {
    val raw = read() ?: return ContactPinRead.Absent
    val json = JsonParser.parseString(raw)
    if (!json.isJsonObject) {
        ContactPinRead.Unreadable
    } else {
        val o = json.asJsonObject
        val bundle = o.get(PIN_BUNDLE)?.primitiveStringOrNull()
        // The version must be positive and confirmedAt non-negative; any other value becomes null
        // and fails the validity check below.
        val version = o.get(PIN_KEY_VERSION)?.exactLongOrNull()?.takeIf { it > 0L }
        val confirmedAt = o.get(PIN_CONFIRMED_AT)?.exactLongOrNull()?.takeIf { it >= 0L }
        val fingerprintJson = o.get(PIN_FINGERPRINT_BITS)
        // A missing or JSON-null fingerprintBits is allowed, but a present value that is
        // fractional, non-numeric or outside Int range makes the whole pin Unreadable.
        val fingerprintBits = when {
            fingerprintJson == null || fingerprintJson.isJsonNull -> null
            else -> fingerprintJson.exactLongOrNull()
                ?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }
                ?.toInt()
                ?: return ContactPinRead.Unreadable
        }
        // The bundle must carry the prefix and exactly two colon-separated parts after it. Those
        // parts build an IdentityPublicKey, and the pin is accepted only if that key is valid for
        // this peer.
        val parts = bundle?.removePrefix("yino-key-v1:")?.split(":")
        if (bundle == null || version == null || confirmedAt == null ||
            !bundle.startsWith("yino-key-v1:") || parts?.size != 2 ||
            !IdentityPublicKey(peerId, parts[0], parts[1], bundle, version, 0L).isValidFor(peerId)
        ) {
            ContactPinRead.Unreadable
        } else {
            val source = o.get(PIN_SOURCE)?.primitiveStringOrNull()
                ?.takeIf { it.isNotEmpty() }
            // used is true only for a JSON boolean true, and any other value falls back to false.
            // This matches encodeContactPin, which writes the field only when it is set.
            val used = o.get(PIN_USED)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean ?: false
            ContactPinRead.Present(
                ContactKeyPin(
                    bundle, version, confirmedAt, fingerprintBits, source,
                    readContactKeyChanges(o.get(PIN_CHANGES)), used
                )
            )
        }
    }
} catch (e: Exception) {
    ContactPinRead.Unreadable
}

private fun _ownNotice(state: IdentityKeyState): String {
    // A state without a notice resource throws here. A failed lookup is logged, and both a failed
    // lookup and a missing context fall back to the enum name.
    val resId = requireNotNull(state.ownIdentityNoticeRes()) { "Required value was null." }
    return try {
        AppContextHolder.context?.getString(resId, *emptyArray<Any>())
    } catch (e: Exception) {
        Logger.warning("Localized resource lookup failed type=${e.javaClass.simpleName}", "StringRes")
        null
    } ?: state.name
}

private fun readContactKeyChanges(element: JsonElement?): List<ContactKeyChange> {
    // Unlike the pin itself, a malformed history is tolerated: anything that is not an array gives
    // an empty list, and bad entries are skipped one by one.
    if (element == null || element.isJsonNull || !element.isJsonArray) return emptyList()
    return element.asJsonArray.mapNotNull { item ->
        val o = item.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
        val from = o.get(CHANGE_FROM)?.exactLongOrNull() ?: return@mapNotNull null
        // to_version must exceed from_version, so an entry going from 2 to 2 is discarded.
        val to = o.get(CHANGE_TO)?.exactLongOrNull()?.takeIf { it > from } ?: return@mapNotNull null
        val at = o.get(CHANGE_AT)?.exactLongOrNull()?.takeIf { it >= 0 } ?: return@mapNotNull null
        val source = o.get(CHANGE_SOURCE)?.primitiveStringOrNull()?.takeIf { PIN_CHANGE_SOURCES.contains(it) }
            ?: return@mapNotNull null
        val digest = o.get(CHANGE_DIGEST)?.primitiveStringOrNull()?.takeIf { it.isNotEmpty() }
            ?: return@mapNotNull null
        ContactKeyChange(from, to, at, source, digest)
    }.takeLast(5)
}

private fun JsonElement.primitiveStringOrNull(): String? =
    takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString

// Accepts only whole JSON numbers that fit in a Long.
private fun JsonElement.exactLongOrNull(): Long? {
    if (!isJsonPrimitive || !asJsonPrimitive.isNumber) return null
    val n = asBigDecimal
    // Zero is rebuilt with scale 0 so every spelling of zero counts as whole. Other values drop
    // trailing zeros, so 7.0 passes as 7, while 7.5 keeps scale 1 and is rejected.
    val normalized = if (n.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else n.stripTrailingZeros()
    if (normalized.scale() > 0) return null
    // longValueExact then rejects whole values beyond Long range, such as 1e20.
    return runCatching { n.longValueExact() }.getOrNull()
}

private val PIN_GSON = Gson()

private const val PIN_BUNDLE = "bundle"
private const val PIN_KEY_VERSION = "keyVersion"
private const val PIN_CONFIRMED_AT = "confirmedAt"
private const val PIN_FINGERPRINT_BITS = "fingerprintBits"
private const val PIN_SOURCE = "source"
private const val PIN_CHANGES = "changes"
private const val PIN_USED = "used"
private const val CHANGE_FROM = "from_version"
private const val CHANGE_TO = "to_version"
private const val CHANGE_AT = "at"
private const val CHANGE_SOURCE = "source"
private const val CHANGE_DIGEST = "digest"

/**
 * Optional fields are omitted instead of written as null, and used is written only when true.
 * History is trimmed to five entries, the same cap the reader applies.
 */
fun encodeContactPin(pin: ContactKeyPin): String = PIN_GSON.toJson(JsonObject().apply {
    addProperty(PIN_BUNDLE, pin.bundle)
    addProperty(PIN_KEY_VERSION, pin.keyVersion)
    addProperty(PIN_CONFIRMED_AT, pin.confirmedAt)
    pin.fingerprintBits?.let { addProperty(PIN_FINGERPRINT_BITS, it) }
    pin.source?.let { addProperty(PIN_SOURCE, it) }
    if (pin.used) addProperty(PIN_USED, true)
    if (pin.changes.isNotEmpty()) {
        add(PIN_CHANGES, pin.changes.takeLast(5).fold(
            JsonArray()
        ) { array, it ->
            array.add(JsonObject().apply {
                addProperty(CHANGE_FROM, it.fromVersion)
                addProperty(CHANGE_TO, it.toVersion)
                addProperty(CHANGE_AT, it.at)
                addProperty(CHANGE_SOURCE, it.source)
                addProperty(CHANGE_DIGEST, it.digest)
            })
            array
        })
    }
})
