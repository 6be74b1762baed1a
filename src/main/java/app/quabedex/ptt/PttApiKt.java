/*
 * Reads a key through MapChecks.checkedGet and returns the value only when it is a Number; any
 * other result, null included, gives null.
 */
package app.quabedex.ptt;

import java.util.Map;

public final class PttApiKt {
    public static final Number number(Map<String, ? extends Object> map, String key) {
        Object value = app.quabedex.board.MapChecks.checkedGet(map, "<this>", key, "key", key);
        if (value instanceof Number) {
            return (Number) value;
        }
        return null;
    }
}
