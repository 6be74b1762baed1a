/*
 * With selector 0 the call goes to setFailureReason, and any other value goes to
 * setFailureReasonOnResult; in both cases the argument must be a non-null String, or the cast
 * throws.
 */
package app.quabedex.findme

import kotlin.jvm.internal.Ref

// Dispatches to one of two session callbacks, picked by [selector].
class SessionFailureCallback(
    @JvmField val sessionRef: Ref.ObjectRef<FindMeSessionMgr>,
    @JvmField val selector: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (selector) {
        0 -> FindMeSessionMgr.setFailureReason(sessionRef, p1 as String)
        else -> FindMeSessionMgr.setFailureReasonOnResult(sessionRef, p1 as String)
    }
}
