/*
 * A single no-argument supplier that works as many: the kind number given at construction picks
 * which static call invoke() makes. The result is returned as Object, so each caller must know
 * which kind it built and cast the result to match. The supplier keeps no state besides kind, and
 * each invoke() makes a fresh call.
 */
package app.quabedex.services;

public final class ServiceSupplier implements m4.a_2 {
    /**
     * Fixed at construction and never checked. Its value decides the branch taken on every call to
     * invoke().
     */
    public final int kind;

    public ServiceSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Any kind outside 0 through 27 falls to the default branch. For example, both kind 29 and
        // kind -1 return IncomingPageBlocks.currentSeconds(), and neither value causes an error.
        switch (kind) {
            case 0: return API.createHttpClient();
            case 1: return API.createTixHttpClient();
            case 2: return AccountReadItem.alwaysTrue();
            case 3: return ApiResponseKt.noAuthSession();
            case 4: return ApiResponseKt.unitResult();
            case 5: return AuthMgr.createLogoutNetworkScope();
            case 6: return AuthMgr.currentServerEnv();
            case 7: return AuthMgr.currentSession();
            case 8: return AuthMgr.clearPingHistory();
            case 9: return ContactActivityStore.currentCache();
            case 10: return DebugReportAPI.sharedInstance();
            case 11: return DebugReportAPI.defaultIdentity();
            case 12: return DirectApkUpdater.createUpdater();
            case 13: return FcmService.accountDeletionTicket();
            case 14: return FcmService.createPushScope();
            case 15: return FcmService.currentSession();
            case 16: return GroupRosterNoticeHub.nowSeconds();
            case 17: return GroupRosterPageReads.sharedInstance();
            case 18: return GroupRosterPageSendAPI.sharedInstance();
            case 19: return GroupRosterPageSender.Crypto.newMessageId();
            case 20: return GroupRosterPageSender.Crypto.Companion.readyPublicKey();
            case 21: return GroupRosterReads.Companion.currentLogin();
            case 22: return GroupRosterReads.Companion.currentPublicKey();
            case 23: return HistoryRetentionSync.onForegroundAction();
            case 24: return HistoryRetentionSync.createSyncer();
            case 25: return HistoryRetentionSync.serverChangedAction();
            case 26: return HistoryRetentionSync.onConnectedAction();
            case 27: return HistoryRetentionSync.requestRereadAction();
            case 28: return IncomingPageBlocks.getIdentityState();
            default: return IncomingPageBlocks.currentSeconds();
        }
    }
}
