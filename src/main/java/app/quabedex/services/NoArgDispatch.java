/*
 * A no-argument supplier that works as many: kind picks one of 26 static calls. These read held
 * page-block state, create or look up shared services, make ids and roots, and read clocks or the
 * current session and identity. The supplier holds nothing else, so each invoke() makes a fresh
 * call and returns whatever that call gives back. Results come back as Object, and the caller must
 * cast them to match the kind it chose.
 */
package app.quabedex.services;

public final class NoArgDispatch implements m4.a_2 {
    public final int kind;

    public NoArgDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 24 are matched exactly, and every other value runs startLogin(). For
        // example, kind 25 and kind 99 behave the same.
        switch (kind) {
            case 0: return IncomingPageBlocks.getHeldKind();
            case 1: return IncomingPageBlocks.getHeldFromId();
            case 2: return LocalHistoryRootCoordinator.sharedSecureStore();
            case 3: return LocalHistoryRootCoordinator.generateEncodedRoot();
            case 4: return LogoutCoordinator.monotonicMillis();
            case 5: return NotificationPushPreview.loadPreviewState();
            case 6: return NotificationPushPreview.loadPreviewSettings();
            case 7: return PageExpiryClock.nowEpochSeconds();
            case 8: return PageIncomingDelivery.createDelivery();
            case 9: return PageResultNoticeBook.currentAccountId();
            case 10: return PageWireDecoder.lacksOwnKey();
            case 11: return SecureStore.unit();
            case 12: return SendTicket.alwaysPermits();
            case 13: return SendTicket.Companion.alwaysValid();
            case 14: return SessionCleanupOwner.currentSession();
            case 15: return TixDeviceId.sharedSecureStore();
            case 16: return TixDeviceId.randomUuid();
            case 17: return TixDeviceId.createShared();
            case 18: return TixDeviceId.currentSession();
            case 19: return TixUnread.createShared();
            case 20: return TixUnread.currentEpochSeconds();
            case 21: return TixUnread.currentIdentity();
            case 22: return UpdateMgrKt.monotonicMillis();
            case 23: return WsClient.currentAuthSession();
            case 24: return WsEvent.LocationPingRequested.Companion.currentSession();
            default: return WsEvent.LocationPingRequested.Companion.startLogin();
        }
    }
}
