/*
 * Defers one of three PttIncomingService steps on the captured service: presenting the ring,
 * initialising, or starting. Kind 2 and any kind not listed take the start.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttServiceCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PttIncomingService service;

    public PttServiceCall(PttIncomingService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttIncomingService.presentRing$lambda$5(this.service);
            case 1:
        return PttIncomingService.init$lambda$5(this.service);
            default:
        return PttIncomingService.start$lambda$16(this.service);
        }
    }
}
