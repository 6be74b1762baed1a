/*
 * Supplies stateless one-argument functions for thirty bodies chosen by index. Several turn a Byte
 * into hex text for different types, and several send a message string to a class's own logging
 * method. The rest decode keys, set readiness flags, format map entries, test expiry and react to
 * changed users or observed keys. Each index's cast fixes the argument type it expects, and a
 * mismatch throws ClassCastException before anything is forwarded.
 */
package app.quabedex.security;

import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class SingleArgDispatcher implements Function1 {
    /**
     * Indices with a similar purpose are not interchangeable. Indices 0, 7, 8, 9 and 12 all take a
     * Byte but call different hex helpers. Indices 4 and 5 both take a String but call different
     * logging methods of IdentityKeyDeps.
     */
    public final int caseIndex;

    public SingleArgDispatcher(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return GroupRosterPageEnvelope.hexChar((Byte) obj);
            case 1:
                return ((GroupRosterProof.Companion) null).hexChar((Byte) obj);
            case 2:
                String raw = (String) obj;
                return IdentityKeyDeps.decodeIdentityKey(raw);
            case 3:
                return IdentityKeyDeps.setOwnKeyReady((Boolean) obj);
            case 4:
                String msg = (String) obj;
                return IdentityKeyDeps.logInfo(msg);
            case 5:
                String msg2 = (String) obj;
                return IdentityKeyDeps.logError(msg2);
            case 6:
                String msg3 = (String) obj;
                return IdentityKeyMgr.logDebug(msg3);
            case 7:
                return IdentityPublicKey.Companion.toHex((Byte) obj);
            case 8:
                return IntegrationDelegationSigner.toHex((Byte) obj);
            case 9:
                return IntegrationRosterAuthorization.Companion.toHex((Byte) obj);
            case 10:
                return KeyShareCardKt.onCheckedChange((Boolean) obj);
            case 11:
                // Index 11 expects a Map.Entry; its key and value types are not checked here.
                Map.Entry entry = (Map.Entry) obj;
                return KeyShareRefusalLedger.formatEntry(entry);
            case 12:
                return KeyShareRequest.toHex((Byte) obj);
            case 13:
                String msg4 = (String) obj;
                return KeyShareVM.logWarning(msg4);
            case 14:
                KeyShareRequest request = (KeyShareRequest) obj;
                return KeyShareVM.shareChoices(request);
            case 15:
                String rawKey = (String) obj;
                return KeyShareVM.replyKeyFor(rawKey);
            case 16:
                Exception ex = (Exception) obj;
                return NearbyAccessNoticeKt.onError(ex);
            case 17:
                return NearbyBluetoothTransport.discoverServices((String) obj);
            case 18:
                String msg5 = (String) obj;
                return NearbyLanTransport.logDebug(msg5);
            case 19:
                Map.Entry it6 = (Map.Entry) obj;
                // Like index 11, this takes a Map.Entry, but passes it to the LAN transport tick's
                // expiry test.
                return NearbyLanTransport$start$1$tick$1.isExpired(it6);
            case 20:
                // No cast is applied, so any object, including null, reaches
                // NearbyMailbox.identity unchanged.
                return NearbyMailbox.identity(obj);
            case 21:
                String msg6 = (String) obj;
                // Indices 21 to 25 are error or warning logging hooks for separate stores and
                // observers.
                return OwnKeyAutoResetLedger.logError(msg6);
            case 22:
                String msg7 = (String) obj;
                return OwnKeyHistoryStore.logError(msg7);
            case 23:
                String msg8 = (String) obj;
                return OwnKeyHolderRegistration.logError(msg8);
            case 24:
                String msg9 = (String) obj;
                return PageBindingStore.logWarning(msg9);
            case 25:
                String msg10 = (String) obj;
                return PeerKeyObserver.logError(msg10);
            case 26:
                IdentityPublicKey it7 = (IdentityPublicKey) obj;
                return PeerKeyObserver.onKeyObserved(it7);
            case 27:
                List userIds = (List) obj;
                return PeerKeyTrust.onUsersChanged(userIds);
            case 28:
                String str = (String) obj;
                return PeerKeyTrust.displayNameFor(str);
            // Index 29, plus any negative or larger index, builds changed-notice text from a
            // String.
            default:
                String str2 = (String) obj;
                return PeerKeyTrust.changedNoticeText(str2);
        }
    }
}
