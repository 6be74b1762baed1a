/*
 * Defers one of five calls that take a board id, such as building a join message or a session key,
 * until invoke runs. The id is captured once and kind picks the function.
 */
package app.quabedex.board;

import l4.a_2;

// Zero-argument callback bound to a board id; kind selects which lambda body runs.
public final class BoardLongArgCall implements a_2 {
    public final long boardId;
    public final int kind;

    public BoardLongArgCall(long boardId, int kind) {
        this.kind = kind;
        this.boardId = boardId;
    }

    @Override
    public final Object invoke() {
        // Kinds 1 and 2 both go to BoardApi$join$5 with the same id and differ only in which
        // message builder runs. Any kind above 3 returns sessionKey.
        switch (kind) {
            case 0:
                return BoardApi$join$4.joinMessage(boardId);
            case 1:
                return BoardApi$join$5.joinedMessage(boardId);
            case 2:
                return BoardApi$join$5.joinFailedMessage(boardId);
            case 3:
                return BoardApi$leave$2.invoke(boardId);
            default:
                return BoardApi.sessionKey(boardId);
        }
    }
}
