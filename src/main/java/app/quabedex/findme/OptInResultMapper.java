/*
 * Selects one of eight one-argument handlers by kind. They cover opt-in targets and decline
 * reasons for the location permission notice, publish errors, and reading, clearing, normalizing
 * and checking ping history text.
 */
package app.quabedex.findme;

import app.quabedex.services.LocalHistoryRoot;

public final class OptInResultMapper implements l4.c_2 {
    public final int kind;

    public OptInResultMapper(int kind) {
        this.kind = kind;
    }

    private Object invoke0(OptInDeclineReason optInDeclineReason) {
        return LocationPermissionNoticeKt.onOptInDeclined(optInDeclineReason);
    }

    /**
     * The compiler picks among the invoke0 overloads from the static type after each cast in
     * invoke, so every cast must name the overload's parameter type.
     */
    private boolean invoke0(OptInTarget optInTarget) {
        return LocationPermissionNoticeKt.isBackgroundBannerTarget(optInTarget);
    }

    private String invoke0(String str) {
        return PingHistoryStore.checkHistoryText(str);
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The boolean results of kinds 0 and 1 are boxed because invoke returns Object.
                return Boolean.valueOf(invoke0((OptInTarget) obj));
            case 1:
                return Boolean.valueOf(LocationPermissionNoticeKt.onBannerTargetChanged((OptInTarget) obj));
            case 2:
                return invoke0((OptInDeclineReason) obj);
            case 3:
                // The argument must be a RuntimeException; any other Throwable fails the cast.
                return LocationPublishService.onPublishError((RuntimeException) obj);
            case 4:
                return PingHistoryStore.readHistory((LocalHistoryRoot) obj);
            case 5:
                return PingHistoryStore.clearHistory((LocalHistoryRoot) obj);
            case 6:
                return PingHistoryStore.normalizeHistoryText((String) obj);
            // Kind 7 and above, and negative kinds, reach checkHistoryText through the String
            // overload.
            default:
                return invoke0((String) obj);
        }
    }
}
