/*
 * A one-argument callback with no captured state; kind alone picks one of 26 static handlers. They
 * fall into three sets: String handlers that log messages or read and remove preferences, receipt
 * and ticket checks, and formatters for a single byte or a map entry. The argument is cast to the
 * type the chosen handler needs, so a mismatch, such as a String passed to a byte formatter,
 * throws ClassCastException. Results come back as Object and must be cast by the caller.
 */
package app.quabedex.services;

import java.io.File;
import java.util.Map;

import m4.c_2;

public final class SingleArgRouter implements c_2 {
    public final int kind;

    public SingleArgRouter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg0) {
        // Values 0 to 24 are matched exactly, and every other value formats the body byte. For
        // example, kind 30 expects a Byte.
        switch (kind) {
            case 0: return LogoutCoordinator._init_$lambda$3((String) arg0);
            case 1: return NotificationPushPreview.matchesTicket((LoginTicket) arg0);
            case 2: return NotificationPushPreview.logPreview((String) arg0);
            case 3: return PageExpiryClock.logPageClock$lambda$0((String) arg0);
            case 4: return PageHistoryScopeKt.logHistoryWarning$lambda$5((String) arg0);
            case 5: return PageHistoryScopeKt.logPageDetailWarning$lambda$8((String) arg0);
            case 6: return PageResultNoticeBook.logDiagnostic((String) arg0);
            case 7: return PageSecureAPI.mapReceipt((GroupRosterReader.Receipt) arg0);
            case 8: return PageWireDecoder.warnUnreadableResponse$lambda$4$lambda$2$lambda$0((String) arg0);
            case 9: return PageWireDecoder.validateReceipt((GroupRosterReader.Receipt) arg0);
            case 10: return PageWireDecoder.ignoreReceipt((GroupRosterReader.Receipt) arg0);
            case 11: return PageWireDecoder.logDiagnostic((String) arg0);
            // The argument must be a boxed Byte; an Integer throws ClassCastException even if its
            // value fits in a byte.
            case 12: return PageWireDecoder.Companion.toHexByte((Byte) arg0);
            case 13: return RosterContractErrors.identity((String) arg0);
            case 14: return SessionCleanupOwner.isLoginCurrent((LoginTicket) arg0);
            case 15: return TixDeviceId.logWarning((String) arg0);
            case 16: return TixRequestKt.neverMatches((G4.q_2) arg0);
            case 17: return TixUnread.hasExistingDeviceId((TixAccount) arg0);
            case 18: return TixUnread.readPreference((String) arg0);
            case 19: return TixUnread.removePreference((String) arg0);
            case 20: return TixUnread.checkedSortKey((Map.Entry) arg0);
            case 21: return TixUnread.entryKeySortKey((Map.Entry) arg0);
            case 22: return UpdateFiles.discardFile((File) arg0);
            case 23: return UpdateMgr.checkUpdateInfo((Y2.a_2) arg0);
            case 24: return UpdateMgrKt.formatIdentityByte((Byte) arg0);
            default: return UpdateMgrKt.formatBodyByte((Byte) arg0);
        }
    }
}
