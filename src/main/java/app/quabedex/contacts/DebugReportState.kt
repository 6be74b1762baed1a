package app.quabedex.contacts

import app.quabedex.services.AuthMgr
import app.quabedex.services.DebugReportAPI
import app.quabedex.services.Logger

/** The debug report screen's state: the logs snapshot (LogsState) under the name the VM uses. */
typealias ReportState = LogsState

/** Whole seconds until another report may be sent. */
val DebugReportAPI.cooldownRemaining: Int get() = getCooldownRemaining()

/** The signed-in session an upload belongs to; compared by identity, it changes with every sign-in. */
val Logger.loginState: Any? get() = AuthMgr.session
