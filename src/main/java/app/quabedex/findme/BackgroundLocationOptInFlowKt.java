/*
 * Defines which opt-in states count as an in-progress background location flow.
 */
package app.quabedex.findme;

import kotlin.collections.SetsKt;

import java.util.Set;

public final class BackgroundLocationOptInFlowKt {
  /**
   * IDLE and the end states DONE, DECLINED and CANCELLED are left out of this set.
   */
  static final Set<OptInState> ACTIVE_STATES = SetsKt.setOf(new OptInState[]{OptInState.DISCLOSURE, OptInState.REQUEST_FOREGROUND, OptInState.REQUEST_BACKGROUND, OptInState.BACKGROUND_EDUCATION, OptInState.OPEN_SETTINGS, OptInState.AWAIT_RETURN});
}
