/*
 * Renders one of six Compose UI bodies, chosen by variant, as a two-argument composable function
 * whose arguments are the composer and its change mask. Each instance holds three untyped slots
 * and a boolean; each branch casts the slots to the types it needs, so the constructor arguments
 * must match the variant. Variants 1 to 5 first check the mask and may skip; variant 0 decides
 * through T instead. Otherwise the branch emits its UI. Variants 3 and 4 build nested layout nodes
 * by hand. Every branch returns the same X3.p_2.a value.
 */
package R;

import app.quabedex.models.Contact;
import app.quabedex.models.PendingContact;

public final class ConsentLambda implements l4.e_2 {
    /**
     * Selects the branch in invoke: 0 to 4 match their cases, and any other value runs the default
     * branch.
     */
    public final int variant;
    public final Object first;
    /**
     * Meaning depends on the variant. It is the enabled flag for the send button in variant 4, and
     * it gates the cancel check in variant 1.
     */
    public final boolean flag;
    public final Object second;
    public final Object third;

    /**
     * Takes first before flag; the second constructor below takes flag first. Both fill the same
     * fields.
     */
    public ConsentLambda(Object first, boolean flag, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Shared empty modifier used as the start of each modifier chain in variants 3 and 4.
        l0.n_2 modifier = l0.n_2.a;
        X3.p_2 unit = X3.p_2.a;
        switch (this.variant) {
            case 0: {
                V.l_2 composer = (V.l_2) obj;
                int changed = ((Number) obj2).intValue();
                // The low two bits of the mask equal 2 when nothing changed. For example, mask 2
                // gives false and mask 6 gives false, while mask 0 or 1 gives true and forces
                // rendering.
                boolean shouldRender = (changed & 3) != 2;
                V.J_2 composerImpl = (V.J_2) composer;
                // T returns whether to emit content. When it returns false, W skips the group and
                // the previous output is kept.
                if (composerImpl.T(changed & 1, shouldRender)) {
                    J2_2.a.a(this.flag, (r.l_2) this.first, null, (E4_2) this.second, (s0.N) this.third, 0.0f, 0.0f, composer, 100663296, 200);
                } else {
                    composerImpl.W();
                }
                return unit;
            }
            case 1: {
                V.l_2 composer2 = (V.l_2) obj;
                // Skip check: the body is skipped only when the mask reports no change (bits equal
                // 2) and the composer allows skipping (F is true). Otherwise the branch always
                // composes.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skipping = (V.J_2) composer2;
                    if (skipping.F()) {
                        skipping.W();
                        return unit;
                    }
                }
                boolean cancellable;
                // With flag false the cancel action is offered as unavailable without consulting
                // the claim slot. Only when flag is true does second's CANCEL permission decide.
                if (this.flag) {
                    cancellable = ((Z1.ClaimSlot) this.second).allows(Z1.ShareAction.CANCEL);
                } else {
                    cancellable = false;
                }
                app.quabedex.ui.CancelSendUi.content((app.quabedex.ui.AlertSendHandler) this.first, cancellable, (Z1.ZoneClaim) this.third, null, composer2, 0);
                return unit;
            }
            case 2: {
                V.l_2 composer3 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skipping = (V.J_2) composer3;
                    if (skipping.F()) {
                        skipping.W();
                        return unit;
                    }
                }
                // Wraps two content lambdas with fixed group keys so the composer can match them
                // across recompositions. One is the contact card built from flag, first and
                // second; the other is the request dialog wired to the third slot's callback.
                r_2.b(f0.j_2.d(1763949497, new app.quabedex.ui.ContactCardContent(this.flag, (V.d0_2) this.first, (Contact) this.second), composer3), null, f0.j_2.d(-517172421, new app.quabedex.ui.RequestDialogContent(0, (l4.a_2) this.third), composer3), null, 0.0f, null, null, composer3, 390, 250);
                return unit;
            }
            case 3: {
                V.l_2 composer4 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skipping = (V.J_2) composer4;
                    if (skipping.F()) {
                        skipping.W();
                        return unit;
                    }
                }
                // Full-width row with horizontal padding 12 and vertical padding 10; its children
                // are centred vertically.
                l0.q_2 rowModifier = t.c_2.q(t.l0_2.d(modifier, 1.0f), 12, 10);
                l0.h_2 centerVertically = l0.b_2.n;
                t.h0_2 rowPolicy = t.g0_2.a(t.j_2.a, centerVertically, composer4, 48);
                V.J_2 composerImpl = (V.J_2) composer4;
                // The current composite key is hashed into an int so it can be stored on the node,
                // as the layout node API expects.
                int keyHash = Long.hashCode(composerImpl.T);
                V.q0_2 locals = composerImpl.m();
                l0.q_2 materialized = l0.a_2.c(composer4, rowModifier);
                L0.f_2 nodeFactory = L0.g_2.b;
                // Node emission order: start the node group, then either create a new node (while
                // inserting, S is true) or reuse the existing one. Only after that are the measure
                // policy, locals, key hash and modifier set; setting them before the node exists
                // would target the wrong node.
                composerImpl.g0();
                if (composerImpl.S) {
                    composerImpl.l(nodeFactory);
                } else {
                    composerImpl.q0();
                }
                L0.e_2 setMeasurePolicy = L0.g_2.f;
                V.r_2.F(composer4, rowPolicy, setMeasurePolicy);
                L0.e_2 setLocals = L0.g_2.e;
                V.r_2.F(composer4, locals, setLocals);
                Integer keyHashValue = keyHash;
                L0.e_2 setKeyHash = L0.g_2.g;
                V.r_2.F(composer4, keyHashValue, setKeyHash);
                L0.d_2 applyKeyHash = L0.g_2.h;
                V.r_2.B(composer4, applyKeyHash);
                L0.e_2 setModifier = L0.g_2.d;
                V.r_2.F(composer4, materialized, setModifier);
                // Circular avatar badge tinted with the accent colour
                l0.q_2 avatarModifier = p0.g_2.b(t.l0_2.k(modifier, Z1.Sizes.avatar), z.e_2.a);
                long accent = app.quabedex.ui.AppColors.primary;
                // Paints the clipped avatar area with the accent colour at 20% alpha, so the badge
                // stays lighter than the initials drawn over it.
                l0.q_2 badgeModifier = o.z_2.e(avatarModifier, s0.s_2.b(0.2f, accent), s0.z_2.b);
                J0.Q_2 boxPolicy = t.n_2.d(l0.b_2.h, false);
                int keyHash2 = Long.hashCode(composerImpl.T);
                V.q0_2 locals2 = composerImpl.m();
                l0.q_2 materialized2 = l0.a_2.c(composer4, badgeModifier);
                composerImpl.g0();
                if (composerImpl.S) {
                    composerImpl.l(nodeFactory);
                } else {
                    composerImpl.q0();
                }
                V.r_2.F(composer4, boxPolicy, setMeasurePolicy);
                V.r_2.F(composer4, locals2, setLocals);
                app.quabedex.board.ComposeNodes.updateKeyHash(keyHash2, composer4, setKeyHash, composer4, applyKeyHash);
                V.r_2.F(composer4, materialized2, setModifier);
                W0.O textStyle = W0.O.d;
                a1.k_2 fontWeight = a1.k_2.i;
                composerImpl.c0(847173132);
                // Converts 14 into a font size through the current density; the surrounding
                // c0/q(false) pair keeps this read in its own replaceable group.
                long fontSize = ((i1.c_2) composerImpl.k(M0.r0_2.h)).t(14);
                composerImpl.q(false);
                // Draws the third slot, a string, as the badge text in the full accent colour.
                J4_2.b((String) this.third, null, accent, fontSize, null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, textStyle, composer4, 1573248, 12582912, 130986);
                // Closes the avatar box node, so the spacer and label below become siblings in the
                // row, not children of the badge.
                composerImpl.q(true);
                // Fixed 8-unit horizontal gap between the badge and the label.
                t.c_2.f(composer4, t.l0_2.o(modifier, 8));
                PendingContact contact = (PendingContact) this.first;
                String safeId = contact.getSafeId();
                String nickname = contact.getNickname();
                // The row weight must be positive; with 1.0 the check passes and no error is
                // raised.
                if (!(1.0f > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero");
                }
                // Weight 1 with fill true makes the label take all width left after the badge and
                // the buttons, pushing the buttons to the row's end.
                Z1.ContactLabel.show(safeId, nickname, null, new t.T_2(1.0f, true), composer4, 0, 4);
                // The action buttons receive the pending contact, the flag and the callback held
                // in the second slot.
                app.quabedex.ui.PendingContactActions.buttons(contact, this.flag, (l4.a_2) this.second, composer4, 0);
                // Closes the outer row node opened at the start of this branch.
                composerImpl.q(true);
                return unit;
            }
            case 4: {
                V.l_2 composer5 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skipping = (V.J_2) composer5;
                    if (skipping.F()) {
                        skipping.W();
                        return unit;
                    }
                }
                // Outer column padded by contentPadding; children are spaced by the same spacing
                // value and aligned to the start.
                l0.q_2 columnModifier = t.c_2.p(modifier, app.quabedex.ui.ConsentDimens.contentPadding);
                t.b_2 defaultArrangement = t.j_2.a;
                float spacing = app.quabedex.ui.ConsentDimens.spacing;
                t.h_2 spacedBy = t.j_2.g(spacing);
                l0.g_2 alignStart = l0.b_2.p;
                t.v_2 columnPolicy = t.u_2.a(spacedBy, alignStart, composer5, 6);
                V.J_2 composerImpl2 = (V.J_2) composer5;
                int keyHash3 = Long.hashCode(composerImpl2.T);
                V.q0_2 locals3 = composerImpl2.m();
                l0.q_2 materialized3 = l0.a_2.c(composer5, columnModifier);
                L0.f_2 nodeFactory2 = L0.g_2.b;
                composerImpl2.g0();
                if (composerImpl2.S) {
                    composerImpl2.l(nodeFactory2);
                } else {
                    composerImpl2.q0();
                }
                L0.e_2 setMeasurePolicy2 = L0.g_2.f;
                V.r_2.F(composer5, columnPolicy, setMeasurePolicy2);
                L0.e_2 setLocals2 = L0.g_2.e;
                V.r_2.F(composer5, locals3, setLocals2);
                Integer keyHashValue3 = keyHash3;
                L0.e_2 setKeyHash2 = L0.g_2.g;
                V.r_2.F(composer5, keyHashValue3, setKeyHash2);
                L0.d_2 applyKeyHash2 = L0.g_2.h;
                V.r_2.B(composer5, applyKeyHash2);
                L0.e_2 setModifier2 = L0.g_2.d;
                V.r_2.F(composer5, materialized3, setModifier2);
                l0.h_2 centerVertically = l0.b_2.n;
                // Header row inside the column: heading and close button, centred vertically.
                t.h0_2 headerPolicy = t.g0_2.a(t.j_2.a, centerVertically, composer5, 48);
                int keyHash4 = Long.hashCode(composerImpl2.T);
                V.q0_2 locals4 = composerImpl2.m();
                l0.q_2 materialized4 = l0.a_2.c(composer5, modifier);
                composerImpl2.g0();
                if (composerImpl2.S) {
                    composerImpl2.l(nodeFactory2);
                } else {
                    composerImpl2.q0();
                }
                V.r_2.F(composer5, headerPolicy, setMeasurePolicy2);
                V.r_2.F(composer5, locals4, setLocals2);
                app.quabedex.board.ComposeNodes.updateKeyHash(keyHash4, composer5, setKeyHash2, composer5, applyKeyHash2);
                V.r_2.F(composer5, materialized4, setModifier2);
                String heading = d2.d_2.e("Send debug logs", composer5);
                V.a1_2 typographyLocal = e5.a;
                W0.O headingStyle = ((d5) composerImpl2.k(typographyLocal)).h;
                double weight = 1.0f;
                if ((weight > 0.0 ? 1 : 0) == 0) {
                    u.a_2.a("invalid weight; must be greater than zero");
                }
                // Weight 1 on the heading lets it fill the row, so the close button sits at the
                // far end.
                J4_2.b(heading, new t.T_2(1.0f, true), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, headingStyle, composer5, 0, 0, 131068);
                l0.q_2 closeModifier = M0.M.w(modifier, "logs.consent.close");
                f0.e_2 closeIcon = app.quabedex.ui.ConsentLambdas.closeIcon;
                // The close button runs the callback in the second slot.
                Z1.AppButtons.iconButton((l4.a_2) this.second, closeModifier, false, null, closeIcon, composer5, 196656, 28);
                // Ends the header row before the scrollable body starts, so the body is laid out
                // below it in the column.
                composerImpl2.q(true);
                if (!(weight > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero");
                }
                // The body gets weight 1 (fill false) and vertical scrolling from a remembered
                // scroll state. It takes the column's leftover height, so long text scrolls while
                // the send button below stays visible.
                l0.q_2 scrollModifier = M0.M.w(o.z_2.r(new t.T_2(1.0f, false), o.z_2.q(composer5), true), "logs.consent.scroll");
                t.v_2 bodyPolicy = t.u_2.a(t.j_2.g(spacing), alignStart, composer5, 6);
                int keyHash5 = Long.hashCode(composerImpl2.T);
                V.q0_2 locals5 = composerImpl2.m();
                l0.q_2 materialized5 = l0.a_2.c(composer5, scrollModifier);
                composerImpl2.g0();
                if (composerImpl2.S) {
                    composerImpl2.l(nodeFactory2);
                } else {
                    composerImpl2.q0();
                }
                V.r_2.F(composer5, bodyPolicy, setMeasurePolicy2);
                V.r_2.F(composer5, locals5, setLocals2);
                app.quabedex.board.ComposeNodes.updateKeyHash(keyHash5, composer5, setKeyHash2, composer5, applyKeyHash2);
                V.r_2.F(composer5, materialized5, setModifier2);
                // Disclosure paragraph, localized through d2.d_2.e and styled with the
                // typography's k style.
                J4_2.b(d2.d_2.e("Your report includes your SafeID, nickname, app version, and up to 200 recent logs that may contain channel and member names, PTT session details, and push diagnostics. Page and push message text and your sign-in email or phone number are excluded. Send it to Example Support: https://support.example/debug", composer5), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, ((d5) composerImpl2.k(typographyLocal)).k, composer5, 0, 0, 131070);
                W0.O bodyStyle = ((d5) composerImpl2.k(typographyLocal)).k;
                l0.q_2 policyModifier = M0.M.w(modifier, "logs.consent.policy");
                // The third slot is rendered as styled text under the disclosure, using the same
                // body style.
                J4_2.c((W0.g_2) this.third, policyModifier, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, null, bodyStyle, composer5, 48);
                // Closes the scrollable body column.
                composerImpl2.q(true);
                t.c0_2 defaultPadding = D_2.a;
                C_2 sendColors = D_2.a(b2.a_2.a, 0L, composer5, 14);
                // Send button spans the full width at buttonHeight and carries its own tag for
                // lookup.
                l0.q_2 sendModifier = M0.M.w(t.l0_2.e(t.l0_2.d(modifier, 1.0f), app.quabedex.ui.ConsentDimens.buttonHeight), "logs.consent.send");
                f0.e_2 sendLabel = app.quabedex.ui.ConsentLambdas.sendLabel;
                // Click runs the first slot's callback. The flag decides whether the button is
                // enabled, so a false flag shows it but blocks sending.
                Z1.AppButtons.button((l4.a_2) this.first, sendModifier, this.flag, sendColors, null, null, sendLabel, composer5, 100663344, 240);
                // Closes the outer column node.
                composerImpl2.q(true);
                return unit;
            }
            default: {
                V.l_2 composer6 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skipping = (V.J_2) composer6;
                    if (skipping.F()) {
                        skipping.W();
                        return unit;
                    }
                }
                V.d0_2 selectedState = (V.d0_2) this.second;
                // Inverts the current selection, so the control is passed true when the page is
                // not selected.
                boolean notSelected = !(Boolean) selectedState.getValue();
                V.J_2 composerImpl3 = (V.J_2) composer6;
                composerImpl3.c0(-1746271574);
                v4.y_2 coroutineScope = (v4.y_2) this.first;
                // The effect is rebuilt when the coroutine scope differs from the remembered one,
                // or on first composition, when the slot still holds the empty marker V.k_2.a.
                // Otherwise the same instance is reused, so onChange stays stable across
                // recompositions.
                boolean scopeChanged = composerImpl3.i(coroutineScope);
                Object remembered = composerImpl3.Q();
                if (scopeChanged || remembered == V.k_2.a) {
                    remembered = new app.quabedex.ui.PageSelectionEffect(coroutineScope, selectedState, (V.d0_2) this.third, 1);
                    composerImpl3.n0(remembered);
                }
                l4.c_2 onChange = (l4.c_2) remembered;
                composerImpl3.q(false);
                // Ends the keyed group opened above before handing the flag, the change callback
                // and the inverted selection to the control.
                o4_2.a(this.flag, onChange, null, notSelected, null, composerImpl3, 0, 108);
                return unit;
            }
        }
    }

    /**
     * Same as the first constructor with flag and first swapped. Either form yields identical
     * state.
     */
    public ConsentLambda(boolean flag, Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
