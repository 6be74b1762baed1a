package app.quabedex.findme

import l4.ComposableFunction

// Forwards a string argument to one of two FindMeSessionMgr handlers, picked by mode.
class SessionStringFunction(
  val session: kotlin.jvm.internal.v_2,
  val mode: Int,
) : ComposableFunction {
  /**
   * Any mode other than 0 goes to the snapshot handler, and a non-String argument throws
   * ClassCastException.
   */
  override fun invoke(p1: Any?): Any? =
    when (this.mode) {
      0 -> FindMeSessionMgr.captureFailureReason(session, p1 as String)
      else -> FindMeSessionMgr.captureSnapshotReason(session, p1 as String)
    }
}
