/*
 * A capture-free callable that, by kind alone, calls one of fifteen parameterless helpers across
 * the ptt code, ranging from key polling and session lookups to decoder creation and speaker lease
 * results.
 */
package app.quabedex.ptt;

public final class PttServiceDispatchA implements l4.Function0 {
    public final int $switch_field$0;

    /**
     * Only the kind is stored, so instances with equal kinds behave identically.
     */
    public PttServiceDispatchA(int kind) {
        this.$switch_field$0 = kind;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PeerKeyIncoming.alwaysCurrent$lambda0();
            case 1:
                return PttAudioLifecycle.defaultAfterClose$lambda2();
            case 2:
                return PttAudioLifecycle.sharedScope$lambda1();
            case 3:
                return PttKeyPolling.pollingState$lambda2();
            case 4:
                return PttMixer.createOpusDecoder();
            case 5:
                return PttPermissionRequest.alwaysFalse$lambda1();
            case 6:
                return PttPermissionRequest.unitResult$lambda0();
            case 7:
                return PttReleaseBarrier.alwaysTrue$lambda0();
            case 8:
                return PttSessionMgr.currentSafeId$lambda1();
            case 9:
                return PttSessionMgr.alwaysTrue$lambda1();
            case 10:
                return PttSessionMgr.heldKind$lambda7();
            case 11:
                return PttSessionMgr.heldFromId$lambda6();
            case 12:
                return PttSessionMgr.activeSessionIds$lambda4();
            case 13:
                return PttSpeakerLeaseKt.speakerLeaseTimeout();
            // Kind 14, and any value outside 0 to 13 including negatives, returns
            // speakerLeaseNone.
            default:
                return PttSpeakerLeaseKt.speakerLeaseNone();
        }
    }
}
