/*
 * Composable content that shows a contact key's fingerprint in the monospace family with the board
 * theme's caption style. It skips drawing when the changed flags and composer allow it.
 */
package app.exit;

import R.AlertDialogFn;
import R.BoardTypography;
import R.LocalBoardTheme;

import app.fonts.FontFamily;
import app.quabedex.security.ContactKeySnapshot;

/** Key fingerprint monospace text content. */
public final class KeyFingerprintContent implements functions.BinaryFunction {
    public final ContactKeySnapshot keySnapshot;

    public KeyFingerprintContent(ContactKeySnapshot keySnapshot) {
        this.keySnapshot = keySnapshot;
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
        // The snapshot is cast to ContactKeySnapshot.Valid, so any other snapshot kind throws
        // ClassCastException when this content is drawn. The caption style is read from the theme
        // through the composer at draw time.
        AlertDialogFn.Text(((ContactKeySnapshot.Valid) this.keySnapshot).getKey().getFingerprint(), null, 0L, 0L, null, null, FontFamily.monospace, 0L, null, 0L, 0, false, 0, 0, ((BoardTypography) ((runtime.ComposerImpl) composer).consume(LocalBoardTheme.typography)).captionStyle, (runtime.Composer) composer, 0, 0, 130942);
        return base.UnitValue.INSTANCE;
    }
}
