/*
 * Puts fifteen unrelated no-argument static functions behind one Function0. One class thus serves
 * map, ping history, session token, replay and publish callbacks. The int kind stored at
 * construction decides which function invoke() calls, and its result is returned as is.
 */
package app.quabedex.findme;

import kotlin.jvm.functions.Function0;

public final class FindMeNullaryDispatch implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public FindMeNullaryDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 14 and every value not listed, negatives included, run the default ping-history
        // write body.
        switch (this.kind) {
            case 0:
        return FindMePolicyPickerKt$FindMeRestoreCard$optIn$2$1$1.findMeRestoreCardsForContacts$lambda$10$lambda$8$lambda$7();
            case 1:
        // Kind 1 calls write() on the nested Write type, not on PingHistoryWrites itself as kinds
        // 13 and 14 do.
        return PingHistoryWrites.Write.write();
            case 2:
        return AlertLocationMapKt.AlertLocationMap$lambda$3();
            case 3:
        return AlertLocationMapKt.AlertLocationMap$lambda$4();
            case 4:
        return FindMeApi.listSettings$lambda$2();
            case 5:
        return FindMePingOverlayKt.FindMePingOverlay$lambda$5();
            case 6:
        return FindMeSessionMgr.issueToken$lambda$4();
            case 7:
        return FindMeSessionMgr.issueToken$lambda$5();
            case 8:
        return LocationPingReplay.restoreTrusted$lambda$5();
            case 9:
        return LocationPingReplay.restoreTrusted$lambda$6();
            case 10:
        return LocationPublishService.start$lambda$4();
            case 11:
        return MapDistanceLabelKt.remember$lambda$2$lambda$1();
            case 12:
        return PingHistoryStore.store$lambda$6();
            case 13:
        return PingHistoryWrites.write$lambda$12$lambda$4();
            default:
        return PingHistoryWrites.write$lambda$12$lambda$8$lambda$7();
        }
    }
}
