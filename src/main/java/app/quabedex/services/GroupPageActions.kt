/*
 * Runs a group page's retry and security actions through injected callbacks. Each action first
 * checks that the captured login is still current, then re-selects the roster, reloads or opens
 * the security route. Roster failures are shown as a danger toast unless `report` is replaced.
 */
package app.quabedex.services

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import java.util.concurrent.CancellationException

class GroupPageActions(
    private val current: () -> Boolean,
    private val select: (Long) -> Unit,
    private val openGroup: (Long) -> Unit,
    private val report: (String) -> Unit = { code ->
        val message = pageContentErrorMessage(code)
        val context = AppContextHolder.context
        ToastController.showDanger(
            if (context != null) StringResolver.resolve(context, message) else message,
        )
    },
) {
    fun retry(groupId: Long, code: String, reload: () -> Unit) {
        if (!current()) return
        // Only these two roster codes re-select before reloading; other codes go straight to
        // reload.
        if (code == "group_roster_incomplete" || code == "group_roster_unavailable") {
            try {
                select(groupId)
            } catch (error: GroupRosterReader.Failure) {
                // A retired roster is skipped without a report, and cancellation also ends without
                // a report or reload.
                if (error.reason != GroupRosterReader.Reason.RETIRED) {
                    report(GroupRosterReads.errorCode(error))
                }
                return
            } catch (cancelled: CancellationException) {
                return
            }
        }
        // Checked again because the login may stop being current while select runs.
        if (!current()) return
        reload()
    }

    fun security(groupId: Long?, reload: (() -> Unit)? = null) {
        if (!current() || groupId == null) return
        // Only ids in the positive Int range are accepted.
        if (groupId !in 1L..Int.MAX_VALUE.toLong()) return
        // A supplied reload takes precedence over opening the security route.
        if (reload != null) {
            reload()
            return
        }
        openGroup(groupId)
    }

    companion object {
        fun capture(): GroupPageActions {
            // With no session, `login` is null, so `current` is always false and every action
            // returns early.
            val login = AuthMgr.session?.let { GroupRosterLogin(it, AuthMgr.beginLogin()) }
            return GroupPageActions(
                current = { login != null && login.current() },
                select = GroupRosterPageReads.shared::select,
                openGroup = { groupId -> login?.let { GroupSecurityRoute.open(groupId, it) } },
            )
        }
    }
}
