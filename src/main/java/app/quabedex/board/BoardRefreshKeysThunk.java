/*
 * Defers a key-refresh check or a session-creation step over an epoch, action, login, board id and
 * metadata. Two fields are typed Object because their classes differ by constructor. login holds a
 * GroupRosterLogin for kind 0 and an m4.c_2 for kind 1. metadata holds a BoardKeyMetadata only for
 * kind 0.
 */
package app.quabedex.board;

import app.quabedex.services.GroupRosterLogin;

// The constructor used fixes which lambda body runs.
public final class BoardRefreshKeysThunk implements m4.a_2 {
    public final m4.a_2 action;
    public final int kind;
    public final Object login;
    public final Object metadata;
    public final long boardId;
    public final BoardKeyEpoch epoch;

    /**
     * Epoch-first argument order selects kind 0, which calls
     * BoardApi$refreshKeys$4$6.isEpochWaiting.
     */
    public BoardRefreshKeysThunk(BoardKeyEpoch epoch, m4.a_2 action, GroupRosterLogin login, long boardId, BoardKeyMetadata metadata) {
        this.kind = 0;
        this.epoch = epoch;
        this.action = action;
        this.login = login;
        this.boardId = boardId;
        this.metadata = metadata;
    }

    /**
     * Action-first argument order selects kind 1. metadata is passed to resolveSession without a
     * cast, so this constructor accepts any object for it.
     */
    public BoardRefreshKeysThunk(m4.a_2 action, m4.c_2 login, Object metadata, long boardId, BoardKeyEpoch epoch) {
        this.kind = 1;
        this.action = action;
        this.login = login;
        this.metadata = metadata;
        this.boardId = boardId;
        this.epoch = epoch;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    m4.a_2 action = this.action;
                    GroupRosterLogin login = (GroupRosterLogin) this.login;
                    return BoardApi$refreshKeys$4$6.isEpochWaiting(this.epoch, action, login, boardId, (BoardKeyMetadata) this.metadata);
                }
            default:
                {
                    BoardKeyEpoch epoch = this.epoch;
                    m4.c_2 login = (m4.c_2) this.login;
                    Object metadata = this.metadata;
                    return BoardCreationKt$createBoardSession$5$1$3.resolveSession(this.action, login, metadata, boardId, epoch);
                }
        }
    }
}
