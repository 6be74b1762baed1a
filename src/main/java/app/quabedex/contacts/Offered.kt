/*
 * Target state recording the target and when it was offered.
 */
package app.quabedex.contacts

internal data class Offered(
    override val target: CancelSendTarget,
    val offeredAtMs: Long,
) : TargetState()
