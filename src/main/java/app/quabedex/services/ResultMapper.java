/*
 * Routes one value to one of thirty static targets picked by kind, first casting the value to the
 * type that target takes. Kinds 0 to 28 each have their own branch, and every other int, negatives
 * included, reaches the default LoggerKt.toLogLine. A value of the wrong type throws
 * ClassCastException inside invoke, so whoever builds the mapper must pair each kind with a
 * matching value.
 */
package app.quabedex.services;

import app.quabedex.security.GroupRoster;
import app.quabedex.security.GroupRosterCoordinator;

import java.util.List;

/** One-argument callback; kind selects the call the value is passed to. */
public final class ResultMapper implements m4.c_2 {
    public final int kind;
    public ResultMapper(int kind) {
        this.kind = kind;
    }
    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 0: return UpdateMgr$checkUpdate$2$1$1.fromStatusCode((Integer) value);
            case 1: return AccountRequest.fromFlag((Boolean) value);
            case 2: return ApiResponseKt.displayNameOf((String) value);
            case 3: return AuthMgr.tryClearCredentials((AuthSession) value);
            case 4: return AuthMgr.recordDeletionLogout((AuthSession) value);
            case 5: return AuthMgr.finishLogout((AuthSession) value);
            // Kinds 3 to 6 all go to AuthMgr; only kind 6 takes a LogoutResult, and the rest take
            // an AuthSession.
            case 6: return AuthMgr.reportLogoutResult((LogoutResult) value);
            case 7: return AuthSession.toHexByte((Byte) value);
            case 8: return FcmService.launchAction((m4.a_2) value);
            case 9: return GroupPageActions.showContentError((String) value);
            case 10: return GroupRosterAutoSigner.forCoordinator((GroupRosterCoordinator) value);
            case 11: return GroupRosterAutoSigner.onMessage((String) value);
            case 12: return GroupRosterNoticeHub.nodeIdOf((GroupRoster) value);
            case 13: return GroupRosterNoticeHub.logWarning((String) value);
            case 14: return GroupRosterPageSender.Recipients.emptyList((List) value);
            case 15: return GroupRosterPageSender.Recipients.discardLong((Long) value);
            case 16: return HistoryRetentionSync.logWarningAction((String) value);
            case 17: return HistoryRetentionSyncer.onMessage((String) value);
            case 18: return IncomingFixWatch.isCommunicationAllowed((String) value);
            case 19: return IncomingPageBlocks.isRecoveryLoginCurrent((IncomingLogin) value);
            case 20: return IncomingPageBlocks.mapError((ApiResult.Error) value);
            case 21: return LightNotificationMgr.runUnderSessionLock((m4.a_2) value);
            case 22: return LightNotificationPublisher.invokeAsBoolean((m4.a_2) value);
            // Kinds 23 and 24 form a pair in LocalHistoryCipher: this one takes bytes and the next
            // takes a String.
            case 23: return LocalHistoryCipher.encodeBase64((byte[]) value);
            case 24: return LocalHistoryCipher.decodeBase64((String) value);
            case 25: return LocalHistoryPersistence.logError((String) value);
            case 26: return LocalHistoryPersistence.discardRead((String) value);
            case 27: return ((LocalHistoryRoot.Companion) null).formatByte((Byte) value);
            case 28: return Logger.toLogLine((LogEntry) value);
            // Kind 28 and this default both take a LogEntry but call different classes, Logger and
            // LoggerKt.
            default: return LoggerKt.toLogLine((LogEntry) value);
        }
    }
}
