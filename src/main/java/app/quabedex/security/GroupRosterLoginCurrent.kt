package app.quabedex.security

import app.quabedex.services.GroupRosterLogin

// Reports whether the bound login is still current.
internal class GroupRosterLoginCurrent(
    private val login: GroupRosterLogin,
) : () -> Boolean {
    /**
     * Asked on every call, so a login that lapses is seen at once.
     */
    override fun invoke(): Boolean = login.current()
}
