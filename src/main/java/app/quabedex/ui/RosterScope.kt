/*
 * Holds a default action and a dispatcher taken from A4.n_2.a.h, shared through DEFAULT.
 */
package app.quabedex.ui

class RosterScope {
    val action: () -> Unit = DefaultRosterAction
    val dispatcher: v4.v_2 = A4.n_2.a.h

    companion object {
        @JvmField
        val DEFAULT = RosterScope()
    }
}
