/*
 * Holds two board protocol numbers as constants, and only the declared one is public.
 */
package app.quabedex.board;

public final class BoardCompatibilityKt {

    /** Board protocol version this client declares. */
    public static final int BOARD_PROTO_DECLARED = 2;

    /** Board protocol version that uses re-keying. */
    private static final int BOARD_REKEY_PROTO = 3;
}
