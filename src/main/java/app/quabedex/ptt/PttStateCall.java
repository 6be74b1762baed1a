/*
 * Stateless no-argument callback whose kind picks one of six static suppliers, from clock reads to
 * decoder creation. It captures nothing, so one instance per kind can be reused.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttStateCall implements Function0 {
    public final int kind;

    public PttStateCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PttKeyPolling.elapsedRealtime();
            case 1: return PttMixer.createOpusDecoder();
            case 2: return PttReleaseBarrier.alwaysTrue();
            case 3: return PttSessionMgr.currentSafeId();
            case 4: return PttSpeakerLeaseKt.unitResult();
            // Kind 5 and any unlisted kind read the current realtime value.
            default: return PttSpeakerLeaseKt.currentRealtimeMs();
        }
    }
}
