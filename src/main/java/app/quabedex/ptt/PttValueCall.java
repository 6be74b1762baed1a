/*
 * Stateless one-argument callback: kind decides whether the argument is cast to a member, byte,
 * long or exception before it goes to the matching static handler.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function1;

public final class PttValueCall implements Function1 {
    public final int kind;

    public PttValueCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0: return PttViewsKt$PttSessionScreen$3$2.memberKey((PttMember) it);
            // The Byte is unboxed before the call, so a null argument throws NullPointerException.
            case 1: return PttApi.toHexByte(((Byte) it).byteValue());
            case 2: return PttSessionMgr.onRingTimeout(((Long) it).longValue());
            default: return PttViewsKt.onError((Exception) it);
        }
    }
}
