/*
 * Binds a session key, a pending ping and a peer name to one of three session-manager callbacks.
 * Kind 0 fails the active ping, kind 1 marks confirmation as uncertain and any other kind sends
 * the start.
 */
package app.quabedex.findme;

import kotlin.jvm.functions.Function0;

public final class FindMeSessionCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PendingPing pendingPing;

    public final String peerName;

    public final String sessionKey;

    /**
     * The constructor order is key, ping, name, which is the argument order every target receives.
     */
    public FindMeSessionCall(String sessionKey, PendingPing pendingPing, String peerName, int kind) {
        this.kind = kind;
        this.sessionKey = sessionKey;
        this.pendingPing = pendingPing;
        this.peerName = peerName;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return FindMeSessionMgr.failActivePing$lambda$9(this.sessionKey, this.pendingPing, this.peerName);
            case 1:
        return FindMeSessionMgr.markConfirmUncertain$lambda$22(this.sessionKey, this.pendingPing, this.peerName);
            default:
        return FindMeSessionMgr.sendStart$lambda$6(this.sessionKey, this.pendingPing, this.peerName);
        }
    }
}
