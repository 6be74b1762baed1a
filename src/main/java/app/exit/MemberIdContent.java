/*
 * Composable content that shows a member's safe ID in the monospace family, skipping when allowed.
 */
package app.exit;

import R.AlertDialogFn;

import app.fonts.FontFamily;
import app.quabedex.security.GroupRoster;

/** Member ID text content. */
public final class MemberIdContent implements functions.BinaryFunction {
    public final GroupRoster.Member member;

    public MemberIdContent(GroupRoster.Member member) {
        this.member = member;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        runtime.Composer composer = (runtime.Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2) {
            runtime.ComposerImpl composerImpl = (runtime.ComposerImpl) composer;
            if (composerImpl.getSkipping()) {
                composerImpl.skipToGroupEnd();
                return base.UnitValue.INSTANCE;
            }
        }
        // Unlike the fingerprint contents, no theme typography is read here. The style argument is
        // null and a different trailing mask is passed.
        AlertDialogFn.Text(this.member.getSafeId(), null, 0L, 0L, null, null, FontFamily.monospace, 0L, null, 0L, 0, false, 0, 0, null, (runtime.Composer) composer, 0, 0, 262014);
        return base.UnitValue.INSTANCE;
    }
}
