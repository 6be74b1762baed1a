/*
 * Exposes one-argument static functions through one callback type. Selectors 0 to 19 each name
 * one, and a default covers the rest. The invoke argument is cast to the chosen function's
 * parameter type. Many branches take a String for a logging or preference call. Others check a
 * LoginTicket or a receipt, inspect a map entry or an account, handle a File or update state, or
 * take a Byte.
 */
package app.quabedex.services;

import java.io.File;
import java.util.Map;

import l4.c_2;

/**
 * One-argument callback without captured values, forwarding to one of several functions chosen
 * by {@code selector}.
 */
public final class UnaryStaticDispatch implements c_2 {
    private final int selector;

    public UnaryStaticDispatch(int selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument's runtime type must match the branch. For example, selectors 5 and 7 both
        // take a Receipt but send it to different validateReceipt functions, while 8 passes the
        // same type to ignoreReceipt.
        switch (selector) {
            case 0: return NotificationPushPreview.isLoginCurrent((LoginTicket) p0);
            case 1: return NotificationPushPreview.logInfo((String) p0);
            case 2: return PageExpiryClock.logPageClockInfo((String) p0);
            case 3: return PageHistoryScopeKt.logPageHistoryWarning((String) p0);
            case 4: return PageResultNoticeBook.logDiagnostic((String) p0);
            case 5: return PageSecureAPI.validateReceipt((GroupRosterPageReader.Receipt) p0);
            case 6: return PageWireDecoder.warnUnreadableResponse((String) p0);
            case 7: return PageWireDecoder.validateReceipt((GroupRosterPageReader.Receipt) p0);
            case 8: return PageWireDecoder.ignoreReceipt((GroupRosterPageReader.Receipt) p0);
            case 9: return PageWireDecoder.logDiagnostic((String) p0);
            case 10: return RosterContractErrors.passThrough((String) p0);
            case 11: return SessionCleanupOwner.isLoginCurrent((LoginTicket) p0);
            case 12: return TixDeviceId.logWarning((String) p0);
            case 13: return TixUnread.entryChecked((Map.Entry) p0);
            case 14: return TixUnread.entryKey((Map.Entry) p0);
            case 15: return TixUnread.hasExistingDeviceId((TixAccount) p0);
            case 16: return TixUnread.readPreference((String) p0);
            case 17: return UpdateFiles.ignoreFile((File) p0);
            case 18: return UpdateMgr.handlePendingUpdateState((X2.a_2) p0);
            case 19: return UpdateMgrKt.formatByte((Byte) p0);
            // Selectors 19 and 20 both take a Byte. 19 goes to formatByte, while 20 and any value
            // not matched above go to renderByte.
            default: return UpdateMgrKt.renderByte((Byte) p0);
        }
    }
}
