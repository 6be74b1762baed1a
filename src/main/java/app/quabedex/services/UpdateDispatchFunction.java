/*
 * Stateless one-argument function: kind 0 checks pending update state, and kind 1 and every other
 * kind hand a boxed byte to the identity or the body hex helper respectively.
 */
package app.quabedex.services;

import kotlin.jvm.functions.Function1;

public final class UpdateDispatchFunction implements Function1 {
    public final int kind;

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return UpdateMgr.checkPendingUpdateState((X2.a_2) value);
            case 1:
                return UpdateMgrKt.toHexIdentity((Byte) value);
            default:
                return UpdateMgrKt.toHexBody((Byte) value);
        }
    }

    public UpdateDispatchFunction(int kind) {
        this.kind = kind;
    }
}
