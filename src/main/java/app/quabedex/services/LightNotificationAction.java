/*
 * Three possible actions for a light notification; getEntries exposes a value built from values().
 */
package app.quabedex.services;

import S2.c_2;

public enum LightNotificationAction {
    POST_LOCK,
    POST_CONTENT,
    SKIP;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
