/*
 * Composable content that builds a group member's fingerprint from their two public keys. It shows
 * the result in monospace with the theme caption style, skipping when allowed.
 */
package app.exit;

import R.AlertDialogFn;
import R.BoardTypography;
import R.LocalBoardTheme;

import app.fonts.FontFamily;
import app.fonts.NamedFontFamily;
import app.quabedex.security.GroupRoster;
import app.quabedex.security.IdentityPublicKey;

/** Member fingerprint monospace text content. */
public final class MemberFingerprintContent implements functions.BinaryFunction {
    public final GroupRoster.Member member;

    public MemberFingerprintContent(GroupRoster.Member member) {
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
        // The fingerprint input is the prefix "yino-key-v1:" followed by the signing key, a colon
        // and the encryption key. It is recomputed on every draw that is not skipped.
        String fingerprint = IdentityPublicKey.Companion.fingerprint("yino-key-v1:" + this.member.getSignPK() + ":" + this.member.getEncPK());
        NamedFontFamily namedFontFamily = FontFamily.monospace;
        AlertDialogFn.Text(fingerprint, null, 0L, 0L, null, null, namedFontFamily, 0L, null, 0L, 0, false, 0, 0, ((BoardTypography) ((runtime.ComposerImpl) composer).consume(LocalBoardTheme.typography)).captionStyle, (runtime.Composer) composer, 0, 0, 130942);
        return base.UnitValue.INSTANCE;
    }
}
