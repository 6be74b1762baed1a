/*
 * Draws one of two text buttons that run a stored ContactAction built from the view model,
 * contact, save callback and state holder. Both branches follow the same steps: an early return
 * guarded by the int argument, then a c0 … q(false) block around the stored action, then
 * textButton with colors read through the composer. They differ only in the mode passed to
 * ContactAction (0 or 1) and in the label shown.
 */
package app.quabedex.pages2;

import app.quabedex.models.Contact;
import components.AppButtons;
import m4.a_2;
import m4.e_2;
import R.D_2;
import R.b0_2;
import R.c0_2;
import t.u0_2;
import V.J_2;
import V.d0_2;
import V.d_2;
import V.k_2;
import V.l_2;
import app.feedback.ContactsViewModel;
import Y3.p_2;

public final class ContactSaveLambda implements e_2 {
    public final int caseIndex;
    public final ContactsViewModel repository;
    public final Contact contact;
    public final a_2 onSave;
    public final d0_2 stateHolder;

    /**
     * The case index comes last in the parameter list but is stored first. Callers pass 0 for the
     * primary button; any other value gives the secondary one.
     */
    public ContactSaveLambda(ContactsViewModel repository, Contact contact, a_2 onSave, d0_2 stateHolder, int caseIndex) {
        this.caseIndex = caseIndex;
        this.repository = repository;
        this.contact = contact;
        this.onSave = onSave;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        p_2 unit = p_2.a;
        d_2 empty = k_2.a;
        switch (this.caseIndex) {
            case 0: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                J_2 composerImpl = (J_2) composer;
                composerImpl.c0(-1224400529);
                ContactsViewModel repository = this.repository;
                // The three checks are joined with the non-short-circuit |, so i, i and g are each
                // called on every run, in the same order. This holds even when an earlier check
                // already reported a change.
                boolean repositoryChanged = composerImpl.i(repository);
                Contact contact = this.contact;
                boolean contactChanged = repositoryChanged | composerImpl.i(contact);
                a_2 onSave = this.onSave;
                boolean anyChanged = contactChanged | composerImpl.g(onSave);
                Object remembered = composerImpl.Q();
                // A new ContactAction is stored through n0 when any check reports a change or when
                // Q() returns the k_2.a marker. stateHolder is not among the checks, so a new
                // holder alone does not replace the stored action.
                if (anyChanged || remembered == empty) {
                    remembered = new ContactAction(repository, contact, onSave, this.stateHolder, 0);
                    composerImpl.n0(remembered);
                }
                a_2 action = (a_2) remembered;
                // Pairs with the c0 call at the top of the branch; the stored action is read
                // between the two.
                composerImpl.q(false);
                u0_2 defaults = D_2.a;
                // The third argument is 100663296 here, where the dialog's text buttons pass
                // 100663344; keep it matched to this call's argument list.
                AppButtons.textButton(action, null, false, D_2.g(((b0_2) composerImpl.k(c0_2.a)).w, composerImpl), null, ContactActionLabels.primaryLabel, composerImpl, 100663296, 246);
                return unit;
            }
            default: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                J_2 composerImpl = (J_2) composer;
                composerImpl.c0(-1224400529);
                ContactsViewModel repository = this.repository;
                boolean repositoryChanged = composerImpl.i(repository);
                Contact contact = this.contact;
                boolean contactChanged = repositoryChanged | composerImpl.i(contact);
                a_2 onSave = this.onSave;
                boolean anyChanged = contactChanged | composerImpl.g(onSave);
                Object remembered = composerImpl.Q();
                if (anyChanged || remembered == empty) {
                    // Mode 1 here, against mode 0 in the first branch, is the only difference in
                    // the stored action.
                    remembered = new ContactAction(repository, contact, onSave, this.stateHolder, 1);
                    composerImpl.n0(remembered);
                }
                a_2 action = (a_2) remembered;
                composerImpl.q(false);
                u0_2 defaults = D_2.a;
                AppButtons.textButton(action, null, false, D_2.g(((b0_2) composerImpl.k(c0_2.a)).w, composerImpl), null, ContactActionLabels.secondaryLabel, composerImpl, 100663296, 246);
                return unit;
            }
        }
    }
}
