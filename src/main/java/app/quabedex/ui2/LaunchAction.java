/*
 * Starts one of two session coroutines when invoked. kind 0 builds a BoardSessionStarter and any
 * other kind builds a PttSessionStarter. Both get the same group and the same permission-denied
 * state, and are passed to v4.A_2.w together with the captured coroutine scope.
 */
package app.quabedex.ui2;

import app.quabedex.models.Group;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchAction implements Function0 {
    /**
     * 0 selects the board starter; every other value selects the PTT starter.
     */
    public final int kind;
    public final CoroutineScope $this_LaunchedEffect;
    public final Group $group;
    /**
     * The same state object is handed to both starters, so either session path writes to one
     * shared flag.
     */
    public final V.d0_2 $showBoardPermissionDenied$delegate;

    public LaunchAction(CoroutineScope coroutineScope, Group group, V.d0_2 mutableState, int i) {
        this.kind = i;
        this.$this_LaunchedEffect = coroutineScope;
        this.$group = group;
        this.$showBoardPermissionDenied$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                BoardSessionStarter boardSessionStarter = new BoardSessionStarter(this.$group, this.$showBoardPermissionDenied$delegate, null);
                // A new starter is built on every call, so each invocation passes a fresh
                // instance.
                v4.A_2.w(this.$this_LaunchedEffect, null, null, boardSessionStarter, 3);
                return Unit.INSTANCE;
            }
            default: {
                PttSessionStarter pttSessionStarter = new PttSessionStarter(this.$group, this.$showBoardPermissionDenied$delegate, null);
                v4.A_2.w(this.$this_LaunchedEffect, null, null, pttSessionStarter, 3);
                return Unit.INSTANCE;
            }
        }
    }
}
