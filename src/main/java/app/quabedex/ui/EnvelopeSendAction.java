/*
 * Serves two different roles behind one two-argument Kotlin function, and the constructor used
 * fixes the variant. The PageStatus constructor sets variant 0, and invoke then renders
 * PageRefreshActions.pageStatusContent with the stored texts, status, Long value and action once
 * it is given a composer. The SenderTrustSnapshot constructor sets variant 1, and invoke then
 * treats its arguments as an identity key and a boolean and returns the result of
 * E2EEEnvelope.openWithSnapshot. The untyped subject, extra and last fields hold different types
 * per variant and are cast back on use.
 */
package app.quabedex.ui;

import app.quabedex.models.PageStatus;
import app.quabedex.security.E2EEEnvelope;
import app.quabedex.security.IdentityPublicKey;
import app.quabedex.security.IntegrationDelegationHistory;
import app.quabedex.security.SenderTrustSnapshot;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EnvelopeSendAction implements Function2 {

    public final String firstText;
    public final String secondText;
    public final int variant;
    public final String thirdText;
    public final String fourthText;
    /**
     * Holds the SenderTrustSnapshot in variant 1 and the PageStatus in variant 0. The casts in
     * invoke rely on the variant matching the constructor that filled this field.
     */
    public final Object subject;
    public final Object extra;
    public final Object last;

    public EnvelopeSendAction(SenderTrustSnapshot snapshot, String firstText, String secondText, String thirdText, String fourthText, IdentityPublicKey identityPublicKey, IntegrationDelegationHistory integrationDelegationHistory) {
        this.variant = 1;
        this.subject = snapshot;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.extra = identityPublicKey;
        this.last = integrationDelegationHistory;
    }

    public EnvelopeSendAction(String firstText, String secondText, PageStatus pageStatus, String thirdText, String fourthText, Long extraValue, Function0 action, int changed) {
        this.variant = 0;
        this.subject = pageStatus;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.extra = extraValue;
        this.last = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                // The change flags passed on are always V.r_2.I(1), regardless of the second
                // argument.
                int changedFlags = V.r_2.I(1);
                Long extraValue = (Long) this.extra;
                Function0 action = (Function0) this.last;
                PageRefreshActions.pageStatusContent(this.firstText, this.secondText, (PageStatus) this.subject, this.thirdText, this.fourthText, extraValue, action, composer, changedFlags);
                return Unit.INSTANCE;
            default:
                // Here the two arguments are the identity key and flag to open with, not a
                // composer and change count. The key stored at construction is passed alongside
                // this one.
                IdentityPublicKey identityPublicKey = (IdentityPublicKey) p1;
                boolean booleanValue = ((Boolean) p2).booleanValue();
                return E2EEEnvelope.openWithSnapshot((SenderTrustSnapshot) this.subject, this.firstText, this.secondText, this.thirdText, this.fourthText, (IdentityPublicKey) this.extra, (IntegrationDelegationHistory) this.last, identityPublicKey, booleanValue);
        }
    }
}
