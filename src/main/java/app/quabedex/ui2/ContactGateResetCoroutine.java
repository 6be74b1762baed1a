/*
 * Runs a suspending block that checks the gate state. When the gate reports that communication is
 * not allowed, the block clears the sheet, pending, banner, nickname and remark states, cancels
 * the nearby access request and consumes the find-me ping result. create copies every captured
 * reference into a fresh instance bound to a new continuation. invoke builds that instance and
 * runs its body straight away.
 */
package app.quabedex.ui2;

import app.quabedex.findme.FindMeSessionMgr;
import app.quabedex.security.ContactCommunicationGateState;
import app.quabedex.security.NearbyAccessRequest;

public final class ContactGateResetCoroutine extends d4.i_2 implements l4.e_2 {
    public final ContactCommunicationGateState gateState;
    public final NearbyAccessRequest accessRequest;
    public final V.d0_2 communicationFlag;
    public final V.d0_2 pendingFlag;
    public final V.d0_2 bannerFlag;
    public final V.d0_2 nicknameState;
    public final V.d0_2 remarkState;

    /**
     * The seven references are stored as given, so the block writes straight into the caller's
     * state holders.
     */
    public ContactGateResetCoroutine(ContactCommunicationGateState gateState, NearbyAccessRequest accessRequest, V.d0_2 communicationFlag, V.d0_2 pendingFlag, V.d0_2 bannerFlag, V.d0_2 nicknameState, V.d0_2 remarkState, b4.c_2 continuation) {
        super(2, continuation);
        this.gateState = gateState;
        this.accessRequest = accessRequest;
        this.communicationFlag = communicationFlag;
        this.pendingFlag = pendingFlag;
        this.bannerFlag = bannerFlag;
        this.nicknameState = nicknameState;
        this.remarkState = remarkState;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new ContactGateResetCoroutine(this.gateState, this.accessRequest, this.communicationFlag, this.pendingFlag, this.bannerFlag, this.nicknameState, this.remarkState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContactGateResetCoroutine contactGateResetCoroutine = (ContactGateResetCoroutine) create((v4.y_2) obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        // The body has no suspension point and always returns unit, so invoke discards its result
        // and returns unit itself.
        contactGateResetCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        // Reset the contact's nearby state once communication is no longer allowed
        if (!this.gateState.getAllowsCommunication()) {
            ContactDetailKt.setSheetOpen(this.communicationFlag, false);
            this.pendingFlag.setValue(Boolean.FALSE);
            ContactDetailKt.setExpanded(this.bannerFlag, false);
            this.nicknameState.setValue(null);
            this.remarkState.setValue(null);
            this.accessRequest.cancel();
            // FindMeSessionMgr.INSTANCE is a single shared object, so consuming its ping result
            // here affects every other reader of that result.
            FindMeSessionMgr.INSTANCE.consumePingResult();
        }
        return X3.p_2.a;
    }
}
