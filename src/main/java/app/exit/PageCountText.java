/*
 * Composable text body that shows how many scalars text holds against the fixed limit 24; for
 * example, ten scalars display as "10/24".
 */
package app.exit;

import R.J4_2;

import app.quabedex.models.PagePayload;

public final class PageCountText implements l4.e_2 {
    public final String text;

    public PageCountText(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerObj, Object iObj) {
        V.l_2 composer = (V.l_2) composerObj;
        V.J_2 $composer;
        // When the low two bits of the flags equal 2 and F() returns true, W() is called and
        // nothing is emitted on this pass.
        if ((((Number) iObj).intValue() & 3) == 2 && ($composer = (V.J_2) composer).F()) {
            $composer.W();
        } else {
            // Count of scalars in the text out of 24.
            J4_2.b(
                new StringBuilder()
                    .append(PagePayload.Companion.scalarCount(text))
                    .append("/")
                    .append(24)
                    .toString(),
                null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composer, 0, 0, 262142
            );
        }
        return X3.p_2.a;
    }
}
