/*
 * Zero-argument callback that runs onAction only when unreadableActions for owner.code allows the
 * action chosen by kind: kind 0 checks retry, kind 1 checks verify, and any other kind checks
 * groupSecurity.
 */
package app.exit

import app.quabedex.services.unreadableActions

class UnreadableActionInvoker(
    private val owner: UnreadableState,
    private val onAction: () -> Any?,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                if (unreadableActions(owner.code).retry) {
                    // For a permitted retry, owner.locked is cleared before onAction runs, but
                    // only while owner.showDetails is set.
                    if (owner.showDetails) {
                        owner.locked.value = false
                    }
                    onAction()
                }
            }
            1 -> {
                if (unreadableActions(owner.code).verify) {
                    onAction()
                }
            }
            else -> {
                if (unreadableActions(owner.code).groupSecurity) {
                    onAction()
                }
            }
        }
        return Unit
    }
}
