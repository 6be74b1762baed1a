/*
 * Turns a loosely typed group id into a positive Integer, or null when it is not one.
 */
package app.quabedex.models;

import t4.m_2;

public final class PageKt {
    public static final Integer normalizePageGroupId(Object value) {
        Integer num;
        if (value instanceof Number) {
            // intValue truncates, so 3.9 becomes 3 and 0.5 becomes 0, which the check below
            // rejects.
            num = ((Number) value).intValue();
        } else {
            num = value instanceof String ? m_2.o((String) value) : null;
        }
        if (num == null || num.intValue() <= 0) {
            return null;
        }
        return num;
    }
}
