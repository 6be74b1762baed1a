/*
 * Restart body that draws LocationTransportUi.LocationTransportLabel again with the captured path
 * and modifier.
 */
package app.exit;

import app.quabedex.findme.LocationTransportPath;

public final class TransportPathLambda implements l4.e_2 {
    public final LocationTransportPath path;
    public final l0.q_2 modifier;
    public final int flags;
    public final int index;

    public TransportPathLambda(LocationTransportPath path, l0.q_2 modifier, int flags, int index) {
        this.path = path;
        this.modifier = modifier;
        this.flags = flags;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object iObj) {
        V.l_2 composer = (V.l_2) composerObj;
        ((Integer) iObj).intValue();
        // The stored flags are ORed with 1 before going to V.r_2.I, and index is passed last,
        // after the composer and the changed flags.
        int $changed = V.r_2.I(flags | 1);
        l0.q_2 modifier2 = modifier;
        LocationTransportUi.LocationTransportLabel(path, modifier2, composer, $changed, index);
        return X3.p_2.a;
    }
}
