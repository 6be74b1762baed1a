/*
 * Turns a page-response websocket event or a string data map into one shared Key, drops it if it
 * belongs to another account, and then claims it in a bounded set under a lock. The set is emptied
 * whenever the caller's generation value differs from the last one seen. Inputs that produce no
 * Key always pass through.
 */
package app.quabedex.services

/**
 * 页面回应通知身份账本：同一次猎杀的确认/拒绝最多生成一次远程通知。
 *
 * 以 pageId、responder、status 与 huntingRound 作为通知身份进行抢占。
 */
object PageResultNoticeBook {
    /**
     * For example, the 257th distinct key evicts the oldest one, which can then be claimed again.
     */
    private const val CAPACITY = 256
    private const val RESPONDED = "page_responded"
    private const val TAG = "PageNotice"

    private val order = ArrayDeque<Key>()
    private val seen = HashSet<Key>()
    private var generation: Any? = null
    internal var diagnostic: (String) -> Unit = { Logger.info(it, TAG) }
    internal var currentAccount: () -> String = { AuthMgr.safeId.orEmpty() }

    data class Key(
        val pageId: Int,
        val responder: String,
        val status: String,
        val round: Long,
    )

    /**
     * 抢占通知身份。代际变化时清空账本；同一代际内通过内存 Set 判重，
     * 最多保留 CAPACITY 条，超出时淘汰最早的记录。
     */
    @Synchronized
    private fun _claim(key: Key?, generation: Any?): Boolean {
        /**
         * A missing key means there is no valid round, so the notice is never deduplicated.
         */
        key ?: return true
        /**
         * Generations are compared with equals, so a change from non-null to null also clears the
         * set.
         */
        if (PageResultNoticeBook.generation != generation) {
            PageResultNoticeBook.generation = generation
            order.clear()
            seen.clear()
        }
        if (!seen.add(key)) {
            diagnostic("Duplicate result notice suppressed pageId=${key.pageId} round=${key.round}")
            return false
        }
        order.addLast(key)
        /**
         * Removing from both collections together keeps order and seen the same size.
         */
        if (order.size > CAPACITY) seen.remove(order.removeFirst())
        return true
    }

    private fun _ownedByCurrent(from: String?): Boolean {
        // A null or empty sender counts as owned by the current account.
        if (!from.isNullOrEmpty() && from != currentAccount()) {
            diagnostic("Result notice for another account suppressed")
            return false
        }
        return true
    }

    private fun _status(confirmed: Boolean): String = if (confirmed) "confirmed" else "declined"
    fun claim(
        event: WsEvent.PageResponded,
        generation: Any? = AuthMgr.session?.generation,
    ): Boolean = _ownedByCurrent(event.target.fromId) && _claim(key(event), generation)

    fun key(event: WsEvent.PageResponded): Key? =
        event.huntingRound?.takeIf { it > 0L }?.let {
            Key(event.pageId, event.responder?.id.orEmpty(), _status(event.confirmed), it)
        }

    @Synchronized
    internal fun resetForTest() {
        generation = null
        order.clear(); seen.clear()
    }

    fun claim(
        data: Map<String, String>,
        generation: Any? = AuthMgr.session?.generation,
    ): Boolean {
        // Ownership is checked only for the responded action; other actions get a null key and are
        // allowed through.
        if (data["action"] == RESPONDED && !_ownedByCurrent(data["from_id"])) return false
        return _claim(key(data), generation)
    }

    fun key(data: Map<String, String>): Key? {
        if (data["action"] != RESPONDED) return null
        return Key(
            pageId = (data["page_id"] ?: return null).toIntOrNull() ?: return null,
            responder = data["responder_id"].orEmpty(),
            status = _status(data["confirmed"] == "true"),
            round = (data["hunting_round"] ?: return null).toLongOrNull()
                ?.takeIf { it > 0L } ?: return null,
        )
    }
}
