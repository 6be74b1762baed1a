/*
 * Holds a single public int constant whose value is 64.
 */
package app.quabedex.ptt;

public final class PttEndedSessionSetKt {
    public static final int PTT_ENDED_SESSION_MEMORY = 64;
}
