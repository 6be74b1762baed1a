/*
 * Adapts a four-argument callback by casting its arguments to String, Long, Boolean and Long for
 * PageWireDecoder.ignoreEvent.
 */
package app.quabedex.services;

public final class PageWireDecodeAdapter implements l4.g_2 {
    @Override
    public final Object invoke(Object text, Object firstValue, Object flag, Object secondValue) {
        return PageWireDecoder.ignoreEvent((String) text, (Long) firstValue, (Boolean) flag, (Long) secondValue);
    }
}
