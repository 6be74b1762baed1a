/*
 * Holds three captured values and a mode, and on invoke passes them to one of four static calls: a
 * peer transport update, a trust-check test, a consent snapshot update, or resuming ping-history
 * work. The fields are typed Object so one class can serve all four, and each branch casts them
 * back, so the values must match what the chosen mode expects.
 */
package app.quabedex.findme;

import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;

import v4.d0_2;

public final class FindMeDeferredCall implements l4.a_2 {
    public final Object payload;
    public final Object label;
    public final Object callback;
    public final int mode;

    /**
     * Fixes mode 2, the branch that casts payload to LocationConsent.Snapshot, label to String and
     * callback to the one-argument callback type.
     */
    public FindMeDeferredCall(LocationConsent.Snapshot snapshot, String label, l4.c_2 callback) {
        this.mode = 2;
        this.payload = snapshot;
        this.label = label;
        this.callback = callback;
    }

    /**
     * Label comes first here, unlike the field order. Mode 0 expects two Strings and a
     * LocationTransportPath, and mode 1 expects a LocationViewRequest, an AuthSession and a
     * LoginTicket.
     */
    public FindMeDeferredCall(Object label, Object payload, Object callback, int mode) {
        this.mode = mode;
        this.label = label;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return FindMeSessionMgr$startPeerTransport$1$1
                    .updateTransport(
                        (String) label,
                        (String) payload,
                        (LocationTransportPath) callback
                    );
            case 1:
                return FindMeSessionMgr.isTrustCheckCurrent(
                    (LocationViewRequest) label,
                    (AuthSession) payload,
                    (LoginTicket) callback
                );
            case 2:
                return LocationConsent.Snapshot.applyUpdate(
                    (LocationConsent.Snapshot) payload,
                    (String) label,
                    (l4.c_2) callback
                );
            // Any mode other than 0, 1 or 2 lands here, casting label, payload and callback to the
            // types PingHistoryWrites.resumeIfActive takes.
            default:
                return PingHistoryWrites.resumeIfActive(
                    (v4.r_2) label,
                    (d0_2) payload,
                    (l4.a_2) callback
                );
        }
    }
}
