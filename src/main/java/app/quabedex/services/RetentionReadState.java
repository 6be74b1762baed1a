/*
 * Three read states in the order LOADING, LOADED, FAILED; getEntries returns a value built once
 * from values().
 */
package app.quabedex.services;

import S2.c_2;

/** State of the last read of the retention setting. */
public enum RetentionReadState {
    LOADING,
    LOADED,
    FAILED;

    private static final f4.a_2 $ENTRIES = c_2.u(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
