/*
 * Checks whether the state's text b equals the text inside its layout result's input. Kinds 0 and
 * 1 run that check as kind 2 and return false for a null state, while kind 2 requires a non-null
 * state.
 */
package app.layout

class SelectionPredicate(
    val state: A.q1_2?,
    val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                if (state != null) {
                    SelectionPredicate(state, 2).invoke() as Boolean
                } else {
                    false
                }
            }
            1 -> {
                if (state != null) {
                    SelectionPredicate(state, 2).invoke() as Boolean
                } else {
                    false
                }
            }
            else -> {
                val current = state!!
                val text = current.b
                val layoutResult = current.a.value as W0.K_2?
                val input = layoutResult?.a
                val layoutText = input?.a
                // A missing layout result makes layoutText null, so the check fails unless text is
                // also null.
                text == layoutText
            }
        }
    }
}
