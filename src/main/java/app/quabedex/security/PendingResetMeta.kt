/*
 * Reset metadata whose constructor throws IllegalArgumentException unless AUTO carries a
 * non-negative revision and other origins carry null.
 */
package app.quabedex.security

data class PendingResetMeta(
    val origin: ResetOrigin,
    val expectedHolderRevision: Long?,
) {
    init {
        // AUTO 必须带 >=0 的 revision；非 AUTO 不带。
        val isAuto = origin == ResetOrigin.AUTO
        val hasEpoch = expectedHolderRevision != null && expectedHolderRevision >= 0
        // For example, auto(-1) fails here, as does a non-AUTO origin given revision 0.
        require(isAuto == hasEpoch) { "invalid_pending_meta" }
    }

    companion object {
        fun auto(epoch: Long) = PendingResetMeta(ResetOrigin.AUTO, epoch)
        val MANUAL = PendingResetMeta(ResetOrigin.MANUAL, null)
    }
}
