/*
 * Routes sixteen no-argument push-to-talk callbacks through one Function0. They cover default peer
 * key creation, key listing, audio start and stop, mixer removal, permission launch, release
 * acknowledgement, opening the key store, session cleanup and state changes, and speaker lease
 * confirmation. The kind stored at construction picks the target, and invoke() returns its result
 * unchanged.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttNullaryDispatch implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public PttNullaryDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 15 and every value not listed, negatives included, run the second awaitConfirmation
        // body.
        switch (this.kind) {
            case 0:
        return PeerKeyIncoming.createDefault();
            case 1:
        return PttApi.listKey$lambda$4();
            case 2:
        return PttAudioLifecycle.stop$lambda$2();
            case 3:
        return PttAudioLifecycle.start$lambda$4();
            case 4:
        return PttMixer.remove$lambda$1();
            case 5:
        return PttPermissionRequest.launch$lambda$1();
            case 6:
        return PttPermissionRequest.launch$lambda$2();
            case 7:
        return PttReleaseBarrier.awaitReleaseAck$lambda$2();
            case 8:
        return PttSessionKeyStore.open$lambda$3();
            case 9:
        return PttSessionMgr.cleanup$lambda$5();
            case 10:
        return PttSessionMgr.listSessions$lambda$3();
            case 11:
        return PttSessionMgr.setSessionState$lambda$8();
            case 12:
        return PttSessionMgr.setSessionState$lambda$12();
            case 13:
        return PttSessionMgr.setSessionState$lambda$13();
            case 14:
        return PttSpeakerLeaseKt.awaitConfirmation$lambda$2();
            default:
        return PttSpeakerLeaseKt.awaitConfirmation$lambda$3();
        }
    }
}
