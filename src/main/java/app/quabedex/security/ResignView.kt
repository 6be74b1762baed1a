package app.quabedex.security

import app.error.ErrorClass

/**
 * Plain summary of a single re-sign pass: only names, statuses and counts.
 */
data class ResignView(
    /** How many items were updated this pass. */
    val updated: Int = 0,
    /** Accounts that need approval again. */
    val reapprove: List<ResignPendingApproval> = emptyList(),
    /** Accounts that were skipped. */
    val skipped: List<ResignNamed> = emptyList(),
    /** Steps that failed. */
    val failed: List<ResignFailure> = emptyList(),
    /** The listing changed under a submit; the pass is run again. */
    val stale: Boolean = false,
    /** True while a pass is running. */
    val busy: Boolean = false,
) {
    /** True when nothing was updated, queued for approval, skipped or failed. */
    val isEmpty: Boolean
        get() = updated == 0 && reapprove.isEmpty() && skipped.isEmpty() && failed.isEmpty()

    /** True when at least one failure is classed as retryable. */
    val canRetry: Boolean get() = failed.any { it.cls == ErrorClass.RETRYABLE }
}
