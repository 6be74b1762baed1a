/*
 * Exposes a GroupRosterLogin as a plain function returning its current() value on each call.
 */
package app.quabedex.contacts

import app.quabedex.services.GroupRosterLogin

class CurrentRosterFunction(
    private val receiver: GroupRosterLogin,
) : () -> Any? {
    override fun invoke() = receiver.current()
}
