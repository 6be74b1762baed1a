/*
 * Applies semantics to the node. desc always goes to T0.y_2.c, and key goes to T0.y_2.j only when
 * hasStateDescription is true. Two ToggleSemanticsAction instances over checked and state are
 * added: argument 0 goes to T0.y_2.b, and argument 1 goes to T0.y_2.d wrapped together with desc.
 */
package app.exit

class RosterSemantics(
    val desc: String,
    val hasStateDescription: Boolean,
    val key: String,
    val checked: Boolean,
    val state: V.d0_2,
) : (T0.B_2) -> Unit {
    override fun invoke(semantics: T0.B_2) {
        val contentDescription = desc
        T0.y_2.c(contentDescription, semantics)
        if (hasStateDescription) {
            T0.y_2.j(key, semantics)
        }

        T0.y_2.b(semantics, contentDescription, ToggleSemanticsAction(checked, state, 0))
        val customAction = ToggleSemanticsAction(checked, state, 1)
        T0.y_2.d(semantics, a.a_2.w(T0.f_2(contentDescription, customAction)))
    }
}
