/*
 * Wraps a no-argument call to one of many static factories and accessors in a Kotlin zero-argument
 * function, so one class can stand in for each of them. The selector given to the constructor
 * fixes which target every invoke reaches. Invoke keeps no state beyond that selector, and each
 * call runs the target again rather than reusing an earlier result.
 */
package app.quabedex.services;

import kotlin.jvm.functions.Function0;

public final class StaticCallThunk implements Function0 {
    public final int selector;

    public StaticCallThunk(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 28 each pick one target, grouped by the class that owns it. The value 29,
        // any larger value and any negative value all fall through to the default.
        switch (this.selector) {
            case 0:
                return API.createClient();
            case 1:
                return API.createTixClient();
            case 2:
                return ApiResponseKt.emptySession();
            case 3:
                return ApiResponseKt.unitValue();
            case 4:
                return AuthMgr.logoutScope();
            case 5:
                return AuthMgr.currentServerEnv();
            case 6:
                return AuthMgr.currentSession();
            case 7:
                return AuthMgr.clearPingHistory();
            case 8:
                return ContactActivityStore.obtainCache();
            case 9:
                return DebugReportAPI.createClient();
            case 10:
                return DebugReportAPI.createService();
            case 11:
                return DirectApkUpdater.monotonicMillis();
            case 12:
                return FcmService.getPushScope2();
            case 13:
                return FcmService.getCurrentSession();
            case 14:
                return GroupRosterNoticeHub.nowSeconds();
            case 15:
                return GroupRosterPageReads.createStore();
            case 16:
                return GroupRosterPageReads.createCache();
            case 17:
                return GroupRosterPageReads.createLock();
            case 18:
                return GroupRosterPageSendAPI.createClient();
            case 19:
                return GroupRosterPageSender.Crypto.newMessageId();
            case 20:
                return ((GroupRosterPageSender.Crypto.Companion) null).liveIdentityKey();
            case 21:
                return HistoryRetentionSync.onForegroundHandler();
            case 22:
                return HistoryRetentionSync.createSyncer();
            case 23:
                return HistoryRetentionSync.serverChangedHandler();
            case 24:
                return HistoryRetentionSync.onConnectedHandler();
            case 25:
                return HistoryRetentionSync.requestRereadHandler();
            case 26:
                return IncomingPageBlocks.currentIdentityState();
            case 27:
                return IncomingPageBlocks.currentSeconds();
            case 28:
                return IncomingPageBlocks.heldKind();
            // Catch-all branch: a selector of -1 or 40 also ends up here, so an out-of-range
            // selector returns this value instead of raising an error.
            default:
                return IncomingPageBlocks.heldFromId();
        }
    }
}
