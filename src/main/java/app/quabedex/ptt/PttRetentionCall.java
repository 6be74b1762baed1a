/*
 * Defers a session key store step on an epoch floor retention and scope. Kind 0 clears an anomaly
 * and any other kind activates; both receive the same two captured references.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttRetentionCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PttEpochFloorRetention retention;

    public final PttEpochFloorScope scope;

    /**
     * Retention comes before scope in the constructor and in both target calls.
     */
    public PttRetentionCall(PttEpochFloorRetention retention, PttEpochFloorScope scope, int kind) {
        this.kind = kind;
        this.retention = retention;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttSessionKeyStore.clearAnomaly$lambda$5(this.retention, this.scope);
            default:
        return PttSessionKeyStore.activate$lambda$4(this.retention, this.scope);
        }
    }
}
