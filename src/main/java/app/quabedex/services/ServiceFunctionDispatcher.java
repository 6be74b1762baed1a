/*
 * Routes one argument to one of thirty static helpers across the services package, picked by the
 * tag fixed at construction. The argument is cast to the type the chosen helper takes, and
 * whatever that helper returns is handed back unchanged. This lets one class serve many small
 * callbacks: logout steps, logging, Base64 conversion, page receipt checks and update file
 * handling.
 */
package app.quabedex.services;

import java.io.File;
import java.util.Map;

import functions.ComposableFunction;

public final class ServiceFunctionDispatcher implements ComposableFunction {
    /**
     * Selects the branch in invoke; because it is final, an instance always dispatches to the same
     * helper.
     */
    public final int tag;

    public ServiceFunctionDispatcher(int tag) {
        this.tag = tag;
    }

    @Override // functions.ComposableFunction
    public final Object invoke(Object obj) {
        // Each cast throws ClassCastException when the argument has another type, for example tag
        // 6 given an Integer instead of a Byte; a null argument passes every cast and reaches the
        // helper.
        switch (this.tag) {
            case 0:
                return UpdateMgr$checkUpdate$2$1$1.ignoreValue((Integer) obj);
            case 1:
                return AccountRequest.discardFlag((Boolean) obj);
            case 2:
                return AuthMgr.persistLogoutState((AuthSession) obj);
            case 3:
                return AuthMgr.retireAndClearSession((AuthSession) obj);
            case 4:
                return AuthMgr.completeLogout((AuthSession) obj);
            case 5:
                return AuthMgr.showLogoutError((LogoutResult) obj);
            case 6:
                return AuthSession.formatHexByte((Byte) obj);
            case 7:
                return GroupPageActions.showPageError((String) obj);
            case 8:
                return HistoryRetentionSync.logWarning((String) obj);
            case 9:
                return HistoryRetentionSyncer.ignoreMessage((String) obj);
            case 10:
                // Tags 10 and 11 are the two directions of one conversion, from byte array to
                // Base64 string and back.
                return LocalHistoryCipher.toBase64((byte[]) obj);
            case 11:
                return LocalHistoryCipher.fromBase64((String) obj);
            case 12:
                return LocalHistoryPersistence.logError((String) obj);
            case 13:
                return LocalHistoryPersistence.ignoreValue((String) obj);
            case 14:
                return Logger.describeEntry((LogEntry) obj);
            case 15:
                return LoggerKt.describeRecentEntry((LogEntry) obj);
            case 16:
                return LogoutCoordinator.logWarning((String) obj);
            case 17:
                return PageExpiryClock.logInfo((String) obj);
            case 18:
                return PageResultNoticeBook.logDiagnostic((String) obj);
            case 19:
                return PageSecureAPI.validateReceipt((GroupRosterPageReader.Receipt) obj);
            case 20:
                return PageSecureAPI.acceptsAnyKind((String) obj);
            case 21:
                return PageWireDecoder.warnUnreadableResponse((String) obj);
            case 22:
                return PageWireDecoder.validateReceipt((GroupRosterPageReader.Receipt) obj);
            case 23:
                return PageWireDecoder.ignoreReceipt((GroupRosterPageReader.Receipt) obj);
            case 24:
                return PageWireDecoder.logDiagnostic((String) obj);
            case 25:
                return SessionCleanupOwner.acceptsTicket((LoginTicket) obj);
            case 26:
                return TixUnread.saveStoredState((String) obj);
            case 27:
                return TixUnread.entryChecked((Map.Entry) obj);
            case 28:
                return TixUnread.entryKey((Map.Entry) obj);
            // Tag 29 and any unlisted value, whether negative or above 29, fall through to
            // ignoreFile, so an out-of-range tag is never rejected here.
            default:
                return UpdateFiles.ignoreFile((File) obj);
        }
    }
}
