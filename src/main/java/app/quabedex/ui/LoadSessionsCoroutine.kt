package app.quabedex.ui

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr

// Loads the active PTT sessions first, then the active board sessions
internal val loadsessions: suspend v4.y_2.() -> Unit = {
    PttSessionMgr.loadActive()
    BoardSessionMgr.loadActive()
}
