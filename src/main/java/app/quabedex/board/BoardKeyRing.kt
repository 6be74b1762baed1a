/*
 * Holds an immutable, session-scoped board-key history as packed bytes, each entry a big-endian
 * u32 epoch followed by a 32-byte key, parsed and checked when the ring is built. A new ring
 * starts from one key at epoch 1. candidate returns the next full encoding with a fresh random key
 * appended, and installing accepts a received encoding only if it extends this one. Context
 * strings map to and from epochs, so readKey resolves a context to its key. Every rejection throws
 * E2EEEnvelopeException.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.SessionBinding
import app.quabedex.security.SodiumCrypto

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest

/**
 * Runtime-only, session-scoped board-key history.
 *
 * Entries are encoded as `u32be epoch || key[32]`, starting at epoch 1 with
 * strictly increasing epochs and distinct keys.
 */
class BoardKeyRing private constructor(
    val sessionId: Long,
    val draftContext: String?,
    bytes: ByteArray,
) {
    data class Entry(val epoch: Long, val key: ByteArray)

    /**
     * The ring keeps its own copy, so later changes to the caller's array cannot alter it. bytes()
     * and key() also return copies.
     */
    private val encoded: ByteArray = bytes.copyOf()
    private val entries: List<Entry> = _entries(encoded)

    init {
        /**
         * sessionId must lie in 1 until 2^53, so 2^53 itself is rejected. The same check is
         * repeated in contextEpoch and kind.
         */
        if (sessionId !in 1L until (1L shl 53) ||
            draftContext != null && !SessionBinding.validDraftContext(draftContext)
        ) _invalid()
    }

    /** Starts a ring at the initial epoch with [initialKey]. */
    constructor(
        sessionId: Long,
        initialKey: ByteArray,
        draftContext: String? = null,
    ) : this(sessionId, draftContext, _initial(initialKey))

    /** First key for the next authenticated generation. A collision forces fresh randomness. */
    fun candidate(nextEpoch: Long, random: (Int) -> ByteArray = SodiumCrypto::random): ByteArray {
        // The result is a whole ring encoding, not just a key. For example, a one-entry ring (36
        // bytes) with nextEpoch 2 yields 72 bytes. nextEpoch must exceed head, and the ring must
        // hold fewer than 64 entries.
        if (!validEpoch(nextEpoch) || nextEpoch <= head || entries.size >= MAX_ENTRIES) _invalid()
        while (true) {
            val key = random(KEY_BYTES).copyOf()
            // A random source that returns the wrong length ends the loop, and the call then
            // throws.
            if (key.size != KEY_BYTES) break
            if (entries.none { MessageDigest.isEqual(it.key, key) }) {
                // toInt keeps the low 32 bits, so epochs above Int.MAX_VALUE are written as the
                // same unsigned bytes. The mask in _entries reads them back.
                return ByteBuffer.allocate(encoded.size + ENTRY_BYTES).order(ByteOrder.BIG_ENDIAN)
                    .put(encoded)
                    .putInt(nextEpoch.toInt())
                    .put(key)
                    .array()
            }
        }
        _invalid()
    }

    /**
     * Board-key context of a known epoch: `session:{id}` for epoch 1,
     * otherwise `session:{id}:{epoch}`.
     */
    fun context(epoch: Long): String {
        if (!knows(epoch)) _invalid()
        // For example, session 7 gives "session:7" at epoch 1 and "session:7:3" at epoch 3.
        return "session:$sessionId${if (epoch == 1L) "" else ":$epoch"}"
    }

    /** Inverse of [context], also accepting [draftContext] as epoch 1. */
    fun epoch(context: String): Long = contextEpoch(sessionId, draftContext, context)

    val head: Long
        get() = entries.last().epoch

    /** Returns a ring holding [raw] after verifying it extends this one. */
    fun installing(raw: ByteArray, proposedHead: Long): BoardKeyRing {
        val proposed = raw.copyOf()
        // The proposal must keep this ring's first key, and this ring's whole encoding must be a
        // byte prefix of it. A new ring can therefore only append later epochs.
        verify(proposed, proposedHead, entries.first().key, encoded)
        return BoardKeyRing(sessionId, draftContext, proposed)
    }

    /**
     * An unknown epoch throws instead of returning null.
     */
    fun key(epoch: Long): ByteArray =
        entries.firstOrNull { it.epoch == epoch }
            ?.key
            ?.copyOf()
            ?: _invalid()

    fun knows(epoch: Long): Boolean = entries.any { it.epoch == epoch }

    fun readKey(context: String): ByteArray = key(epoch(context))

    fun bytes(): ByteArray = encoded.copyOf()

    companion object {
        const val INITIAL_EPOCH = 1
        const val MAX_ENTRIES = 64
        const val MAX_EPOCH: Long = 0xFFFF_FFFFL

        private const val KEY_BYTES = 32
        private const val ENTRY_BYTES = 4 + KEY_BYTES

        fun validEpoch(epoch: Long): Boolean = epoch in 1..0xFFFF_FFFFL

        private fun _initial(initialKey: ByteArray): ByteArray {
            if (initialKey.size != KEY_BYTES) _invalid()
            return ByteBuffer.allocate(ENTRY_BYTES).order(ByteOrder.BIG_ENDIAN)
                .putInt(INITIAL_EPOCH)
                .put(initialKey)
                .array()
        }

        private fun _entries(raw: ByteArray): List<Entry> {
            // The length must be a positive multiple of 36 and at most 64 entries, that is 2304
            // bytes.
            if (raw.isEmpty() || raw.size % ENTRY_BYTES != 0 || raw.size > MAX_ENTRIES * ENTRY_BYTES) _invalid()
            val buffer = ByteBuffer.wrap(raw).order(ByteOrder.BIG_ENDIAN)
            val parsed = mutableListOf<Entry>()
            while (buffer.hasRemaining()) {
                // The mask undoes sign extension, so bytes FF FF FF FF read as 4294967295.
                val epoch = buffer.int.toLong() and 0xFFFF_FFFFL
                val key = ByteArray(KEY_BYTES).also(buffer::get)
                // The first epoch must be 1, epochs must strictly increase, and no key may repeat.
                // Keys are compared with MessageDigest.isEqual.
                if ((parsed.isEmpty() && epoch != INITIAL_EPOCH.toLong()) ||
                    parsed.isNotEmpty() && epoch <= parsed.last().epoch ||
                    parsed.any { MessageDigest.isEqual(it.key, key) }) _invalid()
                parsed.add(Entry(epoch, key))
            }
            return parsed
        }

        fun verify(
            raw: ByteArray,
            proposedHead: Long,
            initialKey: ByteArray,
            known: ByteArray,
        ) {
            if (!validEpoch(proposedHead) || initialKey.size != KEY_BYTES) _invalid()
            val proposed = _entries(raw)
            // Parsing here only validates known. Its entries are not used.
            _entries(known)
            if (proposed.last().epoch != proposedHead ||
                !MessageDigest.isEqual(proposed.first().key, initialKey) ||
                known.size > raw.size ||
                !MessageDigest.isEqual(raw.copyOfRange(0, known.size), known)
            ) _invalid()
        }

        /**
         * Maps [context] to an epoch: `session:{id}` or [draftContext] is epoch 1,
         * `session:{id}:{n}` with canonical n in 2..[MAX_EPOCH] is epoch n;
         * anything else is invalid.
         */
        fun contextEpoch(
            sessionId: Long,
            draftContext: String?,
            context: String,
        ): Long {
            if (sessionId !in 1L until (1L shl 53) ||
                draftContext != null && !SessionBinding.validDraftContext(draftContext)
            ) _invalid()
            // A valid draftContext is an alias for epoch 1 alongside "session:{id}".
            if (context == "session:$sessionId" || draftContext != null && context == draftContext) return 1L
            val prefix = "session:$sessionId:"
            if (!context.startsWith(prefix)) _invalid()
            val digits = context.removePrefix(prefix)
            val value = digits.toLongOrNull()
                ?: _invalid()
            // The round-trip rejects non-canonical digits. "session:7:07" parses to 7, but "07"
            // differs from "7", so it fails.
            if (value !in 2L..MAX_EPOCH || digits != value.toString()) _invalid()
            return value
        }

        /**
         * Board-key authority kind for [proposedEpoch] of [sessionId].
         */
        fun kind(sessionId: Long, proposedEpoch: Long): String {
            if (sessionId !in 1L until (1L shl 53) || proposedEpoch !in 2L..MAX_EPOCH) _invalid()
            // Only rekeyed epochs have a kind. For example, kind(5, 2) is
            // "board_session_key_v3:5:2", and epoch 1 throws.
            return "board_session_key_v3:$sessionId:$proposedEpoch"
        }

        // All failures share one message, so callers cannot tell which check failed.
        private fun _invalid(): Nothing = throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
}
