/*
 * Holds one compile-time constant, BOARD_ENDED_SESSION_MEMORY, set to 64.
 */
package app.quabedex.board;

public final class BoardEndedSessionBookKt {
    public static final int BOARD_ENDED_SESSION_MEMORY = 64;
}
