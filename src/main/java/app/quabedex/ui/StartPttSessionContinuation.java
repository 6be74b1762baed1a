/*
 * Runs a suspendable PttSessionMgr start for one contact's safe id, then writes false into the
 * state holder it was given, whether the start succeeds, fails or resumes. The contact and the
 * holder are fixed at construction and carried into every copy made by create, so all copies clear
 * the same holder. The label field selects between making the call (0) and resuming after it
 * suspended (1).
 */
package app.quabedex.ui;

import app.quabedex.models.Contact;
import app.quabedex.ptt.PttSessionMgr;

public final class StartPttSessionContinuation extends d4.i_2 implements l4.e_2 {
    public int label;
    public final Contact pttContact;
    public final V.d0_2 loadingContactId;

    public StartPttSessionContinuation(Contact contact, V.d0_2 loadingState, b4.c_2 completion) {
        super(2, completion);
        pttContact = contact;
        loadingContactId = loadingState;
    }

    @Override
    public final b4.c_2 create(Object value, b4.c_2 completion) {
        // The value argument is ignored; the copy starts at label 0 with the same contact and
        // holder.
        return new StartPttSessionContinuation(pttContact, loadingContactId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StartPttSessionContinuation) create((v4.y_2) scope, (b4.c_2) completion)).invokeSuspend(X3.p_2.a);
    }

    // Starts the PTT session for the contact; the loading flag is cleared once it finishes or fails.
    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        int label = this.label;
        V.d0_2 state = this.loadingContactId;
        if (label != 0) {
            if (label != 1) {
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            // A failure delivered on resume still resets the holder before it is rethrown.
            try {
                X2.c_2.O(result);
            } catch (Throwable e) {
                float spacing = PttScreenDefaults.spacing;
                state.setValue(Boolean.FALSE);
                throw e;
            }
        } else {
            X2.c_2.O(result);
            try {
                PttSessionMgr mgr = PttSessionMgr.INSTANCE;
                String safeId = this.pttContact.getSafeId();
                // Set before the call so that a resume takes the label-1 branch instead of
                // starting a second session.
                this.label = 1;
                // The null argument with mask 2 leaves the second parameter of start at its
                // default.
                if (PttSessionMgr.start$default(mgr, safeId, null, this, 2, null) == suspended) {
                    return suspended;
                }
            } catch (Throwable e) {
                float spacing = PttScreenDefaults.spacing;
                state.setValue(Boolean.FALSE);
                throw e;
            }
        }
        // Reached when start returns without suspending, or after a normal resume.
        float spacing = PttScreenDefaults.spacing;
        state.setValue(Boolean.FALSE);
        return X3.p_2.a;
    }
}
