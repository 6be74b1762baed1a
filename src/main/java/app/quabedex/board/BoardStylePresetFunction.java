/*
 * Stores the inputs for one of two composables and replays them when the two-argument invoke runs.
 * Branch 0 draws the board style presets, and every other branch draws the contact identity key
 * verification content. first, tool and picker have no fixed type here; each branch casts them to
 * what its callee expects. The first invoke argument is cast to V.l_2 and the second is unboxed to
 * an int, and both are appended after the stored flags.
 */
package app.quabedex.board;

import app.quabedex.security.ContactKeyTrustStatus;
import app.quabedex.security.IdentityKeyViewsKt;
import app.quabedex.security.IdentityPublicKey;

/** Recomposition callbacks for the style presets and the identity key content, selected by branch. */
public final class BoardStylePresetFunction implements m4.e_2 {
    public final int branch;
    /**
     * The caller must pick a branch that matches the stored values. For example, branch 0 needs a
     * BoardStyleTool and a BoardToolStyle, and any other branch needs an IdentityPublicKey and a
     * ContactKeyTrustStatus.
     */
    public BoardStylePresetFunction(Object first, Object tool, boolean enabled, boolean active, l0.q_2 palette, Y3.c_2 picker, int changedFlags, int defaultFlags, int branch) {
        this.branch = branch;
        this.first = first;
        this.tool = tool;
        this.enabled = enabled;
        this.active = active;
        this.palette = palette;
        this.picker = picker;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public final Object first;

    public final Object tool;

    public final boolean enabled;

    public final boolean active;

    public final l0.q_2 palette;

    /**
     * Declared as Y3.c_2 but cast to m4.e_2 in branch 0 and to m4.a_2 in other branches, so the
     * object must implement the branch's type.
     */
    public final Y3.c_2 picker;

    public final int changedFlags;

    public final int defaultFlags;

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.branch) {
            case 0: {
                V.l_2 composer = (V.l_2) p0;
                int changed = (Integer) p1;
                // Both branches pass enabled, active, palette, changedFlags and defaultFlags in
                // the same positions; only first, tool and picker change meaning.
                return BoardStylePresetsKt.invokeBoardStylePresets(
                        (BoardStyleTool) first,
                        (BoardToolStyle) this.tool,
                        enabled,
                        active,
                        palette,
                        (m4.e_2) picker,
                        changedFlags,
                        defaultFlags,
                        composer,
                        changed);
            }
            default: {
                V.l_2 composer = (V.l_2) p0;
                int changed = (Integer) p1;
                // This branch calls into the security package's identity key views rather than a
                // board function.
                return IdentityKeyViewsKt.invokeContactIdentityKeyVerificationContent(
                        (IdentityPublicKey) first,
                        (ContactKeyTrustStatus) this.tool,
                        enabled,
                        active,
                        palette,
                        (m4.a_2) picker,
                        changedFlags,
                        defaultFlags,
                        composer,
                        changed);
            }
        }
    }
}
