/*
 * Picks stored contact key pins to delete so that business entries fit a byte budget. plan keeps
 * only pin-prefixed entries that are unprotected, not recent, not anomalous, not archived, parse
 * to a present pin and pass reclaimablePin. It orders them by oldest confirmation and takes them
 * until the needed bytes plus a margin are covered. businessBytes sums entry sizes outside the
 * quarantine prefix.
 */
package app.quabedex.security

object PinBudgetReclaim {

    /** 业务条目的逻辑字节上限。 */
    const val BUSINESS_LIMIT_BYTES = 640 * 1024
    /** 回收时在需回收量之外多留的余量。 */
    const val MARGIN_BYTES = 32768

    /**
     * 按确认时间从早到晚挑选可回收的钥锚键，释放量需达到 limitBytes；
     * recent 为 null 或释放量不够时返回 null。
     */
    fun plan(
        entries: Map<String, String>,
        pinPrefix: String,
        archivePrefix: String,
        limitBytes: Long,
        protect: Set<String>,
        recent: Set<String>?,
        isAnomalous: (String) -> Boolean,
        bytes: (String, String) -> Int = PageBindingStore::encodedEntryBytes,
    ): Set<String>? {
        if (limitBytes <= 0L) return emptySet() // 无需回收
        // A non-positive limit yields an empty plan, but a missing recent set yields no plan at
        // all.
        if (recent == null) return null
        val candidates = entries.mapNotNull { (key, value) ->
            if (!key.startsWith(pinPrefix)) return@mapNotNull null
            val peer = key.removePrefix(pinPrefix)
            if (peer.isEmpty() || peer in protect || peer in recent) return@mapNotNull null
            if (isAnomalous(peer)) return@mapNotNull null
            if (entries.containsKey(archivePrefix + peer)) return@mapNotNull null
            // The stored value is parsed through readContactPin, and absent or unreadable results
            // are skipped.
            val pin = (readContactPin(peer) { value } as? ContactPinRead.Present)?.pin
                ?: return@mapNotNull null
            if (!reclaimablePin(pin)) return@mapNotNull null
            Triple(key, pin.confirmedAt, bytes(key, value).toLong())
        }.sortedWith(compareBy({ it.second }, { it.first }))
        // 最多回收到 limitBytes 再加一段余量。
        val target = limitBytes + MARGIN_BYTES
        var freed = 0L
        val victims = LinkedHashSet<String>()
        // Ties in confirmation time fall back to key order, so the pick is deterministic. Example:
        // a limit of 10000 gives a target of 42768, so candidates of 30000 and 20000 bytes are
        // both taken, and the loop stops before a third.
        for (candidate in candidates) {
            if (freed >= target) break
            victims.add(candidate.first)
            freed += candidate.third
        }
        // If all candidates together free less than limitBytes, the partial selection is dropped.
        return if (freed >= limitBytes) victims else null
    }

    /**
     * 业务条目的逻辑字节总量，排除 "quarantine." 前缀的条目。
     */
    fun businessBytes(entries: Map<String, String>): Long =
        entries.filterKeys { !it.startsWith("quarantine.") }
            .entries.sumOf { (k, v) -> PageBindingStore.encodedEntryBytes(k, v).toLong() }

    /**
     * 只有来自 roster、未被使用、没有指纹位且无变更记录的钥锚可以回收。
     */
    fun reclaimablePin(pin: ContactKeyPin): Boolean =
        pin.source == PeerKeyRule.SOURCE_ROSTER && !pin.used &&
            pin.fingerprintBits == null && pin.changes.isEmpty()

}
