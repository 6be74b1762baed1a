/*
 * Puts a set of no-argument static suppliers behind one callback type: selectors 0 to 21 each name
 * one, and a default covers the rest. They include clocks, current-session lookups and default
 * factories. Nothing is captured or cached, so each invoke calls the chosen supplier again. For
 * example, an instance with selector 17 calls nowSeconds on every invoke.
 */
package app.quabedex.services;

/**
 * Zero-argument callback without captured values, forwarding to one of several functions chosen
 * by {@code selector}.
 */
public final class StaticSupplierDispatch implements l4.a_2 {
    private final int selector;

    public StaticSupplierDispatch(int selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selector 22 and above, and any negative value, land on the default branch.
        switch (selector) {
            case 0: return LocalHistoryRootCoordinator.sharedSecureStore();
            case 1: return LocalHistoryRootCoordinator.generateRootEncoded();
            case 2: return LogoutCoordinator.monotonicMillis();
            case 3: return NotificationPushPreview.currentSession();
            case 4: return NotificationPushPreview.newLoginTicket();
            case 5: return PageExpiryClock.systemEpochSeconds();
            case 6: return PageIncomingDelivery.isAlwaysAllowed();
            case 7: return PageResultNoticeBook.currentAccountId();
            case 8: return PageWireDecoder.lacksOwnKey();
            case 9: return SecureStore.unitResult();
            case 10: return SendTicket.alwaysPermits();
            case 11: return ((SendTicket.Companion) null).alwaysAllowsNow();
            case 12: return SessionCleanupOwner.currentSession();
            case 13: return TixDeviceId.defaultSecureStore();
            case 14: return TixDeviceId.newUuid();
            case 15: return TixDeviceId.createShared();
            case 16: return TixUnread.sharedInstance();
            case 17: return TixUnread.nowSeconds();
            case 18: return TixUnread.currentAccount();
            case 19: return UpdateMgrKt.createDefault();
            case 20: return WsClient.currentSession();
            case 21: return ((WsEvent.LocationPingRequested.Companion) null).createDefault();
            default: return ((WsEvent.LocationPingRequested.Companion) null).createFallback();
        }
    }
}
