/*
 * Captures no state, only a mode that picks one of thirteen static no-argument calls across the
 * ping history, map, session, replay and publish classes. Mode 0 calls
 * PingHistoryWrites.Write.returnUnit, while unlisted modes call PingHistoryWrites.returnUnit.
 * Result types differ by mode, so callers must know which mode yields what.
 */
package app.quabedex.findme;

public final class StaticCallDispatcher implements l4.a_2 {
    public final int mode;

    public StaticCallDispatcher(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return PingHistoryWrites.Write.returnUnit();
            case 1:
                return AlertLocationMapKt.createMapOptions();
            case 2:
                return AlertLocationMapKt.alwaysTrue();
            case 3:
                return FindMeSessionMgr.purgeExpired();
            case 4:
                return FindMeSessionMgr.nowSeconds2();
            case 5:
                return LocationPingReplay.logClockReset();
            case 6:
                return LocationPingReplay.elapsedRealtime();
            case 7:
                return LocationPublishService.warnMissingPermission();
            case 8:
                return MapDistanceLabelKt.isMapDistanceCovered();
            case 9:
                return PingHistoryStore.newHistoryCipher();
            case 10:
                return PingHistoryStore.currentCipher();
            case 11:
                return PingHistoryWrites.getCurrentAuthSession();
            // Any value outside 0 to 11, including negatives, lands here.
            default:
                return PingHistoryWrites.returnUnit();
        }
    }
}
