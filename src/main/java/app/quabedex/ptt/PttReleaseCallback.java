/*
 * Turns a single-argument call into either a session key suspension or release error handling,
 * with the constructor choosing which. barrier and continuation are untyped because each path
 * stores different objects in them, and invoke() casts them back per kind.
 */
package app.quabedex.ptt;

import app.quabedex.services.AuthSession;

import w4.e0_2;

import kotlin.jvm.functions.Function1;

public final class PttReleaseCallback implements Function1 {
    public final Object barrier;

    public final Object continuation;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final long timeout;

    /**
     * Kind 0 stores the String key in barrier and the AuthSession in continuation; invoke() then
     * reads p1 as a Number converted to long.
     */
    public PttReleaseCallback(AuthSession session, String key, long timeout) {
        this.kind = 0;
        this.timeout = timeout;
        this.barrier = key;
        this.continuation = session;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
        return PttApi.suspendSessionKey$lambda$1(this.timeout, (String) this.barrier, (AuthSession) this.continuation, ((Number) p1).longValue());
            default:
        return PttReleaseBarrier.handleReleaseError((PttReleaseBarrier) this.barrier, this.timeout, (e0_2) this.continuation, (Throwable) p1);
        }
    }

    /**
     * Kind 1 stores the real PttReleaseBarrier and an e0_2 continuation, and invoke() expects p1
     * to be a Throwable.
     */
    public PttReleaseCallback(PttReleaseBarrier barrier, long timeout, e0_2 continuation) {
        this.kind = 1;
        this.barrier = barrier;
        this.timeout = timeout;
        this.continuation = continuation;
    }
}
