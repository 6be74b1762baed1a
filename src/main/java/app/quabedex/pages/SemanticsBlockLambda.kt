/*
 * Fills a semantics receiver: the label always goes through T0.y_2.c, the state description only
 * when hasStateDescription is set, and then two SemanticsActionLambda values are attached.
 */
package app.quabedex.pages

/** Semantics block: description, optional state description, click action and a custom action. */
class SemanticsBlockLambda(
    @JvmField val label: String,
    @JvmField val hasStateDescription: Boolean,
    @JvmField val stateDescription: String,
    @JvmField val checked: Boolean,
    @JvmField val state: V.d0_2<*>
) : m4.c_2<Any?, Any?> {
    override fun invoke(receiver: Any?): Any? {
        val semantics = receiver as T0.B_2
        val label = this.label
        T0.y_2.c(label, semantics)
        if (hasStateDescription) {
            T0.y_2.j(stateDescription, semantics)
        }
        val state = this.state
        val checked = this.checked
        // Variants 0 and 1 share checked and state; variant 1 is paired with the label in T0.f_2
        // before reaching T0.y_2.d.
        T0.y_2.b(semantics, label, SemanticsActionLambda(checked, state, 0))
        val action = SemanticsActionLambda(checked, state, 1)
        T0.y_2.d(semantics, O4.d_2.z(T0.f_2(label, action)))
        return Y3.p_2.a
    }
}
