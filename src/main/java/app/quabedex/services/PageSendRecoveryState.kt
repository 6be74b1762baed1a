/*
 * Keeps at most one pending send recovery in a StateFlow for observers. failed replaces it for
 * each new failure. take returns the displayed recovery only once, clearing it, if nothing has
 * changed since it was shown.
 */
package app.quabedex.services

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/// Stores only the latest login-bound page-send recovery.
class PageSendRecoveryState(
    private val isCurrent: (GroupRosterLogin) -> Boolean = GroupRosterLogin::current
) {
    private val _value = MutableStateFlow<PageSendRecovery?>(null)
    val value: StateFlow<PageSendRecovery?> = _value.asStateFlow()

    fun clear() {
        this._value.value = null
    }

    /// Publishes a recovery for a failed group send when the code is a
    /// group-security send code and the login is still current.
    ///
    /// Does nothing when the failure belongs to another alert session.
    fun failed(
        groupId: Int?,
        code: String,
        login: GroupRosterLogin?,
        alertSessionId: Long? = null,
        currentAlertSessionId: Long? = null,
        detail: String? = null
    ): PageSendRecovery? {
        var result: PageSendRecovery? = null
        // A failure from the current alert session, or from no session, always clears the old
        // recovery, even when no new one qualifies.
        if (alertSessionId == null || alertSessionId == currentAlertSessionId) {
            this.clear()
            if (groupId != null && groupId > 0 && login != null && this.isCurrent.invoke(login) && GROUP_SECURITY_SEND_CODES.contains(code)) {
                // The validity lambda rechecks this same login on every call.
                val r = PageSendRecovery(groupId, code, login, { this.isCurrent.invoke(login) }, alertSessionId, detail = detail)
                this._value.value = r
                result = r
            }
        }
        return result
    }

    fun take(displayed: PageSendRecovery, composerChanged: Boolean, currentAlertSessionId: Long? = null): PageSendRecovery? {
        // The identity comparison means that a replaced recovery, an edited composer or a
        // different alert session makes take return null without clearing.
        return if (this._value.value !== displayed || composerChanged || displayed.alertSessionId != currentAlertSessionId) {
            null
        } else {
            this.clear()
            // Clearing comes before the validity check, so a stale recovery is dropped and yields
            // null.
            if (displayed.current()) displayed else null
        }
    }

}
