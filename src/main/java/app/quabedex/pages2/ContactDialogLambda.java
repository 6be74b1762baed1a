/*
 * Supplies ten small composable bodies for contact screens, chosen by a fixed case index, each
 * drawing an icon or text button that invokes the shared callback. Every case reads its two
 * arguments the same way: the first is cast to l_2, and the low two bits of the second, a Number,
 * are tested before anything is drawn. Cases 5, 7 and the default build a title row through r_2.b.
 * As a slot they pass a new instance of this class (case 4, 6 or 9 respectively), wrapped by
 * j_2.d, so one callback reaches both the outer row and the nested icon button.
 */
package app.quabedex.pages2;

import components.AppButtons;
import f0.j_2;
import l0.n_2;
import l0.q_2;
import M0.M;
import m4.a_2;
import m4.e_2;
import R.C_2;
import R.D_2;
import R.b0_2;
import R.c0_2;
import R.r_2;
import V.J_2;
import V.l_2;
import Y3.p_2;

public final class ContactDialogLambda implements e_2 {
    /**
     * Selects the branch in invoke. Values 0 to 9 map to their own cases, and any other value,
     * including negatives, falls to the default title row.
     */
    public final int caseIndex;
    /**
     * Handed unchanged to every button and to every nested instance, so all variants built from
     * one instance fire the same action.
     */
    public final a_2 callback;

    public ContactDialogLambda(int caseIndex, a_2 callback) {
        this.caseIndex = caseIndex;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Base modifier used only by the two text-button cases, each adding its own tag string
        // through M.w.
        n_2 baseModifier = n_2.a;
        a_2 callback = this.callback;
        p_2 unit = p_2.a;
        switch (this.caseIndex) {
            case 0: {
                l_2 composer = (l_2) p1;
                // When the low two bits of the int argument equal 2 and F() returns true, W() is
                // called and the case returns without drawing. For example, 6 (binary 110) has low
                // bits 10 and can take this path, while 7 (binary 111) never does.
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                AppButtons.iconButton(callback, null, false, null, ListScreenIcons.action, composer, 196608, 30);
                return unit;
            }
            case 1: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                // This tag differs from the one in case 2, so the two buttons of the
                // cancel-request pair carry distinct tags.
                q_2 modifier = M.w(baseModifier, "contact.request.cancel.confirm");
                t.u0_2 defaults = D_2.a;
                J_2 composerImpl = (J_2) composer;
                // Colors come from field w of the object that k returns for c0_2.a, passed through
                // D_2.g. Case 2 passes null instead and leaves the colors to textButton.
                C_2 colors = D_2.g(((b0_2) composerImpl.k(c0_2.a)).w, composerImpl);
                AppButtons.textButton(callback, modifier, false, colors, null, CancelRequestButtons.confirmLabel, composerImpl, 100663344, 244);
                return unit;
            }
            case 2: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                q_2 modifier = M.w(baseModifier, "contact.request.cancel.keep");
                AppButtons.textButton(callback, modifier, false, null, null, CancelRequestButtons.keepLabel, composer, 100663344, 252);
                return unit;
            }
            case 3: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                AppButtons.iconButton(callback, null, false, null, DetailScreenIcons.action, composer, 196608, 30);
                return unit;
            }
            case 4: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                AppButtons.iconButton(callback, null, false, null, PairKeyDefinitions.navigationIcon, composer, 196608, 30);
                return unit;
            }
            case 5: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                // A fresh ContactDialogLambda with case 4 and the same callback is built on each
                // call. It is wrapped by j_2.d with a fixed integer and then given to r_2.b next
                // to PairKeyDefinitions.title.
                r_2.b(PairKeyDefinitions.title, null, j_2.d(1799281996, new ContactDialogLambda(4, callback), composer), null, 0f, null, null, composer, 390, 250);
                return unit;
            }
            case 6: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                AppButtons.iconButton(callback, null, false, null, ToolbarSlots.navigationIcon, composer, 196608, 30);
                return unit;
            }
            case 7: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                // Same shape as case 5, with ToolbarSlots.title and a nested case 6 icon button;
                // every other argument matches case 5.
                r_2.b(ToolbarSlots.title, null, j_2.d(883021639, new ContactDialogLambda(6, callback), composer), null, 0f, null, null, composer, 390, 250);
                return unit;
            }
            case 8: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                // Cases 8 and 9 differ only in the HeaderSlots icon passed. Case 9 is also reached
                // as the nested button of the default branch.
                AppButtons.iconButton(callback, null, false, null, HeaderSlots.footerKey, composer, 196608, 30);
                return unit;
            }
            case 9: {
                l_2 composer = (l_2) p1;
                if ((((Number) p2).intValue() & 3) == 2) {
                    if (((J_2) composer).F()) {
                        ((J_2) composer).W();
                        return unit;
                    }
                }
                AppButtons.iconButton(callback, null, false, null, HeaderSlots.errorKey, composer, 196608, 30);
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
                // Reached for any index other than 0 to 9. It pairs HeaderSlots.emptyKey with a
                // nested case 9 icon button.
                r_2.b(HeaderSlots.emptyKey, null, j_2.d(-2104798029, new ContactDialogLambda(9, callback), composer), null, 0f, null, null, composer, 390, 250);
                return unit;
            }
        }
    }
}
