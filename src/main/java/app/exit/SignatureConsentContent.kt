/*
 * Draws the signature-consent heading as a SectionTitle whose text depends on consent.reset. For a
 * reset it warns that the group's previous trust is replaced and that every member must accept;
 * otherwise it asks for confirmation that the listed members belong. Each text goes to
 * BoardUtils.keyedText with its own integer key.
 */
package app.exit

import app.quabedex.board.BoardUtils
import app.quabedex.security.GroupRosterCoordinator

class SignatureConsentContent(
    val consent: GroupRosterCoordinator.SignatureConsent,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(item: Any?, c: Any?, flags: Any?): Any? {
        item as v.d_2
        val composer = c as V.l_2
        // Drawing is skipped only when flags and 0x11 equals 16 and F() returns true; in that case
        // W() is called. Any other combination draws the title.
        if (((flags as Number).toInt() and 0x11) == 16 && (composer as V.J_2).F()) {
            composer.W()
        } else {
            SectionTitle(
                if (consent.reset) {
                    val impl = composer as V.J_2
                    BoardUtils.keyedText(
                        impl, 828586336,
                        "This replaces the group's previous trust. Every member must explicitly accept this reset.",
                        impl,
                        false,
                    )
                } else {
                    val impl = composer as V.J_2
                    BoardUtils.keyedText(
                        impl,
                        828589882,
                        "Confirm that everyone listed belongs in this group.",
                        impl,
                        false,
                    )
                },
                composer,
                0,
            )
        }
        return Unit
    }
}
