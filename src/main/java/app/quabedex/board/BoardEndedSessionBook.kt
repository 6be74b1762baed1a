/*
 * Records which board action ids have ended and the decline or already-shown notice noted for
 * each, with every public method holding the instance lock. markEnded and note each trim their own
 * collection from the insertion-order front once it exceeds limit, and trimming an ended id also
 * removes its notice.
 */
package app.quabedex.board

/**
 * Session memory of which boards have ended, and which notice was last noted for each.
 *
 * Both the ended set and the notices are capped at [limit], dropping the oldest entries first.
 */
class BoardEndedSessionBook(private val limit: Int = 64) {

    private val ended = linkedSetOf<Long>()
    private val notices = linkedMapOf<Long, BoardEndedNotice>()

    /** The notice for [actionId]. Defaults to a plain [BoardEndedNotice.Ended]. */
    @Synchronized
    fun notice(actionId: Long): BoardEndedNotice = notices[actionId] ?: BoardEndedNotice.Ended

    /** Marks [actionId] as ended; evicting an old entry also drops its notice. */
    @Synchronized
    fun markEnded(actionId: Long) {
        // A repeat id returns here, so it keeps its original position and is not moved to newest.
        if (!ended.add(actionId)) return
        while (ended.size > limit) {
            val oldest = ended.first()
            ended.remove(oldest)
            notices.remove(oldest)
        }
    }

    @Synchronized
    operator fun contains(actionId: Long): Boolean = ended.contains(actionId)

    @Synchronized
    fun noteDecline(actionId: Long, name: String) =
        note(actionId, BoardEndedNotice.Declined(name))

    @Synchronized
    fun noteSpecificNoticeShown(actionId: Long) =
        note(actionId, BoardEndedNotice.AlreadyShown)

    /**
     * Runs only from the synchronized callers, so it shares their lock; noting an id that was
     * never ended is allowed and capped only here. Re-noting an id overwrites it in place, so it
     * keeps its old eviction position.
     */
    private fun note(actionId: Long, notice: BoardEndedNotice) {
        notices[actionId] = notice
        while (notices.size > limit) notices.remove(notices.keys.first())
    }

    @Synchronized
    fun clear() {
        ended.clear()
        notices.clear()
    }
}
