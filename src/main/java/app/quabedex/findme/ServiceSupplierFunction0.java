/*
 * Selects by kind one of fifteen argument-free static functions and returns whatever it produces
 * on invoke. Only the kind is stored and no result is kept, so every call runs the target again.
 */
package app.quabedex.findme;

public final class ServiceSupplierFunction0 implements l4.a_2 {
    public final int kind;

    public ServiceSupplierFunction0(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 1 and the fallback both call a unitResult, but on different classes:
        // PingHistoryWrites.Write for kind 1 and PingHistoryWrites for kinds 14 and above or
        // negative.
        switch (this.kind) {
            case 0:
                return FindMePolicyPickerKt$FindMeRestoreCard$optIn$2$1$1.collectContactIds();
            case 1:
                return PingHistoryWrites.Write.unitResult();
            case 2:
                return AlertLocationMapKt.newAlertCameraState();
            case 3:
                return AlertLocationMapKt.newAlertMarkerState();
            case 4:
                return FindMeApi.alwaysTrue();
            case 5:
                return FindMePingOverlayKt.doNothing();
            case 6:
                return FindMeSessionMgr.nowEpochSeconds();
            case 7:
                return FindMeSessionMgr.purgeExpiredEntries();
            case 8:
                return LocationPingReplay.logClockReset();
            case 9:
                return LocationPingReplay.monotonicNow();
            case 10:
                return LocationPublishService.defaultPublishConfig();
            case 11:
                return MapDistanceLabelKt.initialDistanceLabel();
            case 12:
                return PingHistoryStore.defaultPrefs();
            case 13:
                return PingHistoryWrites.defaultAuthSession();
            default:
                return PingHistoryWrites.unitResult();
        }
    }
}
