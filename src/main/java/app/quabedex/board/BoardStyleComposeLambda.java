/*
 * Holds one argument set for two composables that share a shape: two objects, two booleans, a q_2,
 * a content value and two flag words. invoke casts target, style and content to the types its
 * branch needs, then forwards everything with the composer and change mask. Those casts are the
 * only place where kind and field types are checked against each other. content is stored as
 * X3.c_2 but cast to l4.e_2 for kind 0 and to l4.a_2 otherwise, so the stored object must
 * implement the type of the branch that will run.
 */
package app.quabedex.board;

import X3.c_2;

import app.quabedex.security.ContactKeyTrustStatus;
import app.quabedex.security.IdentityKeyViewsKt;
import app.quabedex.security.IdentityPublicKey;

import l0.q_2;

import l4.a_2;
import l4.e_2;

import V.l_2;

// Composable restart lambda for style presets (kind 0) or identity key verification (other kinds).
public final class BoardStyleComposeLambda implements e_2 {
    public final int kind;

    public final Object target;
    public final Object style;
    /**
     * Passed straight through in both branches in the same position, so the target function alone
     * gives them meaning.
     */
    public final boolean flagA;
    public final boolean flagB;
    public final q_2 modifier;
    public final c_2 content;
    public final int changedFlags;
    public final int defaultFlags;

    public BoardStyleComposeLambda(Object target, Object style, boolean flagA, boolean flagB, q_2 modifier, c_2 content, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.target = target;
        this.style = style;
        this.flagA = flagA;
        this.flagB = flagB;
        this.modifier = modifier;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object comp, Object flags) {
        switch (kind) {
            case 0:
                {
                    l_2 composer = (l_2) comp;
                    // Unboxing flags here throws NullPointerException when it is null.
                    int changed = (Integer) flags;
                    BoardStyleTool target = (BoardStyleTool) this.target;
                    BoardToolStyle style = (BoardToolStyle) this.style;
                    e_2 content = (e_2) this.content;
                    int changedFlags = this.changedFlags;
                    int defaultFlags = this.defaultFlags;
                    return BoardStylePresetsKt.boardStylePresets(target, style, flagA, flagB, modifier, content, changedFlags, defaultFlags, composer, changed);
                }
            // Any kind other than 0 runs the identity-key branch.
            default:
                {
                    l_2 composer = (l_2) comp;
                    int changed = (Integer) flags;
                    IdentityPublicKey target = (IdentityPublicKey) this.target;
                    ContactKeyTrustStatus style = (ContactKeyTrustStatus) this.style;
                    a_2 content = (a_2) this.content;
                    int changedFlags = this.changedFlags;
                    int defaultFlags = this.defaultFlags;
                    return IdentityKeyViewsKt.renderVerificationContent(target, style, flagA, flagB, modifier, content, changedFlags, defaultFlags, composer, changed);
                }
        }
    }
}
