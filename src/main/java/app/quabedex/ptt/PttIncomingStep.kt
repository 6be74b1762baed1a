/*
 * Outcome of handling an incoming call: present it, retry, or drop.
 */
package app.quabedex.ptt

sealed class PttIncomingStep {
    data class Present(
        val call: PttIncomingCall,
    ) : PttIncomingStep()

    data object Retry : PttIncomingStep()

    data object Drop : PttIncomingStep()
}
