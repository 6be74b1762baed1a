/*
 * Packs the arguments for one of two deferred calls into one object, and invoke picks the call by
 * mode. The seven-argument constructor sets mode 1 and holds a sender trust snapshot, page
 * strings, an identity key and delegation history for E2EEEnvelope.openAuthenticatedForSender. The
 * eight-argument constructor sets mode 0 and holds the same slots, retyped, for
 * PageComposables.ContactRow. The fields are typed Object so both layouts can share them, and
 * invoke casts them back. A field set by one constructor must therefore only be read by the branch
 * for that constructor's mode.
 */
package app.quabedex.pages;

import app.quabedex.models.PageStatus;
import app.quabedex.security.E2EEEnvelope;
import app.quabedex.security.IdentityPublicKey;
import app.quabedex.security.IntegrationDelegationHistory;
import app.quabedex.security.SenderTrustSnapshot;

public final class EnvelopeCheckTask implements m4.e_2 {
    public final Object identityKey;
    public final Object delegationHistory;
    public final Object subject;
    public final String pageToken;
    public final String pageKey;
    public final String sessionId;
    public final String contextId;
    public final int mode;

    public EnvelopeCheckTask(SenderTrustSnapshot subject, String pageToken, String pageKey, String sessionId, String contextId, IdentityPublicKey identityKey, IntegrationDelegationHistory delegationHistory) {
        this.mode = 1;
        this.subject = subject;
        this.pageToken = pageToken;
        this.pageKey = pageKey;
        this.sessionId = sessionId;
        this.contextId = contextId;
        this.identityKey = identityKey;
        this.delegationHistory = delegationHistory;
    }

    /**
     * The mode is fixed at 0 here whatever the last argument is, so invoke always takes the
     * ContactRow branch for objects built this way.
     */
    public EnvelopeCheckTask(String pageToken, String pageKey, PageStatus subject, String sessionId, String contextId, Long identityKey, m4.a_2 delegationHistory, int mode) {
        this.mode = 0;
        this.pageToken = pageToken;
        this.pageKey = pageKey;
        this.subject = subject;
        this.sessionId = sessionId;
        this.contextId = contextId;
        this.identityKey = identityKey;
        this.delegationHistory = delegationHistory;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (mode) {
            case 0: {
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                int changedFlags = V.r_2.J(1);
                PageComposables.ContactRow(pageToken, pageKey, (PageStatus) subject, sessionId, contextId, (Long) identityKey, (m4.a_2) delegationHistory, composer, changedFlags);
                return Y3.p_2.a;
            }
            default: {
                // In mode 1 the two arguments are the sender's identity key and whether to verify
                // the signature. They follow the stored fields in the call, and the result of
                // openAuthenticatedForSender is returned unchanged.
                IdentityPublicKey senderIdentity = (IdentityPublicKey) p1;
                boolean verifySignature = ((Boolean) p2).booleanValue();
                return E2EEEnvelope.openAuthenticatedForSender((SenderTrustSnapshot) subject, pageToken, pageKey, sessionId, contextId, (IdentityPublicKey) identityKey, (IntegrationDelegationHistory) delegationHistory, senderIdentity, verifySignature);
            }
        }
    }
}
