/*
 * Holds the arguments of one of six composable calls so the call can be run again later with a new
 * composer and change mask. invoke casts its two arguments, switches on kind, and casts state,
 * content and title back to the types the chosen function expects. It then forwards them with
 * changedFlags and defaultFlags. The generic constructor accepts any kind, so the caller must pair
 * kind with matching field types; a mismatch shows up only as a ClassCastException when invoke
 * runs.
 */
package app.quabedex.board;

import app.quabedex.findme.FindMeMapScreenKt;
import app.quabedex.findme.FindMeMapVM;
import app.quabedex.ptt.PttActiveSession;
import app.quabedex.ptt.PttViewsKt;
import app.quabedex.security.IdentityKeyViewsKt;
import app.quabedex.security.IdentityPublicKey;

import java.util.List;
import java.util.Map;
import java.util.Set;

import l0.q_2;

import l4.a_2;
import l4.e_2;

import w.C_2;

// Composable restart lambda; kind selects which composable is invoked again.
public final class BoardComposeLambda implements e_2 {
    /**
     * Values 0 to 4 pick a named target. Every other value, including the 5 set by the third
     * constructor, falls to the default branch.
     */
    public final int kind;

    public final Object state;
    public final Object title;
    public final Object content;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Parameters come in the order state, content, title. Kinds 0, 2 and 4 pass content as the
     * second call argument and title as the third, while kind 1 passes title before content.
     */
    public BoardComposeLambda(Object state, Object content, Object title, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.state = state;
        this.content = content;
        this.title = title;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public BoardComposeLambda(FindMeMapVM.Mode state, String title, a_2 content, int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.state = state;
        this.title = title;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Stores contentSlot in content and the f0.e_2 in title. The default branch reads them back in
     * that crossed order.
     */
    public BoardComposeLambda(Object state, int changedFlags, C_2 contentSlot, f0.e_2 content, int defaultFlags) {
        this.kind = 5;
        this.state = state;
        this.changedFlags = changedFlags;
        this.content = contentSlot;
        this.title = content;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object comp, Object flags) {
        int kind = this.kind;
        V.l_2 composer = (V.l_2) comp;
        // Cases 0 to 4 pass this boxed Integer on unchanged. Only the default branch touches flags
        // directly.
        Integer changed = (Integer) flags;
        switch (kind) {
            case 0:
                return BoardHistoryCardsKt.recomposeBoardActiveCard((BoardActiveSession) this.state, (a_2) this.content, (q_2) this.title, this.changedFlags, this.defaultFlags, composer, changed);
            case 1:
                return FindMeMapScreenKt.recomposeModeButton((FindMeMapVM.Mode) this.state, (String) this.title, (a_2) this.content, this.changedFlags, this.defaultFlags, composer, changed);
            case 2:
                return PttViewsKt.recomposePttActiveCard((PttActiveSession) this.state, (a_2) this.content, (q_2) this.title, this.changedFlags, this.defaultFlags, composer, changed);
            case 3:
                return PttViewsKt.recomposePttMemberList((List) this.state, (Set) this.content, (Map) this.title, this.changedFlags, this.defaultFlags, composer, changed);
            case 4:
                return IdentityKeyViewsKt.renderContactKeyCard((String) this.state, (IdentityPublicKey) this.content, (q_2) this.title, this.changedFlags, this.defaultFlags, composer, changed);
            default:
                // Throws NullPointerException when flags is null, because this branch does not
                // otherwise use the cast value.
                flags.getClass();
                // Sets the low bit of defaultFlags before the call, so 6 becomes 7 and 7 stays 7.
                // The value from V.r_2.I, not changed, is what the target receives as its last
                // argument.
                int updatedFlags = V.r_2.I(this.defaultFlags | 1);
                Object state = this.state;
                f0.e_2 title = (f0.e_2) this.title;
                w.l_2.b(state, this.changedFlags, (C_2) this.content, title, composer, updatedFlags);
                return X3.p_2.a;
        }
    }
}
