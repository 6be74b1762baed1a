package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.SessionBinding
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/** 白板短期密钥：只保存在内存中，按 session 存放。 */
object BoardSessionKeyStore {
    private val keys = ConcurrentHashMap<Long, Snapshot>()

    /**
     * Each fresh install gets one Owner, and updated snapshots keep that instance, so reference
     * identity shows which install a snapshot came from.
     */
    class Owner {
        val activity = BoardKeyEpoch()
    }

    @Synchronized
    fun install(
        sessionId: Long,
        key: ByteArray,
        draftContext: String? = null,
        allowsLegacyDraft: Boolean = true,
    ): Boolean {
        // Rejects ids of zero or below, keys that are not 32 bytes, and a draft context that
        // SessionBinding refuses. A null context skips that last check.
        if (sessionId <= 0L || key.size != 32 ||
            draftContext != null && !SessionBinding.validDraftContext(draftContext)
        ) return false
        val previous = keys[sessionId]
        // Re-installing the same key keeps the Owner, so older snapshots still pass sameOwner. It
        // returns false and leaves the entry unchanged if the key differs, or if a new context
        // conflicts with a bound one or with a store that disallows legacy drafts.
        if (previous != null) {
            if (!previous.key.contentEquals(key) ||
                draftContext != null && draftContext != previous.draftContext &&
                (previous.draftContext != null || !previous.allowsLegacyDraft)
            ) return false
            // allowsLegacyDraft can only turn off here: true stored with false passed gives false.
            keys[sessionId] = previous.updated(
                draftContext = draftContext ?: previous.draftContext,
                allowsLegacyDraft = previous.allowsLegacyDraft && allowsLegacyDraft,
            )
            return true
        }
        keys[sessionId] = Snapshot(
            key = key,
            draftContext = draftContext,
            allowsLegacyDraft = allowsLegacyDraft,
        )
        return true
    }

    /** 旧草稿只能绑定一次。 */
    @Synchronized
    fun bindLegacyDraft(sessionId: Long, context: String, snapshot: Snapshot): Boolean {
        val current = keys[sessionId] ?: return false
        if (!current.sameOwner(snapshot)) return false
        // Binding the same context again returns true, even when legacy drafts are now off.
        if (current.draftContext == context) return true
        if (!current.allowsLegacyDraft || current.draftContext != null ||
            !SessionBinding.validDraftContext(context)
        ) return false
        // Once set, draftContext is non-null, so a second, different context fails the check
        // above.
        keys[sessionId] = current.updated(draftContext = context)
        return true
    }

    @Synchronized
    @Throws(E2EEEnvelopeException::class)
    internal fun installChain(
        sessionId: Long,
        payload: ByteArray,
        expectedHead: Long,
        expected: Snapshot,
        expectedGroupId: Long,
    ): Snapshot {
        // A missing entry or a different Owner means the caller's install was removed or replaced,
        // and this is reported as cancellation.
        val current = keys[sessionId]
            ?: throw CancellationException("白板金鑰owner已退休")
        if (!current.sameOwner(expected)) throw CancellationException("白板金鑰owner已退休")
        // 组 id 必须在 [1, 2^53) 之内
        if (current.allowsLegacyDraft || expectedGroupId !in 1L until 9_007_199_254_740_992L ||
            (current.groupId != null && current.groupId != expectedGroupId)
        ) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        // Chains need legacy drafts turned off, and the group id is fixed by the first chain. That
        // first chain starts its ring from the base key and draft context.
        val ring = current.ring ?: BoardKeyRing(sessionId, current.key, current.draftContext)
        // A head below the ring's head is a replay. The payload is applied to a fresh ring,
        // checked against the stored ring, and the snapshot is returned unchanged.
        if (expectedHead < ring.head) {
            val replayed = BoardKeyRing(sessionId, current.key, current.draftContext)
                .installing(payload, expectedHead)
            BoardKeyRing.verify(ring.bytes(), ring.head, current.key, replayed.bytes())
            return current
        }
        // Clears draftContext and turns legacy drafts off for good, while keeping the Owner.
        val updated = current.updated(
            draftContext = null,
            allowsLegacyDraft = false,
            ring = ring.installing(payload, expectedHead),
            groupId = expectedGroupId,
        )
        keys[sessionId] = updated
        return updated
    }

    fun key(sessionId: Long): ByteArray? = keys[sessionId]?.key

    @Synchronized
    fun remove(sessionId: Long) {
        keys.remove(sessionId)
    }

    @Synchronized
    fun reset() = keys.clear()

    fun snapshot(sessionId: Long): Snapshot? = keys[sessionId]

    @Synchronized
    internal fun validate(sessionId: Long, expected: Snapshot) {
        val current = keys[sessionId]
        if (current == null || !current.sameOwner(expected)) throw CancellationException("白板金鑰owner已退休")
    }

    /** 用 owner 对象身份判断是否属于同一次安装。 */
    class Snapshot private constructor(
        private val initialKey: ByteArray,
        val draftContext: String?,
        val allowsLegacyDraft: Boolean,
        internal val ring: BoardKeyRing?,
        internal val groupId: Long?,
        private val owner: Owner,
    ) {
        internal val activity: BoardKeyEpoch get() = owner.activity
        /**
         * Copies the caller's key, and each call creates a new Owner, which starts a new install
         * identity.
         */
        constructor(key: ByteArray, draftContext: String?, allowsLegacyDraft: Boolean) :
            this(key.copyOf(), draftContext, allowsLegacyDraft, null, null, Owner())

        /** 返回防御性拷贝。 */
        val key: ByteArray get() = initialKey.copyOf()

        internal fun readKey(sessionId: Long, context: String): ByteArray? {
            // Once a ring exists, only the ring decides. A session mismatch or a ring error gives
            // null, with no fallback to the base key.
            ring?.let {
                if (it.sessionId != sessionId) return null
                return try { it.readKey(context) } catch (_: E2EEEnvelopeException) { null }
            }
            // With no ring, the base key serves "session:<id>" and the bound context. While
            // unbound and legacy drafts are on, it also serves any context SessionBinding accepts.
            val keyOwner = allowsLegacyDraft && draftContext == null &&
                    SessionBinding.validDraftContext(context)
            return key.takeIf {
                context == "session:$sessionId" || draftContext == context || keyOwner
            }
        }

        internal fun sameOwner(other: Snapshot) = owner === other.owner

        /**
         * Snapshots are immutable, so every change builds a copy with the same Owner and swaps the
         * map entry.
         */
        internal fun updated(
            draftContext: String? = this.draftContext,
            allowsLegacyDraft: Boolean = this.allowsLegacyDraft,
            ring: BoardKeyRing? = this.ring,
            groupId: Long? = this.groupId,
        ): Snapshot = Snapshot(
            initialKey.copyOf(), draftContext, allowsLegacyDraft, ring, groupId, owner,
        )
    }
}
