/*
 * Runs one of five no-argument actions on a captured coroutine scope, picked by the kind given at
 * construction. Kinds 0 to 3 each build a coroutine object and pass it with the scope to v4.A_2.w,
 * then return Unit. Any other kind returns the result of m.d_2.m on the scope's coroutine context.
 */
package app.quabedex.ui2;

import app.quabedex.services.AuthMgr;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class AuthActionLambda implements Function0 {
    /**
     * Picks the branch in invoke; any value outside 0 to 3 falls to the default branch.
     */
    public final int kind;
    public final CoroutineScope scope;

    public AuthActionLambda(CoroutineScope coroutineScope, int kind) {
        this.kind = kind;
        this.scope = coroutineScope;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AuthMgr authMgr = AuthMgr.INSTANCE;
                String safeId = authMgr.getSafeId();
                // When AuthMgr has no safe id, no coroutine is built, but Unit is still returned.
                if (safeId != null) {
                    CoroutineScope coroutineScope = this.scope;
                    String str = safeId;
                    IdentityBootstrap identityBootstrap = new IdentityBootstrap(str, null);
                    v4.A_2.w(coroutineScope, null, null, identityBootstrap, 3);
                }
                return Unit.INSTANCE;
            case 1:
                ResetSessionCoroutine resetSessionCoroutine = new ResetSessionCoroutine(2, null);
                v4.A_2.w(this.scope, null, null, resetSessionCoroutine, 3);
                return Unit.INSTANCE;
            case 2:
                ResetBoardFirstCoroutine resetBoardFirstCoroutine = new ResetBoardFirstCoroutine(2, null);
                v4.A_2.w(this.scope, null, null, resetBoardFirstCoroutine, 3);
                return Unit.INSTANCE;
            case 3:
                ResetPttFirstCoroutine resetPttFirstCoroutine = new ResetPttFirstCoroutine(2, null);
                v4.A_2.w(this.scope, null, null, resetPttFirstCoroutine, 3);
                return Unit.INSTANCE;
            default:
                return m.d_2.m(this.scope.getCoroutineContext());
        }
    }
}
