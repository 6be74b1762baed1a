/*
 * Holds no state: it casts its four arguments to String, Long, Boolean and Long and hands them to
 * ignorePageEvent, and mismatched types throw ClassCastException.
 */
package app.quabedex.services;

/** Four-argument callback forwarding to the page wire decoder. */
public final class WireDecodeFunction implements m4.g_2 {
    @Override
    public Object invoke(Object first, Object second, Object third, Object fourth) {
        return PageWireDecoder.ignorePageEvent((String) first, (Long) second, (Boolean) third, (Long) fourth);
    }
}
