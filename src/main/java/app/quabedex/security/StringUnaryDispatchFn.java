/*
 * Dispatches one input to one of thirty static calls selected by kind. The targets cover byte
 * formatting, identity key lookup, key share requests, nearby transport logging and peer trust.
 * Every branch except kind 20 casts the input first, so an instance must get the type its kind
 * expects, or a ClassCastException is thrown before the callee runs.
 */
package app.quabedex.security;

import java.util.List;
import java.util.Map;

/** One-argument function whose target call is chosen by {@code kind}. */
public final class StringUnaryDispatchFn implements m4.c_2 {
    /**
     * Kinds 0 to 28 each have their own branch. Kind 29 and any value outside 0 to 28 go to
     * PeerKeyTrust.formatChangedNotice, which casts the input to String.
     */
    public final int kind;

    public StringUnaryDispatchFn(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                // Kinds 0, 6, 7, 8 and 11 each take a boxed Byte but send it to a different
                // class's formatting method, so their numbers cannot be swapped.
                return GroupRosterProof.Companion.formatByteHex((Byte) input);
            }
            case 1: {
                return IdentityKeyDeps.loadKey((String) input);
            }
            case 2: {
                // Kinds 2, 9 and 15 cast to java.lang.Boolean or java.lang.Exception without
                // unboxing, so a null input is passed on as null.
                return IdentityKeyDeps.isEnabled((java.lang.Boolean) input);
            }
            case 3: {
                return IdentityKeyDeps.keyFor((String) input);
            }
            case 4: {
                return IdentityKeyDeps.normalizeKey((String) input);
            }
            case 5: {
                return IdentityKeyMgr.lookupKey((String) input);
            }
            case 6: {
                return IdentityPublicKey.Companion.formatByte((Byte) input);
            }
            case 7: {
                return IntegrationDelegationSigner.formatSignerByte((Byte) input);
            }
            case 8: {
                return IntegrationRosterAuthorization.Companion.formatAuthByte((Byte) input);
            }
            case 9: {
                return KeyShareCardKt.ignoreVisibleChange((java.lang.Boolean) input);
            }
            case 10: {
                // Kinds 10 and 19 both expect a Map.Entry, and nothing here checks its key or
                // value types.
                return KeyShareRefusalLedger.formatEntry((Map.Entry) input);
            }
            case 11: {
                return KeyShareRequest.formatByte((Byte) input);
            }
            case 12: {
                return KeyShareVM.parseRequest((String) input);
            }
            case 13: {
                return KeyShareVM.ledgerKeyOf((KeyShareRequest) input);
            }
            case 14: {
                return KeyShareVM.requestIdOf((String) input);
            }
            case 15: {
                return NearbyAccessNoticeKt.isRecoverable((java.lang.Exception) input);
            }
            case 16: {
                return NearbyBluetoothTransport.logAdmissionDiag((String) input);
            }
            case 17: {
                return NearbyHandshake.ignorePeer((String) input);
            }
            case 18: {
                return NearbyLanTransport.logAdmission((String) input);
            }
            case 19: {
                return NearbyLanTransport$start$1$tick$1.isRetryExpired((Map.Entry) input);
            }
            case 20: {
                // This is the only branch without a cast, so any object, including null, is handed
                // to NearbyMailbox.mailboxOf.
                return NearbyMailbox.mailboxOf(input);
            }
            case 21: {
                return OwnKeyAutoResetLedger.recordReset((String) input);
            }
            case 22: {
                return OwnKeyHistoryStore.loadHistory((String) input);
            }
            case 23: {
                return OwnKeyHolderRegistration.registerHolder((String) input);
            }
            case 24: {
                return PageBindingStore.bindingFor((String) input);
            }
            case 25: {
                // Kind 25 alone takes an IdentityPublicKey, so passing a String here throws
                // ClassCastException.
                return PeerKeyObserver.observeTrustedKey((IdentityPublicKey) input);
            }
            case 26: {
                return PeerKeyObserver.logError((String) input);
            }
            case 27: {
                return PeerKeyTrust.discardKeys((List) input);
            }
            case 28: {
                return PeerKeyTrust.displayNameOf((String) input);
            }
            default: {
                return PeerKeyTrust.formatChangedNotice((String) input);
            }
        }
    }
}
