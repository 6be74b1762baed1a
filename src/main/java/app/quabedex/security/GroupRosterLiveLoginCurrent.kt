package app.quabedex.security

import app.quabedex.services.GroupRosterLogin

// Reports whether the login bound to the live coordinator is still current.
internal class GroupRosterLiveLoginCurrent(
    private val login: GroupRosterLogin,
) : () -> Boolean {
    /**
     * Asked on every call, not cached at construction.
     */
    override fun invoke(): Boolean = login.current()
}
