/*
 * Maps a single value through one of thirty fixed functions, picked by the variant set at
 * construction. The cases cover update checks, account and auth logout steps, group roster paging
 * and signing, history retention and local history encryption helpers, light notification
 * permission, and log formatting. Each case casts the untyped argument to the type its target
 * expects, so the caller must pair each variant with a value of that type. One instance therefore
 * stands in for many different single-argument callbacks of the same interface.
 */
package app.quabedex.services;

import app.quabedex.security.GroupRoster;
import app.quabedex.security.GroupRosterCoordinator;

import java.util.List;

import l4.c_2;

public final class ServiceResultMapper implements c_2 {
    /**
     * Selects the case in invoke; it is set once and never changes, so an instance always maps
     * through the same function.
     */
    public final int variant;

    public ServiceResultMapper(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object value) {
        // A value of the wrong type for the chosen case fails with ClassCastException before the
        // target runs; for example, variant 7 needs a Byte and passes it to AuthSession.toInfo.
        switch (this.variant) {
            case 0:
                return UpdateMgr$checkUpdate$2$1$1.result$lambda$3$lambda$2((Integer) value);
            case 1:
                return AccountRequest.begin$lambda$1((Boolean) value);
            case 2:
                return ApiResponseKt.toSafeProfile((String) value);
            case 3:
                return AuthMgr.logout$lambda$0((AuthSession) value);
            case 4:
                return AuthMgr.logout$lambda$1((AuthSession) value);
            case 5:
                return AuthMgr.logout$lambda$2((AuthSession) value);
            case 6:
                return AuthMgr.logout$lambda$5((LogoutResult) value);
            case 7:
                return AuthSession.toInfo((Byte) value);
            case 8:
                return GroupPageActions.loadPage$lambda$0((String) value);
            case 9:
                return GroupRosterAutoSigner.sign$lambda$6((GroupRosterCoordinator) value);
            case 10:
                return GroupRosterAutoSigner.landReply$lambda$1((String) value);
            case 11:
                return GroupRosterNoticeHub.scan$lambda$3$lambda$0((GroupRoster) value);
            case 12:
                return GroupRosterNoticeHub.scan$lambda$3$lambda$1((String) value);
            case 13:
                return GroupRosterPageSender.Recipients.emptyRecipient$lambda$1((List) value);
            case 14:
                return GroupRosterPageSender.Recipients.rosterRecipients$lambda$2((Long) value);
            case 15:
                return HistoryRetentionSync.settings$lambda$1((String) value);
            case 16:
                return HistoryRetentionSyncer.reconcile$lambda$17((String) value);
            case 17:
                return IncomingFixWatch.gate$lambda$0((String) value);
            case 18:
                return IncomingPageBlocks.login$lambda$5((IncomingLogin) value);
            case 19:
                return IncomingPageBlocks.decryptFailure((ApiResult.Error) value);
            case 20:
                return LightNotificationMgr.requestPermission$lambda$1((l4.a_2) value);
            case 21:
                return LightNotificationPublisher.level$lambda$1((l4.a_2) value);
            case 22:
                return LocalHistoryCipher.ciphertext$lambda$0((byte[]) value);
            case 23:
                return LocalHistoryCipher.nonce$lambda$1((String) value);
            case 24:
                return LocalHistoryPersistence.schedulePurgeExpired$lambda$3((String) value);
            case 25:
                return LocalHistoryPersistence.startup$lambda$1((String) value);
            case 26:
                return ((LocalHistoryRoot.Companion) null).formatHex((Byte) value);
            case 27:
                return Logger.format((LogEntry) value);
            case 28:
                return LoggerKt.formatEntry((LogEntry) value);
            // Any variant outside 0 to 28, including negative ones, lands here and passes the
            // value as a String to LogoutCoordinator.
            default:
                return LogoutCoordinator.result$lambda$6$lambda$4((String) value);
        }
    }
}
